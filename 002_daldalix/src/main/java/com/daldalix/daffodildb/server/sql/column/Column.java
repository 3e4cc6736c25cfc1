package com.daldalix.daffodildb.server.sql.column;

/**
 * A column of an index, as MetaDataIterator.getIndexDetails lists them.
 */
public interface Column {
}
