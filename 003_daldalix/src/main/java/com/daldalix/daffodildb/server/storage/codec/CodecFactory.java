package com.daldalix.daffodildb.server.storage.codec;

import com.daldalix.daffodildb.codec.Column;
import com.daldalix.daffodildb.codec.ForwardCursorFactory;
import com.daldalix.daffodildb.codec.ReverseCursorFactory;
import com.daldalix.daffodildb.codec.ScrollCursorFactory;
import com.daldalix.daffodildb.codec.SortedCursorFactory;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.UnknownTypeException;

/**
 * Picks the Column (the reader of one stored column) for a type code: 4-byte integers, 1-byte
 * numbers, 8-byte longs and dates.
 */
public class CodecFactory implements Datatype {

  public static Column createColumn(int type, int sqlType, Object collator) throws DatabaseException {
    switch (type) {
      case INT:
      case INTEGER:
        return new ForwardCursorFactory();
      case BYTE:
      case TINYINT:
        return new ScrollCursorFactory(0);
      case LONG:
      case BIGINT:
        return new ReverseCursorFactory();
      case DATE:
        return new SortedCursorFactory();
      default:
        throw new UnknownTypeException("DSE1018", new Object[] {Datatype.getDataTypeName(type)});
    }
  }
}
