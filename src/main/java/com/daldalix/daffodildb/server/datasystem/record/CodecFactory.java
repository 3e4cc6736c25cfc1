package com.daldalix.daffodildb.server.datasystem.record;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.CodecRegistry;
import com.daldalix.daffodildb.codec.ValueCodec;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.database.general.UnknownTypeException;

/**
 * Picks the codec for a column from its type code and size, out of the shared CodecRegistry. The
 * type groups are those of the static ByteCodec: character types 17, 20 and 39 are blank-padded to
 * the size, the other character types are variable length, large objects keep only their
 * locator or id.
 */
public class CodecFactory implements Datatype {

  public static ValueCodec create(int size, int type) throws DatabaseException {
    CodecRegistry registry = CodecRegistry.getInstance();
    switch (type) {
      case BYTE:
      case TINYINT:
        return registry.getByteCodec();
      case SMALLINT:
      case SHORT:
        return registry.getShortCodec();
      case INT:
      case INTEGER:
        return registry.getIntegerCodec();
      case LONG:
      case BIGINT:
      case MODULE:
        return registry.getLongCodec();
      case REAL:
        return registry.getFloatCodec();
      case FLOAT:
      case DOUBLE:
      case DOUBLEPRECISION:
        return registry.getDoubleCodec();
      case NUMERIC:
      case DECIMAL:
      case DEC:
      case BIGDECIMAL:
        return registry.getBigDecimalCodec();
      case VARCHAR:
      case CHARACTERVARYING:
      case CHARVARYING:
      case BITVARYING:
        return registry.getVarcharCodec(size);
      case CHAR:
      case CHARACTER:
      case BIT:
        return registry.getFixedCharCodec(size, ' ');
      case BOOLEAN:
        return registry.getBooleanCodec();
      case DATE:
        return registry.getDateCodec();
      case TIME:
        return registry.getTimeCodec();
      case TIMESTAMP:
        return registry.getTimestampCodec();
      case BLOB:
      case BINARYLARGEOBJECT:
      case LONGVARBINARY:
        return registry.getObjectCodec();
      case CLOB:
      case CHARACTERLARGEOBJECT:
      case CHARLARGEOBJECT:
      case LONGVARCHAR:
        return registry.getLocatorCodec();
      case VARBINARY:
        return registry.getBinaryCodec(size);
      case BINARY:
        return registry.getSizedBinaryCodec(size);
      case TABLEKEY:
        return registry.getRowIdCodec();
      default:
        throw new UnknownTypeException("DSE1018", new Object[] {Datatype.getDataTypeName(type)});
    }
  }
}
