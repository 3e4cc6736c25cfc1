/*
 * Maps a stored type code to the Column that wraps an encoded column buffer as a ColumnValue.
 * Integer, one-byte, long and date codes each get their own factory class. The other listed types
 * share one anonymous Column that trims the buffer to the column's bytes and decodes them on
 * demand. Any other code fails.
 */
package com.daldalix.daffodildb.server.storage.codec;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.codec.Column;
import com.daldalix.daffodildb.codec.ForwardCursorFactory;
import com.daldalix.daffodildb.codec.ReverseCursorFactory;
import com.daldalix.daffodildb.codec.ScrollCursorFactory;
import com.daldalix.daffodildb.codec.SortedCursorFactory;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.UnknownTypeException;

/**
 * Picks the Column (the reader of one stored column) for a type code: 4-byte integers, 1-byte
 * numbers, 8-byte longs and dates; the other types ByteCodec stores are read from the column's
 * start to the end of the buffer with ByteCodec.decodeObject.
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
      case SMALLINT: case SHORT: case REAL: case FLOAT: case DOUBLE: case DOUBLEPRECISION:
      case NUMERIC: case DECIMAL: case DEC: case BIGDECIMAL: case VARCHAR: case CHAR:
      case CHARACTERVARYING: case CHARVARYING: case CHARACTER: case BOOLEAN: case TIME:
      case TIMESTAMP: case BIT: case BITVARYING: case VARBINARY: case BINARY:
        return new Column() {
          public ColumnValue create(DataValue enc, final int start) {
            // A null buffer is passed on unchanged. Otherwise offset and length both shift by
            // start: offset 10, length 20 and start 4 give offset 14, length 16.
            return new ColumnValue(enc.isNull() ? enc : new DataValue(enc.getArray(),
                enc.getOffset() + start, enc.getLength() - start), type) {
              public Object getValue() throws DatabaseException {
                // Decoding runs on every getValue call and uses the type code that chose this
                // branch.
                return buffer.isNull() ? null : ByteCodec.decodeObject(type, buffer.getBytes());
              }
            };
          }
        };
      default:
        // Codes not listed above fail here, with the type's name in the message arguments.
        throw new UnknownTypeException("DSE1018", new Object[] {Datatype.getDataTypeName(type)});
    }
  }
}
