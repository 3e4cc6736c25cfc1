/*
 * Compares and classifies boxed SQL values. typeCodeOf maps each object to an integer type code,
 * and compareValues dispatches on the pair of codes. Numbers meet in a shared primitive or
 * BigDecimal form, strings compare without regard to case, and a number against a Boolean compares
 * by sign. An array or array of arrays on one side turns the test into a search for a matching
 * element. The check methods work on type codes alone and either return or throw
 * DatabaseException. negate flips numeric signs, toDisplayString renders nested arrays, and all
 * members are static with no shared state.
 */
package com.daldalix.daffodildb.server.sql99.e;

import com.daldalix.daffodildb.c.IgnoreValue;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.common.exception.DatabaseException;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Comparator;

/**
 * Static helpers over the integer type codes that Datatype.getTypeName turns into names: value
 * comparison, sign change, comparability and compatibility checks, and array display.
 */
public class ValueComparisons implements CommandHandler
{
  /**
   * Returns -2 when the first value is null, 2 when the second is null,
   * otherwise -1, 0 or 1. Against an array or a set of rows, 0 means that
   * some element matched.
   */
  public static final int compareValues( Object obj1, Object obj2) throws
      DatabaseException
  {
    // A null operand on either side returns before any type lookup, so typeCodeOf never sees null.
    // When both operands are null the result is -2, because obj1 is tested first.
    if(obj1==null) return -2;
    if(obj2==null) return 2;
    // Both codes come from the runtime class of each value, not from a declared column type. A
    // class that typeCodeOf does not know, such as Character, throws DSE4114 before any comparison
    // runs.
    int baseDataType1 = typeCodeOf(obj1);
    int baseDataType2 = typeCodeOf(obj2);

    // The outer switch picks the kind of the left operand and each inner switch the kind of the
    // right one. Every scalar branch folds its raw difference or compare result to -1, 0 or 1. A
    // pair with no branch ends in DSE35, carrying both type names.
    switch (baseDataType1) {
      case 0:
        switch (baseDataType2) {
          case 0:
          {
            // Byte.compareTo returns the difference of the two bytes, so 5 against 2 yields 3
            // before it is folded to 1.
            int n = ( (Comparable) obj1).compareTo(obj2);
            return (n < 0) ? -1 : (n == 0) ? 0 : 1;
          }
          case 25:
          {
            // The scalar is compared with each element in order, and the first 0 is returned. An
            // empty array, or one with no equal element, gives -1, even when every element is
            // smaller than the scalar. A null element makes the recursive call return 2, so it is
            // passed over.
            Object[] obj = (Object[])obj2;
            for (int i = 0; i < obj.length; i++) {
              int k = compareValues(obj1, obj[i]);
              if (k == 0)
                return k;
            }
            return -1;
          }
          case 3:
          {
            // Both operands widen to int before they are compared.
            // For example, Byte -128 against Short 127 gives -255, which collapses to -1.
            int n = Integer.compare(( (Byte) obj1).shortValue(), ( (Short) obj2).shortValue());
            return (n < 0) ? -1 : (n == 0) ? 0 : 1;
          }

        case 5:
          {
            // The byte widens to int, so Byte -1 against Integer 0 gives -1.
            int n = Integer.compare(( (Byte) obj1).intValue(), ( (Integer) obj2).intValue());
            return (n < 0) ? -1 : (n == 0) ? 0 : 1;
          }

         case 46:
         {
           Object[][] obj ;
           // Each row of a two-dimensional array is itself an Object[]. The recursive call
           // therefore lands in the array branch for the scalar's own kind and searches that row.
           obj = (Object[][])obj2;
           for(int i=0;i<obj.length;i++){
             int k = compareValues(obj1, obj[i]);
             if (k == 0)
               return k;
           }
           return -1;
         }

        case 6:
          {
            long n = Long.compare(( (Byte) obj1).longValue(), ( (Long) obj2).longValue());
            return (n < 0) ? -1 : (n == 0) ? 0 : 1;
          }

        case 9:
          {
            // Float kinds are compared by subtraction rather than a compare method. A NaN
            // difference is neither below nor equal to zero, so it falls through to 1.
            float n = ( (Byte) obj1).floatValue() - ( (Float) obj2).floatValue();
            return (n < 0) ? -1 : (n == 0) ? 0 : 1;
          }

        case 10:
          {
            double n = ( (Byte) obj1).doubleValue() - ( (Double) obj2).doubleValue();
            return (n < 0) ? -1 : (n == 0) ? 0 : 1;
          }

        case 15:
          {
            // The BigDecimal is reduced to a double first, so digits beyond double precision do
            // not affect the result.
            double n = ( (Byte) obj1).doubleValue() -  ( (BigDecimal) obj2).doubleValue();
            return (n < 0) ? -1 : (n == 0) ? 0 : 1;
          }
        case 21:
          {

            // A number counts as true only when it is above zero, and true ranks above false. Byte
            // 3 against false gives 1, and Byte 0 against true gives -1. Byte -3 against false
            // gives 0, because -3 maps to false.
            boolean b = ( (Byte) obj1).byteValue() > 0;
            return (b ^   ( (Boolean)obj2).booleanValue()) ?
                   b ? 1 :
                   -1 :
                   0;
          }
        default:
          // A Byte against a String, Date, Time or Timestamp reaches this default and throws DSE35
          // with both type names.
          throw new DatabaseException("DSE35",
                                      new Object[] { Datatype.getTypeName(baseDataType1),
                                      Datatype.getTypeName(baseDataType2)});
        }
      case 3:
        switch (baseDataType2) {
        case 0: {
          // With Short as the left operand the sign follows the left side, so Short 2 against Byte
          // 7 gives -1.
          int n = Integer.compare(( (Short) obj1).shortValue(), ( (Byte) obj2).byteValue());
          return (n < 0) ? -1 : (n == 0) ? 0 : 1;
        }

        case 3:
          {
            int n = Integer.compare(( (Short) obj1).shortValue(), ( (Short) obj2).shortValue());
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

      case 5:
          {
            int n = Integer.compare(( (Short) obj1).shortValue(), ( (Integer) obj2).intValue());
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }
        case 46:
        {
          Object[][] obj ;
          obj = (Object[][])obj2;
          for(int i=0;i<obj.length;i++){
            int k = compareValues(obj1, obj[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }

        case 25:
        {
          Object[] obj3 = (Object[])obj2;
          for (int i = 0; i < obj3.length; i++) {
            int k = compareValues(obj1, obj3[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }

        case 6:
          {
            // The short widens to long, so Short 10 against Long 10L gives 0.
            long n = Long.compare(( (Short) obj1).shortValue(), ( (Long) obj2).longValue());
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 9:
          {
            // The short converts to float and the subtraction runs in float. The result is 0 only
            // when the difference is exactly 0.0F.
            float n = ( (Short) obj1).shortValue() -  ( (Float) obj2).floatValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 10:
          {
            double n = ( (Short) obj1).shortValue() -  ( (Double) obj2).doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 15:
          {
            double n = ( (Short) obj1).doubleValue() -  ( (BigDecimal) obj2).doubleValue();

            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }
        case 21:
          {
            boolean b = ( (Short) obj1).shortValue() > 0;
            return (b ^   ( (Boolean)obj2).booleanValue()) ?
                   b ? 1 :
                   -1 :
                   0;
          }
        default:
          throw new DatabaseException("DSE35",
                                      new Object[] { Datatype.getTypeName(baseDataType1),
                                      Datatype.getTypeName(baseDataType2)});
        }

      case 5:
        switch (baseDataType2) {
        case 0: {
          int n = Integer.compare(( (Integer) obj1).intValue(), ( (Byte) obj2).byteValue());
          return (n < 0) ? -1 : (n == 0) ? 0 : 1;
        }

       case 3:
          {
            int n = Integer.compare(( (Integer) obj1).intValue(), ( (Short) obj2).shortValue());
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 5:
          {
            // Integer.compare does not subtract, so it cannot overflow: Integer.MIN_VALUE against
            // 1 gives -1.
            int n = Integer.compare(( (Integer) obj1).intValue(), ( (Integer) obj2).intValue());
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 6:
          {
            long n = Long.compare(( (Integer) obj1).intValue(), ( (Long) obj2).longValue());
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 9:
          {
            // The int converts to float before subtracting, and float holds only 24 bits of
            // precision. Integer 16777217 therefore rounds to 16777216F, and against Float
            // 16777216F it gives 0.
            float n = ( (Integer) obj1).intValue() -  ( (Float) obj2).floatValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 10:
          {
            // Every int fits exactly in a double, so this subtraction is exact apart from NaN in
            // the Double.
            double n = ( (Integer) obj1).intValue() -  ( (Double) obj2).doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 15:
          {
            double n = ( (Integer) obj1).doubleValue() -   ( (BigDecimal) obj2).doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }
        case 21:
          {
            boolean b = ( (Integer) obj1).intValue() > 0;
            return (b ^   ( (Boolean)obj2).booleanValue()) ?
                   b ? 1 :
                   -1 :
                   0;
          }

        case 25:
        {
          // Integer 7 against {3, 7, 9} stops at the second element and returns 0. Against an
          // empty array it returns -1.
          Object[] obj2Arr = (Object[])obj2;
          for (int i = 0; i < obj2Arr.length; i++) {
            int k = compareValues(obj1, obj2Arr[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }
        case 46:
        {
          // Integer 5 against {{1, 2}, {5}} first searches row {1, 2}, where both elements give
          // -1. It then searches row {5} and returns 0.
          Object[][] obj = (Object[][])obj2;
          for(int i=0;i<obj.length;i++){
            int k = compareValues(obj1, obj[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }
        default:
          throw new DatabaseException("DSE35",
                                      new Object[] { Datatype.getTypeName(baseDataType1),
                                      Datatype.getTypeName(baseDataType2)});
        }

      case 6:
        switch (baseDataType2) {
        case 0: {
          // The narrower right side widens to long, so Long 3000000000L against Byte 1 gives 1.
          long n = Long.compare(( (Long) obj1).longValue(), ( (Byte) obj2).byteValue());
          return (n < 0) ? -1 : (n == 0) ? 0 : 1;
        }

        case 3:
          {
            long n = Long.compare(( (Long) obj1).longValue(), ( (Short) obj2).shortValue());
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 5:
          {
            long n = Long.compare(( (Long) obj1).longValue(), ( (Integer) obj2).intValue());
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 6:
          {
            // Long.compare does not subtract, so extreme values keep their order: Long.MAX_VALUE
            // against -1L gives 1.
            long n = Long.compare(( (Long) obj1).longValue(), ( (Long) obj2).longValue());
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 9:
          {
            float n = ( (Long) obj1).longValue() -  ( (Float) obj2).floatValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 10:
          {
            // A long converts to double exactly only up to 2^53 in magnitude. Larger longs are
            // rounded before the subtraction.
            double n = ( (Long) obj1).longValue() -  ( (Double) obj2).doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 15:
          {
            double n = ( (Long) obj1).doubleValue() -   ( (BigDecimal) obj2).doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }
        case 21:
          {
            boolean b = ( (Long) obj1).longValue() > 0L;
            return (b ^   ( (Boolean)obj2).booleanValue()) ?
                   b ? 1 :
                   -1 :
                   0;
          }

        case 25:
        {
          Object[] obj = (Object[])obj2;
          for (int i = 0; i < obj.length; i++) {
            int k = compareValues(obj1, obj[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }
        case 46:
        {
          Object[][] obj4;
          obj4 = (Object[][])obj2;
          for(int i=0;i<obj4.length;i++){
            int k = compareValues(obj1, obj4[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }
        default:
          throw new DatabaseException("DSE35",
                                      new Object[] { Datatype.getTypeName(baseDataType1),
                                      Datatype.getTypeName(baseDataType2)});
        }

      case 9:
        switch (baseDataType2) {
        case 0: {
          // The integer kind converts to float for the subtraction, so Float 2.5F against Byte 2
          // leaves 0.5F and returns 1.
          float n = ( (Float) obj1).floatValue() -  ( (Byte) obj2).byteValue();
          return (n < 0) ? -1 : (n == 0) ? 0 : 1;
        }

        case 3:
          {
            float n = ( (Float) obj1).floatValue() -  ( (Short) obj2).shortValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 5:
          {
            float n = ( (Float) obj1).floatValue() -  ( (Integer) obj2).intValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 6:
          {
            float n = ( (Float) obj1).floatValue() -  ( (Long) obj2).longValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 9:
          {
            float n = ( (Float) obj1).floatValue() -  ( (Float) obj2).floatValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 10:
          {
            // Both sides are read through floatValue, so the Double is narrowed to float first.
            // Float 0.1F against Double 0.1 gives 0, because 0.1 narrows to the same float as
            // 0.1F.
            double n = ( (Float) obj1).floatValue() -  ( (Double) obj2).floatValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 15:
          {
            // doubleValue widens the Float, so Float 0.1F becomes 0.10000000149011612. Against
            // BigDecimal 0.1 it therefore gives 1.
            double n = ( (Float) obj1).doubleValue() -   ( (BigDecimal) obj2).doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }
        case 21:
          {
            boolean b = ( (Float) obj1).floatValue() > 0.0F;
            return (b ^   ( (Boolean)obj2).booleanValue()) ?
                   b ? 1 :
                   -1 :
                   0;
          }

        case 25:
        {
          Object[] obj =(Object[])obj2;
          for (int i = 0; i < obj.length; i++) {
            int k = compareValues(obj1, obj[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }
        case 46:
        {
          Object[][] obj5;
          obj5 = (Object[][])obj2;
          for(int i=0;i<obj5.length;i++){
            int k = compareValues(obj1, obj5[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }

        default:
          throw new DatabaseException("DSE35",
                                      new Object[] { Datatype.getTypeName(baseDataType1),
                                      Datatype.getTypeName(baseDataType2)});
        }

      case 10:
        switch (baseDataType2) {
        case 0: {
          // The integer kind on the right widens to double before the subtraction.
          double n = ( (Double) obj1).doubleValue() - ( (Byte) obj2).byteValue();
          return (n < 0) ? -1 : (n == 0) ? 0 : 1;
        }

        case 3:
          {
            double n = ( (Double) obj1).doubleValue() -  ( (Short) obj2).shortValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 5:
          {
            double n = ( (Double) obj1).doubleValue() -  ( (Integer) obj2).intValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 6:
          {
            double n = ( (Double) obj1).doubleValue() -  ( (Long) obj2).longValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 9:
          {
            // Both values pass through floatValue here as well. A Double and a Float that agree to
            // float precision compare as 0, so Double 0.1 against Float 0.1F gives 0.
            double n = ( (Double) obj1).floatValue() -  ( (Float) obj2).floatValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 10:
          {
            double n = ( (Double) obj1).doubleValue() -  ( (Double) obj2).doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 15:
        {
          // new BigDecimal(double) keeps the exact binary value of the double. Double 0.1 becomes
          // 0.1000000000000000055511151231257827..., so against BigDecimal 0.1 it gives 1.
          BigDecimal b = new BigDecimal(((Double) obj1).doubleValue());
          int n = ( (Comparable) b).compareTo(obj2);
          return (n < 0) ? -1 : (n == 0) ? 0 : 1;
        }
        case 21:
          {
            boolean b = ( (Double) obj1).doubleValue() > 0.0;
            return (b ^   ( (Boolean)obj2).booleanValue()) ?
                   b ? 1 :
                   -1 :
                   0;
          }

         case 25:
         {
          Object[] obj6 = (Object[])obj2;
          for (int i = 0; i < obj6.length; i++) {
            int k = compareValues(obj1, obj6[i]);
            if (k == 0)
              return k;
          }
          return -1;
         }
         case 46:
         {
          Object[][] d = (Object[][])obj2;
          for(int i=0;i<d.length;i++){
            int k = compareValues(obj1, d[i]);
            if (k == 0)
              return k;
          }
          return -1;
         }
        default:
          throw new DatabaseException("DSE35",
                                      new Object[] { Datatype.getTypeName(baseDataType1),
                                      Datatype.getTypeName(baseDataType2)});
        }

      case 15:
        switch (baseDataType2) {
        case 0: {
          // With BigDecimal on the left, both sides of every integer and Float branch become
          // doubles, so the result has double precision.
          double n = ( (BigDecimal) obj1).doubleValue() -  ( (Byte) obj2).doubleValue();
          return (n < 0) ? -1 : (n == 0) ? 0 : 1;
        }

        case 3:
          {
            double n = ( (BigDecimal) obj1).doubleValue() -  ( (Short) obj2).
                doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 5:
          {
            double n = ( (BigDecimal) obj1).doubleValue() -  ( (Integer) obj2).
                doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 6:
          {
            double n = ( (BigDecimal) obj1).doubleValue() -  ( (Long) obj2).
                doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 9:
          {
            double n = ( (BigDecimal) obj1).doubleValue() -  ( (Float) obj2).
                doubleValue();
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;
          }

        case 10:
          {
            // This uses the same exact conversion of the Double with the sides swapped, so
            // BigDecimal 0.1 against Double 0.1 gives -1.
            BigDecimal  b = new  BigDecimal(((Double)obj2).doubleValue());
            int  n = ((BigDecimal) obj1).compareTo( b);
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;

          }

        case 15:
        {
           // BigDecimal.compareTo ignores scale, so 2.0 against 2.00 gives 0.
           int n= ( (Comparable) obj1).compareTo( (Comparable) obj2);
           return (n < 0) ?
                -1 :
                (n == 0) ?
                0 : 1;

        }

        case 21:
          {
            // longValue drops the fraction before the sign test, so BigDecimal 0.5 maps to false.
            // Against false it gives 0, and against true it gives -1.
            boolean b = ( (BigDecimal) obj1).longValue() > 0L;
            return (b ^   ( (Boolean)obj2).booleanValue()) ?
                   b ? 1 :
                   -1 :
                   0;
          }

        case 25:
        {
          Object[] obj =(Object[])obj2;

          for (int i = 0; i < obj.length; i++) {
            int k = compareValues(obj1,obj[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }
        case 46:
        {
          Object[][] obj8 = (Object[][])obj2;
          for(int i=0;i<obj8.length;i++){
            int k = compareValues(obj1, obj8[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }
        default:
          throw new DatabaseException("DSE35",
                                      new Object[] { Datatype.getTypeName(baseDataType1),
                                      Datatype.getTypeName(baseDataType2)});
        }

      case 20:
        switch (baseDataType2) {
        case 20:
          {

            // CASE_INSENSITIVE_ORDER folds case character by character. "abc" against "ABC" gives
            // 0, and "a" against "B" gives -1. A String against any number kind is not handled and
            // ends in DSE35.
            int n =   ( (Comparator) String.CASE_INSENSITIVE_ORDER).compare(obj1,obj2);
            return (n < 0) ?
                -1 : (n == 0) ? 0 : 1;

          }
        case 25:
        {
          Object[] obj =(Object[])obj2;
          int n = 0;
          for (int i = 0; i < obj.length; i++) {
            // A null element counts as no match (-1) without reaching compareValues; an element
            // that is itself a list (a parameter bound to an array) is searched in turn.
            n = (obj[i]==null) ?  -1 : compareValues(obj1,obj[i]);
            if (n == 0)
              return n;
          }
          return -1;
        }
        case 46:
        {
          Object[][] key = (Object[][])obj2;
          for (int i = 0; i < key.length; i++) {
            int k = compareValues(obj1, key[i]);
            if (k == 0)
              return k;
          }
          return -1;
        }

        default:
          throw new DatabaseException("DSE35",
                                      new Object[] { Datatype.getTypeName(baseDataType1),
                                      Datatype.getTypeName(baseDataType2)});
        }

        case 21:
          switch (baseDataType2) {
            case 0: {
              // The relational > binds tighter than ^, so each expression reads b ^ (value > 0).
              // Boolean true against Integer 0 gives 1, and false against Integer 5 gives -1.
              boolean b = ( (Boolean) obj1).booleanValue();
              return (b ^ ( (Byte) obj2).byteValue() > 0)
                  ? b ? 1 : -1 :
                  0;
            }

            case 3:
              {
                boolean b = ( (Boolean) obj1).booleanValue();
                return (b ^ ( (Short) obj2).shortValue() > 0)
                    ? b ? 1 : -1 :
                    0;
              }

            case 5:
              {
                boolean b = ( (Boolean) obj1).booleanValue();
                return (b ^ ( (Integer) obj2).intValue() > 0)
                    ? b ? 1 : -1 :
                    0;
              }
            case 6:
              {
                boolean b = ( (Boolean) obj1).booleanValue();
                return (b ^ ( (Long) obj2).longValue() > 0L)
                    ? b ? 1 : -1 :
                    0;
              }

            case 9:
              {
                boolean b = ( (Boolean) obj1).booleanValue();
                return (b ^ ( (Float) obj2).floatValue() > 0.0F)
                    ? b ? 1 : -1 :
                    0;
              }

            case 10:
              {
                boolean b = ( (Boolean) obj1).booleanValue();
                return (b ^ ( (Double) obj2).doubleValue() > 0.0)
                    ? b ? 1 : -1 :
                    0;
              }

            case 15:
              {
                boolean b = ( (Boolean) obj1).booleanValue();
                // intValue truncates the BigDecimal, so 0.9 counts as false in this test.
                return (b ^ ( (BigDecimal) obj2).intValue() > 0)
                    ? b ? 1 : -1 :
                    0;
              }
            case 21:
              {
                boolean b = ( (Boolean) obj1).booleanValue();
                // False ranks below true, so false against true gives -1, and equal flags give 0.
                return (b ^ ( (Boolean) obj2).booleanValue())
                    ? b ? 1 : -1 :
                    0;
              }
            case 25:
            {
              Object[] obj =(Object[])obj2;
              for (int i = 0; i < obj.length; i++) {
                int k = compareValues(obj1, obj[i]);
                if (k == 0)
                  return k;
              }
              return -1;
            }
            case 46:
            {
          Object[][] key = (Object[][])obj2;
          for (int i = 0; i < key.length; i++) {
            int k = compareValues(obj1, key[i]);
            if (k == 0)
              return k;
          }
          return -1;
            }
            default:
              throw new DatabaseException("DSE35",
                                          new Object[] {
                                          Datatype.getTypeName(baseDataType1),
                                          Datatype.getTypeName(baseDataType2)});
          }

        case 25:
          switch (baseDataType2) {
            case 5:
            {
              // With an array on the left and an Integer, BigDecimal or String on the right, the
              // right value is searched for among the elements. The first equal element returns 0,
              // and no match returns -1. Any other right kind, such as Short or Long, reaches
              // default.
              Object[] obj = (Object[])obj1;
              for(int i=0;i < obj.length; i++)
              {
                int j= compareValues(obj[i],obj2);
                if(j==0)
                  return j;
              }
              return  -1;
            }

              case 15:
              {
                Object[] obj= (Object[])obj1;
                int k=0;
                for(int i=0;i < obj.length; i++)
                {
                  k= compareValues(obj[i],obj2);
                  if(k==0)
                    return k;
                }
                return -1;
              }

              case 20:
              {
                 // Each element is compared with the string through compareValues, so string
                 // elements match without regard to case. {"X", "abc"} against "ABC" gives 0.
                 Object[] obj= (Object[])obj1;
                 int k=0;
                 for(int i=0;i < obj.length; i++)
                 {
                   k= compareValues(obj[i],obj2);
                   if(k==0)
                     return k;
                 }
                 return -1;
              }


              // Elements at the same position are compared in order and the first unequal pair
              // decides; when one array is a prefix of the other, the shorter is less. For
              // example, {1, "a"} against {1, "b"} gives -1.
              case 25:
              {
                Object[] obj= (Object[])obj1;
                Object[]obj7=(Object[])obj2;
                for(int i=0; i<Math.min(obj.length, obj7.length); i++)
                {
                  // A null element makes compareValues return -2 or 2, which folds to -1 or 1
                  // here. As a result {null} against {null} gives -1.
                  int l= compareValues(obj[i],obj7[i]);
                  if(l!= 0)
                    return (l<0)? -1 : 1;
                }
                // Integer.signum turns the length difference into -1, 0 or 1. Two equal-length
                // arrays whose elements all compare as 0 give 0.
                return Integer.signum(obj.length - obj7.length);
              }

              case 46:
              {
                // The left array is compared whole with each row through the array-against-array
                // branch. {1, 2} against {{3}, {1, 2}} therefore returns 0 on the second row.
                Object[][] key = (Object[][])obj2;
                for (int i = 0; i < key.length; i++) {
                  int l = compareValues(obj1, key[i]);
                  if (l == 0)
                    return l;
                }
                return -1;
              }

              default:
                break;
          }
          // no match: falls through to the date, time and timestamp checks
        case 22:
          switch (baseDataType2) {
            case 22:
            // The guard is needed because control can arrive here by falling through from the
            // array case. Without it, an Object[] on the left with a Date on the right would be
            // cast to Date and throw ClassCastException instead of DSE35.
            if (baseDataType1 == 22)
            {
              int n = ( (Date) obj1).compareTo( (Date) (obj2));
              return (n < 0) ?
                  -1 : (n == 0) ? 0 : 1;
            }
            break;

            default:
              break;
          }
          // no match: falls through to the time check
        case 28:
          switch (baseDataType2) {
            case 28:
            // This switch is reached directly for a Time on the left, or by falling through from
            // the array and date cases. Only a Time against a Time is compared.
            if (baseDataType1 == 28)
            {
              int n = ( (Time) obj1).compareTo( (Time) (obj2));
              return (n < 0) ?
                  -1 : (n == 0) ? 0 : 1;
            }
            break;

            default:
              break;
          }
          // no match: falls through to the timestamp check
        case 29:
          switch (baseDataType2) {
            case 29:
            // Timestamp.compareTo(Timestamp) includes the nanosecond field, so two timestamps in
            // the same millisecond can still differ.
            if (baseDataType1 == 29)
            {
              int n = ( (Timestamp) obj1).compareTo( (Timestamp) (obj2));
              return (n < 0) ?
                  -1 : (n == 0) ? 0 : 1;
            }
            break;

            default:
              break;
          }
          // no match: falls through to the error

      default:
        // Every pair without a branch ends here. This includes a date or time against any other
        // kind, and any array of arrays on the left.
        throw new DatabaseException("DSE35",
                                    new Object[] { Datatype.getTypeName(baseDataType1),
                                    Datatype.getTypeName(baseDataType2)});
    }

  }

  /**
   * Checks a comparison between type codes q and b before any values exist; it returns normally
   * when the comparison is allowed. A code of -1 on either side skips all checks. Numeric q codes
   * reject the character, date, time, array and 32-to-44 codes with DSE87, and reject Boolean (21)
   * with DSE0. The group 0, 1 and 3 also rejects 30 and 31, which the other numeric groups let
   * through.
   */
  public static void checkComparable(int q, int b) throws DatabaseException {
    if ( (q == -1) || (b == -1))
      return;
    switch (q) {
      case 0:
      case 1:
      case 3:
        switch (b) {
          case 16: case 17: case 20: case 22: case 25: case 28: case 29:
          case 30: case 31: case 32: case 33: case 34: case 35: case 36:
          case 37: case 38: case 39: case 40: case 41: case 42: case 43:
          case 44:
            // The DSE87 message receives the name of b first and the name of q second.
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          case 21:
            throw new DatabaseException("DSE0",
                                        new Object[] {
                                        "Illegal Comparison of " +
                                        Datatype.getTypeName(q) + " With " +
                                        Datatype.getTypeName(b)});
          default:
            break;
        }
        break;

      case 4:
      case 5:
        switch (b) {
          case 16: case 17: case 20: case 22: case 25: case 28: case 29:
          case 32: case 33: case 34: case 35: case 36: case 37: case 38:
          case 39: case 40: case 41: case 42: case 43: case 44:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          case 21:
            throw new DatabaseException("DSE0",
                                        new Object[] {
                                        "Illegal Comparison of " +
                                        Datatype.getTypeName(q) + " With " +
                                        Datatype.getTypeName(b)});
          default:
            break;
        }
        break;

      case 6:
      case 7:
        switch (b) {
          case 16: case 17: case 20: case 22: case 25: case 28: case 29:
          case 32: case 33: case 34: case 35: case 36: case 37: case 38:
          case 39: case 40: case 41: case 42: case 43: case 44:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          case 21:
            throw new DatabaseException("DSE0",
                                        new Object[] {
                                        "Illegal Comparison of " +
                                        Datatype.getTypeName(q) + " With " +
                                        Datatype.getTypeName(b)});
          default:
            break;
        }
        break;

      case 9:
      case 10:
      case 11:
        switch (b) {
          case 16: case 17: case 20: case 22: case 25: case 28: case 29:
          case 32: case 33: case 34: case 35: case 36: case 37: case 38:
          case 39: case 40: case 41: case 42: case 43: case 44:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          case 21:
            throw new DatabaseException("DSE0",
                                        new Object[] {
                                        "Illegal Comparison of " +
                                        Datatype.getTypeName(q) + " With " +
                                        Datatype.getTypeName(b)});
          default:
            break;
        }
        break;

      case 12:
      case 13:
      case 14:
      case 15:
        switch (b) {
          case 16: case 17: case 20: case 22: case 25: case 28: case 29:
          case 32: case 33: case 34: case 35: case 36: case 37: case 38:
          case 39: case 40: case 41: case 42: case 43: case 44:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          case 21:
            throw new DatabaseException("DSE0",
                                        new Object[] {
                                        "Illegal Comparison of " +
                                        Datatype.getTypeName(q) + " With " +
                                        Datatype.getTypeName(b)});
          default:
            break;
        }
        break;


      case 16:
      case 17:
      case 20:
      case 41:
        // The character codes 16, 17, 20 and 41 compare only with one another, and any other b,
        // numbers included, throws DSE87. From here on every branch ends in a return or a throw,
        // so no case falls into the next.
        switch (b) {
            case 16:
            case 17:
            case 20:
            case 41: return;
            default:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          }


      case 21:
        // Boolean against a numeric code gives DSE0, which checkAllComparable passes over. Boolean
        // against any other code except 21 gives DSE87.
        switch (b) {
          case 0: case 1: case 3: case 4: case 5: case 6: case 7:
          case 9: case 10: case 11: case 12: case 13: case 14: case 15:
            throw new DatabaseException("DSE0",
                                        new Object[] {
                                        "Illegal Comparison of " +
                                        Datatype.getTypeName(q) + " With " +
                                        Datatype.getTypeName(b)});
          case 21: return;
          default:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
        }

      // Codes 22, 25, 28, 29, 30 and 31 each compare only with the same code.
      case 22:
        switch (b) {
          case 22: return;
          default:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
        }
      case 25:
        switch (b) {
          case 25: return;
          default:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
        }
      case 28:
        switch (b) {
          case 28: return;
          default:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
        }
      case 29:
        switch (b) {
          case 29:
              return;
          default:
            throw new DatabaseException("DSE87",
                                        new Object[] {Datatype.getTypeName(b), Datatype.getTypeName(q)});
        }

      case 30:
        switch (b) {
          case 30: return;
          default:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
        }
      case 31:
        switch (b) {
          case 31: return;
          default:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
        }

      case 32:
      case 38:
      case 42:
        // Codes 32, 38 and 42, and likewise 33, 36 and 37, never pass. Within their own group they
        // throw DSE6001 naming q, and against anything else they throw DSE4114.
        switch (b) {
          case 32:
          case 38:
          case 42:

            throw new DatabaseException("DSE6001",new Object[]{Datatype.getTypeName(q)});
          default:

            throw new DatabaseException("DSE4114",null);
        }

      case 33:
      case 36:
      case 37:

        switch (b) {
          case 33:
          case 36:
          case 37:
            throw new DatabaseException("DSE6001",new Object[]{Datatype.getTypeName(q)});
          default:

            throw new DatabaseException("DSE4114",null);
        }

      // Codes 34 and 35 throw DSE514 whatever b is, and 39, 40, 43 and 44 throw DSE6001 whatever b
      // is. The only exception is b being -1, which returns at the top.
      case 34:
      case 35:
        throw new DatabaseException("DSE514",new Object[]{Datatype.getTypeName(q)});

      case 39:
      case 40:
        throw new DatabaseException("DSE6001",new Object[]{Datatype.getTypeName(q)});

      case 43:
      case 44:
        throw new DatabaseException("DSE6001",new Object[]{Datatype.getTypeName(q)});

      // A q code that no case lists, such as 2 or 8, passes without any check of b.
      default:
        break;
    }

  }

  /**
   * A stricter form of checkComparable. Numeric q codes reject Boolean with DSE87 instead of DSE0.
   * Every listed non-numeric q throws DSE87 whatever b is, even when b equals q, so 20 against 20
   * fails here although checkComparable accepts it. A -1 on either side still returns at once.
   */
  public static void checkStrictlyComparable(int q, int b) throws DatabaseException {
    if ( (q == -1) || (b == -1))
      return;
    switch (q) {
      case 0:
      case 1:
      case 3:
        switch (b) {
          case 16: case 17: case 20: case 21: case 22: case 25: case 28:
          case 29: case 30: case 31: case 32: case 33: case 34: case 35:
          case 36: case 37: case 38: case 39: case 40: case 41: case 42:
          case 43: case 44:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          default:
            break;
        }
        break;

      case 4:
      case 5:
        switch (b) {
          case 16: case 17: case 20: case 21: case 22: case 25: case 28:
          case 29: case 30: case 31: case 32: case 33: case 34: case 35:
          case 36: case 37: case 38: case 39: case 40: case 41: case 42:
          case 43: case 44:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          default:
            break;
        }
        break;

      case 6:
      case 7:
        switch (b) {
          case 16: case 17: case 20: case 21: case 22: case 25: case 28:
          case 29: case 30: case 31: case 32: case 33: case 34: case 35:
          case 36: case 37: case 38: case 39: case 40: case 41: case 42:
          case 43: case 44:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          default:
            break;
        }
        break;

      case 9:
      case 10:
      case 11:
        switch (b) {
          case 16: case 17: case 20: case 21: case 22: case 25: case 28:
          case 29: case 30: case 31: case 32: case 33: case 34: case 35:
          case 36: case 37: case 38: case 39: case 40: case 41: case 42:
          case 43: case 44:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          default:
            break;
        }
        break;

      case 12:
      case 13:
      case 14:
      case 15:
        switch (b) {
          case 16: case 17: case 20: case 21: case 22: case 25: case 28:
          case 29: case 30: case 31: case 32: case 33: case 34: case 35:
          case 36: case 37: case 38: case 39: case 40: case 41: case 42:
          case 43: case 44:
            throw new DatabaseException("DSE87",
                                        new Object[] {
                                        Datatype.getTypeName(b),
                                        Datatype.getTypeName(q)});
          default:
            break;
        }
        break;


      case 16:
      case 17:
      case 20:
      case 41:
      case 21:
      case 22:
      case 25:
      case 28:
      case 29:
      case 30:
      case 31:
      case 32:
      case 33:
      case 34:
      case 35:
      case 36:
      case 37:
      case 38:
      case 39:
      case 40:
      case 42:
      case 43:
      case 44:

        throw new DatabaseException("DSE87",
                                    new Object[] {
                                    Datatype.getTypeName(b),
                                    Datatype.getTypeName(q)});

      default:
        break;
    }

  }


  /**
   * Runs checkComparable position by position and stops at the first rejected pair. DSE0, raised
   * for Boolean paired with a number, is caught and that pair is skipped, so only other codes
   * reach the caller. The loop runs to types.length, so types2 must be at least that long or an
   * ArrayIndexOutOfBoundsException escapes.
   */
  public static void checkAllComparable(int types[], int types2[]) throws
      DatabaseException {
    int q = types.length;
    int k;
    int b;

    for (int i = 0; i < q; i++) {
      try {
        k = types[i];
        b = types2[i];
        checkComparable(k, b);
      }
      catch (DatabaseException d) {
        if (d.getErrorCode().equals("DSE0"))
          continue;
        throw d;    }

    }
  }

  /**
   * Only codes 32 and 33 are refused, with DSE4114 and no message arguments. Any other code, -1
   * included, returns normally.
   */
  public static void rejectUnsupportedType(int dataType) throws
      DatabaseException {
    switch (dataType) {
      case 32:
      case 33:
        throw new DatabaseException("DSE4114",null);
      default:
        return;
    }
  }

  /**
   * Maps a runtime value to the code that compareValues switches on. Object[][] must be tested
   * before Object[], because a two-dimensional array is also an Object[]. Through array covariance
   * a String[] or an Integer[][] matches these tests as well. Any other class throws DSE4114.
   */
  private final static int typeCodeOf(Object obj) throws DatabaseException {
    if (obj instanceof Integer)
      return (5);
    else
    if (obj instanceof Float)
      return (9);
    else
    if (obj instanceof Double)
      return (10);
    else
    if (obj instanceof Long)
      return (6);
    else
    if (obj instanceof String)
      return (20);
    else
    if (obj instanceof Short)
      return (3);
    else
    if (obj instanceof BigDecimal)
      return (15);
    else
    if (obj instanceof Boolean)
      return (21);
    else
    if (obj instanceof Time)
      return (28);
    else
    if (obj instanceof Timestamp)
      return (29);
    else
    if (obj instanceof Date)
      return (22);
    else
    if(obj instanceof Object[][])
        return (46);
    else
    if(obj instanceof Object[])
     return (25);
    else
    if(obj instanceof Byte)
      return(0);
    else
    throw new DatabaseException("DSE4114",null);
  }

  /**
   * Returns the negation as a new boxed value of the same class, and null for null. Integer, Long,
   * Short and Byte subtract from zero with wrapping, so each type's minimum negates to itself:
   * Byte -128 gives -128. Float and Double subtract from positive zero, so 0.0F gives 0.0F, not
   * -0.0F.
   */
  public static final Object negate(Object value) throws DatabaseException {

    if (value == null) {
      return value;
    }
    else if (value instanceof BigDecimal) {
      return ( (BigDecimal) value).negate();
    }
    else if (value instanceof Integer) {
      return new Integer(0 - ( (Integer) value).intValue());
    }
    else if (value instanceof Long) {
      return new Long(0L - ( (Long) value).longValue());
    }
    else if (value instanceof Float) {
      return new Float(0.0F - ( (Float) value).floatValue());
    }
    else if (value instanceof Double) {
      return new Double(0.0 - ( (Double) value).doubleValue());
    }
    else if (value instanceof Short) {
      return new Short((short)(0 - ( (Short) value).shortValue()));
    }
    else if (value instanceof Byte) {
      return new Byte( (byte) (0- ( (Byte) value).byteValue()));
    }
    else if (value instanceof String) {
      // Non-numeric kinds throw DSE529 with a fixed label, and both array shapes use the label
      // Array.
      throw new DatabaseException("DSE529",new Object[]{"String"});
    }
    else if (value instanceof Boolean) {
      throw new DatabaseException("DSE529",new Object[]{"Boolean"});
    }
    else if (value instanceof IgnoreValue) {
      throw new DatabaseException("DSE529",new Object[]{"IGNOREVALUE"});
    }
    else if (value instanceof Time) {
      throw new DatabaseException("DSE529",new Object[]{"Time"});
    }
    else if (value instanceof Timestamp) {
      throw new DatabaseException("DSE529",new Object[]{"TimeStamp"});
    }
    else if (value instanceof Date) {
      throw new DatabaseException("DSE529",new Object[]{"Date"});
    }
    else if (value instanceof Object[][]) {
      throw new DatabaseException("DSE529",new Object[]{"Array"});
    }
    else if (value instanceof Object[]) {
      throw new DatabaseException("DSE529",new Object[]{"Array"});
    }
     // Any class not tested above, such as Character, throws DSE416 with its fully qualified class
     // name; value is known to be non-null here.
     throw new DatabaseException("DSE416",new Object[]{value.getClass().getName()});
  }

  /**
   * Renders an array, nested arrays included, as bracketed elements: {1, {2, null}} gives
   * "[1][[2][null]]", and an empty array gives an empty string. A null argument gives "[null]". A
   * non-array argument makes Array.getLength throw IllegalArgumentException. Primitive arrays work
   * too, since java.lang.reflect.Array reads their elements boxed.
   */
  public static String toDisplayString(Object o){

    if(o==null)
      return "[null]";

    int q= Array.getLength(o);
    String str="";
    for(int i=0;i<q;i++){
      Object o1 = Array.get(o,i);
      // Each element gets one pair of brackets. A nested array is expanded inside that pair, while
      // a scalar or null uses string concatenation, which prints null as null.
      str+="["+(isArray(o1)? toDisplayString(o1):o1+"")+"]";
    }
    return str;

  }
  /**
   * Detects any array, primitive or object, by whether Array.getLength accepts it rather than
   * throwing.
   */
  private static boolean isArray(Object o){
    if(o==null)
      return false;
    try{
      Array.getLength(o);
      return true;
    }
    catch(IllegalArgumentException e){
      return false;
    }
  }
  /**
   * Decides whether two type codes belong to the same family. The numeric families are narrower
   * than in checkComparable: 0 and 1, 2 and 3, 4 and 5, 6 and 7, 8 alone, 9 to 11, and 12 to 15.
   * So 0 against 3 gives false here although checkComparable accepts it. A numeric, 39/40 or 43/44
   * mismatch returns false. A character, Boolean, date, time or timestamp mismatch throws DSE514
   * naming type2. A type1 outside every family, such as 25, throws DSE35.
   */
  public static boolean areTypesCompatible(int type1,int type2) throws DatabaseException{
    switch(type1)
    {
      case 0:
      case 1:
         switch(type2)
         {
           case 0:
           case 1:return true;
           default:return false;
         }
      case 2:
      case 3:

         switch(type2)
         {
           case 2:
           case 3:
              return true;
           default:return false;
         }

      case 4:
      case 5:

         switch(type2)
         {
           case 4:
           case 5:
              return true;
           default:return false;
         }

      case 6:
      case 7:

           switch(type2)
         {
           case 6:
           case 7:
              return true;
           default:return false;
         }

      case 8:switch(type2)
        {
          case 8:
             return true;
          default:return false;
        }

      case 9:
      case 10:
      case 11:switch(type2)
        {
          case 9:
          case 10:
          case 11:
             return true;
          default:return false;
        }

      case 12:
      case 13:
      case 14:
      case 15:switch(type2)
        {
          case 12:
          case 13:
          case 14:
          case 15:
             return true;
          default:return false;
        }
      case 16:
      case 17:
      case 20:
      case 41:

        switch(type2)
        {
          case 16:
          case 17:
          case 20:
          case 41:
             return true;
          default:throw new DatabaseException("DSE514",new Object[]{Datatype.getTypeName(type2)});
        }
      case 21:
        switch(type2)
        {

          case 21:
             return true;
          default:throw new DatabaseException("DSE514",new Object[]{Datatype.getTypeName(type2)});
        }
      case 22:
        switch(type2)
        {

          case 22:
             return true;
          default:throw new DatabaseException("DSE514",new Object[]{Datatype.getTypeName(type2)});
        }
      case 28:
        switch(type2)
        {

          case 28:
             return true;
          default:throw new DatabaseException("DSE514",new Object[]{Datatype.getTypeName(type2)});
        }
      case 29:
	switch(type2)
        {

          case 29:
             return true;
          default:throw new DatabaseException("DSE514",new Object[]{Datatype.getTypeName(type2)});
        }

     case 39:
     case 40:
        switch(type2)
        {
          case 39:
          case 40:
             return true;
          default:return false;
        }

     case 43:
     case 44:
        switch(type2)
        {
          case 43:
          case 44:
             return true;
          default:return false;
        }

        default:throw new DatabaseException("DSE35",
                                            new Object[] {
                                            Datatype.getTypeName(type1),
                                            Datatype.getTypeName(type2)});
        }
  }
}
