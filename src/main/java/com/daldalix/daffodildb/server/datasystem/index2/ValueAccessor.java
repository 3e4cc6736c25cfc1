package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * Reads columns, by reference, out of a stored key: decoded values or the encoded bytes.
 */
public interface ValueAccessor {

  Object readValues(ColumnReference[] refs, Object value) throws DatabaseException;

  Object readValue(ColumnReference ref, Object value) throws DatabaseException;

  byte[][] readByteArrays(ColumnReference[] refs, Object value) throws DatabaseException;

  byte[] readBytes(ColumnReference ref, Object value) throws DatabaseException;
}
