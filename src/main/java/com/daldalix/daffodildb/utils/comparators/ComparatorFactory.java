/*
 * Maps a Datatype code to a Comparator for that type's stored byte form. Each comparator class has
 * one static instance, created lazily on its first request and shared by every later caller. The
 * Datatype interface is implemented so its type-code constants can be used unqualified in the
 * switch. A code with no case raises DatabaseException DSE515, naming the type.
 */
package com.daldalix.daffodildb.utils.comparators;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;

import java.io.Serializable;
import java.util.Comparator;

public class ComparatorFactory
    implements Datatype, Serializable {
  /**
   * The cached fields start as null and are filled by comparatorFor. Each one, once set, is reused
   * for the rest of the class's lifetime.
   */
  private static ByteComparator plainComparator;
  private static NegativeFloatComparator negativeFloatComparator;
  private static CaseInsensitiveComparator caseInsensitiveComparator;
  private static DateTimeComparator dateTimeComparator;
  private static FloatComparator floatComparator;
  private static DecimalStringComparator decimalComparator;

  private static IntervalComparator intervalComparator;
  private static VarBinaryComparator varBinaryComparator;

  // Returns a shared comparator for the stored byte form of the given data type code.
  public static Comparator comparatorFor(int dataType, boolean ignoreCase) throws DatabaseException {
    // Several codes fall through to the same comparator. For example, all eight integer-like codes
    // and BOOLEAN share the single ByteComparator instance.
    switch (dataType) {
      case BYTE:
      case TINYINT:
      case SMALLINT:
      case SHORT:
      case INT:
      case INTEGER:
      case LONG:
      case BOOLEAN:
        if (plainComparator == null) {
          plainComparator = new ByteComparator();
        }
        return plainComparator;
      // BIGINT is routed to FloatComparator, which compares array lengths before any bytes, rather
      // than to the ByteComparator used for the other integer codes.
      case BIGINT:
        if (floatComparator == null) {
          floatComparator = new FloatComparator();
        }
        return floatComparator;
      // Floating-point codes go to NegativeFloatComparator, whose byte order is reversed when both
      // values are negative.
      case REAL:
      case FLOAT:
      case DOUBLE:
      case DOUBLEPRECISION:
        if (negativeFloatComparator == null) {
          negativeFloatComparator = new NegativeFloatComparator();
        }
        return negativeFloatComparator;
      case NUMERIC:
      case DECIMAL:
      case DEC:
      case BIGDECIMAL:
        if (decimalComparator == null) {
          decimalComparator = new DecimalStringComparator();
        }
        return decimalComparator;
      case VARCHAR:
      case CHAR:
      case CHARACTERVARYING:
      case CHARVARYING:
      case CHARACTER:
        // ignoreCase matters only for these character codes. Every other code returns the same
        // comparator whatever the flag is.
        if (ignoreCase) {
          if (caseInsensitiveComparator == null) {
            caseInsensitiveComparator = new CaseInsensitiveComparator();
          }
          return caseInsensitiveComparator;
        }
        // With case respected, character data is compared in plain unsigned byte order, with the
        // shorter prefix ranking lower.
        if (varBinaryComparator == null) {
          varBinaryComparator = new VarBinaryComparator();
        }
        return varBinaryComparator;
      case DATE:
      case TIMESTAMP:
        if (dateTimeComparator == null) {
          dateTimeComparator = new DateTimeComparator();
        }
        return dateTimeComparator;
        // Code 45 receives the IntervalComparator.
        case 45:
            if(intervalComparator==null){
                intervalComparator = new IntervalComparator();
            }
            return intervalComparator;
      // Codes such as binary or large-object types fall here. Datatype.getDataTypeName supplies
      // the type's name as the message argument.
      default:
               throw new DatabaseException("DSE515",

                                    new Object[] {
                                    Datatype.getDataTypeName(dataType)});
    }
  }
}
