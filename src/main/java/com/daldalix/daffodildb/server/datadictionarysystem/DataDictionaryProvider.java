package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;

/**
 * Gives the data dictionary that describes the tables of a schema.
 */
public interface DataDictionaryProvider {
  DataDictionary getDataDictionary(String schema) throws DatabaseException;
}
