/*
 * Represents one SQL subtraction in an expression tree: the left operand minus the right term.
 * evaluate gets each side's value for the given row and returns null if either is null. Otherwise
 * it maps both values to integer type codes and uses the pair to choose numeric arithmetic or
 * date, time or timestamp arithmetic, which uses this instance's shared calendars and 1970-01-01
 * base. Questions about the tree, such as operands, values, columns, tables, degree, column
 * details and access keys, are answered by asking both children and joining their results, left
 * side first. Planner, cost and execution methods raise DSE565, and the two filter methods do
 * nothing.
 */
package com.daldalix.daffodildb.server.expression2;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.expression.MinusSign;
import com.daldalix.daffodildb.server.sql.metadata.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.descriptor.Accumulator;
import com.daldalix.daffodildb.server.sql.column.ColumnDef;
import com.daldalix.daffodildb.server.sql.column.ColumnName;
import com.daldalix.daffodildb.server.sql.optimizer.plan.SortOrder;
import com.daldalix.daffodildb.server.sql.optimizer.plan.Plan;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.sql.execution.plan.Target;
import com.daldalix.daffodildb.server.predicate3.QueryOperations;
import com.daldalix.daffodildb.server.sql.execution.rowdata.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Operation;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Keeps no operand values between calls, since each evaluate works from the children again; only
 * the column-detail cache and the calendars persist from one call to the next.
 */
public class SubtractionExpression implements DbObject, NumericValueExpression
    , Accumulator
{

  /**
   * Right operand, the value taken away; evaluate reaches it only after the left side has given a
   * non-null value.
   */
  public Term term;
  /**
   * Sign token; it is read only by clone and by toString.
   */
  public MinusSign minusSign;
  /**
   * Left operand, the value subtracted from; wherever the two sides' results are joined, its
   * results come first.
   */
  public NumericValueExpression numericValueExpression;
  /**
   * Cache filled by the first getColumnDetails call and returned unchanged afterwards; clone
   * leaves it null in the copy, so the copy builds its own.
   */
  private ColumnDescriptor[] columnDetails;

  /**
   * Raises DSE565 with the method's name, as the planner, cost and execution methods below do;
   * callers must not send a subtraction down these paths.
   */
  public void changeColumnDetails(ColumnDescriptor[] paramColumnDescriptors,
                                  ColumnDescriptor[] infoColumnDescriptors)
      throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"changeColumnDetails()"});
  }

  public byte[] getColumnBytes(Object obj) throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"getColumnBytes()"});
  }

  /**
   * Filters are accepted and ignored; nothing is passed on to the operands.
   */
  public void applyFilter(Operation operation, ColumnName[] columnNames) throws
      DatabaseException
  {

  }

  public void applyFilterTo(Operation operation) throws DatabaseException
  {

  }

  /**
   * True when either side reports a deferred operand; the left side is asked first, and a true
   * answer there skips the term.
   */
  public boolean hasDeferredOperand() throws DatabaseException
  {
    return this.numericValueExpression.hasDeferredOperand() ||
        this.term.hasDeferredOperand();
  }

  /**
   * Joins the operands of both sides into one new array, left side first. A null side counts as
   * empty, and when both sides give nothing the result is null rather than a zero-length array.
   * For example, two left operands and a null right side give an array of two.
   */
  public ColumnReference[] getAllOperands(ColumnName[] x) throws DatabaseException {
    ColumnReference[] a=numericValueExpression.getAllOperands(x);
    ColumnReference[] b=term.getAllOperands(x);
    int length=0;
    if(a!=null)length+=a.length;
    if(b!=null)length+=b.length;
    if(length==0)return null;
    ColumnReference[] columnrefrence=new ColumnReference[length];
    int j=0;
    if(a!=null)
      for (int i=0;i<a.length;i++,j++)
      {
        columnrefrence[j]=a[i];
      }
    if(b!=null)
      for (int i=0;i<b.length;i++,j++)
      {
        columnrefrence[j]=b[i];
      }
    return columnrefrence;
  }

  /**
   * Cost and row estimates are not worked out for a subtraction node; these calls raise DSE565
   * instead of returning a default.
   */
  public double getCost(long l, boolean flag) throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"getCost()"});
  }

  public String[] getTableNamesInBVE() throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"getTableNamesInBVE()"});
  }

  public long getEstimatedRows(long l) throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"getEstimatedRows()"});
  }

  public Plan getQualifiedBVE(QueryContext queryContext) throws
      DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"getQualifiedBVE()"});
  }

  public boolean canUseForSeek() throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"canUseForSeek()"});
  }

  public boolean isNullPredicate() throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"isNullPredicate()"});
  }

  public int getPredicateType() throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"getPredicateType()"});
  }

  public double getCostForPlan(DefaultOrder paramDefaultOrder,

                               String[] paramArrayOfString,
                               Object object, ColumnName paramColumnName) throws
      DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"getCost()"});
  }

  public void setColumnPredicates(SortOrder paramColumnPredicates) throws
      DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"setColumnPredicates()"});
  }

  /**
   * Direct execution is refused; the subtraction's value comes from evaluate instead.
   */
  public Row execute(TableMetadata paramTableMetadata,
                     DefaultOrder paramDefaultOrder,
                     String[] paramArrayOfString,
                     ColumnName paramColumnName) throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"execute()"});
  }

  public int getConditionType() throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"getConditionType()"});
  }

  public QueryContext getExecutionPlan() throws DatabaseException
  {
    throw new DatabaseException("DSE565", new Object[] {"getExecutionPlan()"});
  }


  /**
   * Copies the three children through their own clone methods; if any child's clone throws
   * CloneNotSupportedException, that exception propagates and no copy is returned.
   */
  public Object clone() throws CloneNotSupportedException
  {

    NumericValueExpression nve = (NumericValueExpression)
        this.numericValueExpression.clone();

    MinusSign mins = (MinusSign) this.minusSign.clone();

    Term t = (Term) this.term.clone();

    // The new node starts with a null column-detail cache, so the copy rebuilds its descriptors
    // the first time they are asked for.
    SubtractionExpression a1 = new SubtractionExpression();
    a1.numericValueExpression = nve;
    a1.minusSign = mins;
    a1.term = t;
    // The copy shares the same mutable calendars and date base as this instance, so the two must
    // not run date or time subtraction at the same moment.
    a1.calendar = this.calendar;
    a1.otherCalendar = this.otherCalendar;
    a1.dateBase = this.dateBase;

    return a1;

  }

  /**
   * Puts two spaces before each part and trims only the ends, so the three parts stay separated by
   * two spaces each.
   */
  public String toString()
  {
    StringBuffer a1 = new StringBuffer();
    a1.append("  ");
    a1.append(numericValueExpression.toString());
    a1.append("  ");
    a1.append(minusSign.toString());
    a1.append("  ");
    a1.append(term.toString());
    return a1.toString().trim();

  }

  /**
   * Working calendars for the date and time helpers; each helper calls setTime on the calendars it
   * reads before using them, so no field values carry over from an earlier call.
   */
  private GregorianCalendar calendar = new GregorianCalendar();
  private GregorianCalendar otherCalendar = new GregorianCalendar();
  /**
   * Origin for date and timestamp differences; Date.valueOf reads it as local midnight of that
   * day, so differences are laid out from that instant.
   */
  private Date dateBase = Date.valueOf("1970-01-01");

  /**
   * A subtraction has no name of its own, so its label is empty.
   */
  public String getLabel() throws DatabaseException
  {
    return "";
  }

  /**
   * Collects column expressions from the left side, then from the term, and merges the two with
   * QueryOperations.appendColumns.
   */
  public ColumnReference[] getColumnExpressions(ExecutionContext executionContext) throws
      DatabaseException
  {
    ColumnReference temp[] = numericValueExpression.getColumnExpressions(executionContext);
    ColumnReference temp1[] = term.getColumnExpressions(executionContext);

    return QueryOperations.appendColumns(temp,temp1);
  }

  /**
   * Evaluates the left side first. If it is null, SQL null is returned at once and the term is
   * never evaluated; a null term also gives null.
   */
  public Object evaluate(Object obj1) throws DatabaseException
  {
    Object value1 = this.numericValueExpression.evaluate(obj1);
    if (value1 == null)
    {
      return null;
    }

    Object value2 = this.term.evaluate(obj1);
    if (value2 == null)
    {
      return null;
    }
    // Recreates the calendar if it has been cleared, because the time and timestamp branches write
    // into it.
    if (calendar == null)
    {
      calendar = new GregorianCalendar();
    }

    // the operand types are those of this row's values
    return subtractValues(getTypeCode(value1), getTypeCode(value2), value1, value2);

  }

  /**
   * Chooses the arithmetic from the pair of type codes. Numeric pairs give the wider of the two
   * types among short, int, long, float and double, and any pair that includes BigDecimal gives
   * BigDecimal. A pair of the same temporal type goes to the date, time or timestamp helper.
   * Character minus character raises DSE529, and every other mixed pair raises DSE4121 with type
   * names and both values.
   */
  private Object subtractValues(int type1, int type2, Object value1,
                                Object value2)throws DatabaseException
  {
    int typeOperand1 = type1;
    Object value1Operand1 = value1;
    int typeOperand2 = type2;
    Object value1Operand2 = value2;

    switch (typeOperand1)
    {
      // Short minus short is computed as int and cast back to short, so it wraps: -32768 minus 1
      // gives 32767.
      case 3: switch(typeOperand2)
        {
          case 3:return new Short( (short) ((
                  (Short) value1Operand1).shortValue() -
                                                      ((Short)
              value1Operand2).shortValue()));
          case 5:return new Integer(((Short)value1Operand1).shortValue() -((Integer)value1Operand2).intValue());
          case 6: return new Long((long)((Short)value1Operand1).shortValue() -((Long)value1Operand2).longValue());
          // The short goes through doubleValue into new BigDecimal(double), which holds it exactly
          // because any short fits in a double.
          case 15: return new BigDecimal( ( (
                  (Short) value1Operand1).doubleValue())).subtract( (
                    BigDecimal) value1Operand2);
          case 9:  return new
                  Float(((Short) value1Operand1).shortValue()
                        - ((Float) value1Operand2).floatValue());
          case 10:return new
                  Double(((Short) value1Operand1).shortValue()- ((Double) value1Operand2).doubleValue()) ;
          case 20:throw new DatabaseException("DSE4121",new Object[] {"character",value1,"short",value2});
          case 22:throw new DatabaseException("DSE4121",new Object[] {"date",value1,"short",value2});
          case 28:throw new DatabaseException("DSE4121",new Object[] {"time",value1,"short",value2});
          case 29:throw new DatabaseException("DSE4121",new Object[] {"timestamp",value1,"short",value2});
        }
        break;
      // Int minus int stays int and wraps on overflow, for example Integer.MIN_VALUE minus 1 gives
      // Integer.MAX_VALUE; a long on the right widens the sum to long first.
      case 5: switch(typeOperand2)
            {
                case 3:return new Integer(((Integer) value1Operand1).intValue()
                     - ((Short) value1Operand2).shortValue());
                case 5:return new Integer(((Integer) value1Operand1).intValue()-((Integer) value1Operand2).intValue());
                case 6:return new Long((long)((Integer) value1Operand1).intValue()-((Long) value1Operand2).longValue());
                case 9: return new Float(((Integer) value1Operand1).intValue()
                    - ((Float) value1Operand2).floatValue());
                case 10:return new Double(((Integer) value1Operand1).intValue()
                    - ((Double) value1Operand2).doubleValue());
                case 15: return new BigDecimal( ( (
                        (Integer) value1Operand1).doubleValue())).subtract( (
                          BigDecimal) value1Operand2);
                case 20: throw new DatabaseException("DSE4121",new Object[] {"character",value1,"int",value2});
                case 22: throw new DatabaseException("DSE4121",new Object[] {"date",value1,"integer",value2});
                case 28: throw new DatabaseException("DSE4121",new Object[] {"time",value1,"integer",value2});
                case 29: throw new DatabaseException("DSE4121",new Object[] {"timestamp",value1,"integer",value2});
              } break;
      case 6: switch(typeOperand2)
            {
                case 3: return new Long(((Long) value1Operand1).longValue()
                    - ((Short) value1Operand2).shortValue());
                case 5:  return new Long(((Long) value1Operand1).longValue()-((Integer) value1Operand2).intValue());
                case 6: return new Long(((Long) value1Operand1).longValue()-((Long) value1Operand2).longValue());
                // Long minus float is done in float, so large longs lose digits: 16777217 minus
                // 0.0f gives 16777216.
                case 9: return new Float(((Long) value1Operand1).longValue()-((Float) value1Operand2).floatValue());
                case 10: return new Double(((Long) value1Operand1).longValue()-((Double) value1Operand2).doubleValue());
                // The long goes through doubleValue first, so magnitudes beyond 2^53 are rounded
                // before the subtraction; for example 9007199254740993 becomes 9007199254740992.
                case 15: return new BigDecimal( ( (
                        (Long) value1Operand1).doubleValue())).subtract( (
                          BigDecimal) value1Operand2);
                case 20: throw new DatabaseException("DSE4121",new Object[] {"character",value1,"long",value2});
                case 22: throw new DatabaseException("DSE4121",new Object[] {"date",value1,"long",value2});
                case 28: throw new DatabaseException("DSE4121",new Object[] {"time",value1,"long",value2});
                case 29: throw new DatabaseException("DSE4121",new Object[] {"timestamp",value1,"long",value2});
              } break;
      // A BigDecimal on the left keeps a BigDecimal result for every numeric right side,
      // converting the right value with new BigDecimal(double).
      case 15: switch(typeOperand2)
            {
                case 3: return ( (BigDecimal) value1Operand1).subtract(new BigDecimal( ( (
                        (Short) value1Operand2).doubleValue())));
                case 5: return ((BigDecimal) value1Operand1).subtract(new BigDecimal( ( (
                        (Integer) value1Operand2).doubleValue())));
                case 6: return ( (BigDecimal) value1Operand1).subtract(new BigDecimal( ( (
                        (Long) value1Operand2).doubleValue())));
                // The float is widened to double and then taken exactly, so 0.1f is subtracted as
                // 0.100000001490116119384765625 rather than as 0.1.
                case 9: return( (BigDecimal) value1Operand1).subtract(new BigDecimal( ( (
                        (Float) value1Operand2).doubleValue())));
                case 10: return ( (BigDecimal) value1Operand1).subtract(new BigDecimal( ( (
                        (Double) value1Operand2).doubleValue())));
                case 15:return ( (BigDecimal) value1Operand1).subtract(  (
                          BigDecimal) value1Operand2);
                case 20: throw new DatabaseException("DSE4121",new Object[] {"character",value1,"bigdecimal",value2});
                case 22: throw new DatabaseException("DSE4121",new Object[] {"date",value1,"bigdecimal",value2});
                case 28: throw new DatabaseException("DSE4121",new Object[] {"time",value1,"bigdecimal",value2});
                case 29: throw new DatabaseException("DSE4121",new Object[] {"timestamp",value1,"bigdecimal",value2});
              } break;
      // A float on the left stays float against short, int, long and float, becomes Double against
      // double, and becomes BigDecimal against BigDecimal.
      case 9: switch(typeOperand2)
            {
                case 3: return new Float(((Float) value1Operand1).floatValue()
                    - ((Short) value1Operand2).shortValue());
                case 5: return new Float(((Float) value1Operand1).floatValue()
                    - ((Integer) value1Operand2).intValue());
                case 6: return new Float(((Float) value1Operand1).floatValue()
                    - ((Long) value1Operand2).longValue());
                case 15: return new BigDecimal( ( (
                        (Float) value1Operand1).doubleValue())).subtract( (
                          BigDecimal) value1Operand2);
                case 9: return new Float(((Float) value1Operand1).floatValue()
                    - ((Float) value1Operand2).floatValue());
                case 10: return new Double(((Float) value1Operand1).floatValue()
                    - ((Double) value1Operand2).doubleValue());
                case 20: throw new DatabaseException("DSE4121",new Object[] {"character",value1,"float",value2});
                case 22: throw new DatabaseException("DSE4121",new Object[] {"date",value1,"float",value2});
                case 28: throw new DatabaseException("DSE4121",new Object[] {"time",value1,"float",value2});
                case 29: throw new DatabaseException("DSE4121",new Object[] {"timestamp",value1,"float",value2});
              }
              break;
      // A double on the left gives Double for every numeric right side except BigDecimal.
      case 10: switch(typeOperand2)
            {
                case 3: return new Double(((Double) value1Operand1).doubleValue()
                    - ((Short) value1Operand2).shortValue());
                case 5: return new Double(((Double) value1Operand1).doubleValue()
                    - ((Integer) value1Operand2).intValue());
                case 6: return new Double(((Double) value1Operand1).doubleValue()
                    - ((Long) value1Operand2).longValue());
                case 9: return new Double(((Double) value1Operand1).doubleValue()
                    - ((Float) value1Operand2).floatValue());
                case 10: return new Double(((Double) value1Operand1).doubleValue()
                    - ((Double) value1Operand2).doubleValue());
                case 15: return new BigDecimal( ( (
                        (Double) value1Operand1).doubleValue())).subtract( (
                          BigDecimal) value1Operand2);
                case 20: throw new DatabaseException("DSE4121",new Object[] {"character",value1,"double",value2});
                case 22: throw new DatabaseException("DSE4121",new Object[] {"date",value1,"double",value2});
                case 28: throw new DatabaseException("DSE4121",new Object[] {"time",value1,"double",value2});

                case 29:
                throw new DatabaseException("DSE4121",new Object[] {"timestamp",value1,"double",value2});
              }
              break;
      // Character values cannot be subtracted: a pair of strings raises DSE529, and a string
      // against any other type raises DSE4121.
      case 20: switch(typeOperand2)
            {
                case 3:
                throw new DatabaseException("DSE4121",new Object[] {"character",value1,"short",value2});

                case 5: throw new DatabaseException("DSE4121",new Object[] {"character",value1,"int",value2});
                case 6:
                throw new DatabaseException("DSE4121",new Object[] {"character",value1,"long",value2});
                case 9: throw new DatabaseException("DSE4121",new Object[] {"character",value1,"float",value2});
                case 10: throw new DatabaseException("DSE4121",new Object[] {"character",value1,"double",value2});
                case 15:
                throw new DatabaseException("DSE4121",new Object[] {"character",value1,"bigdecimal",value2});
                case 20:
                throw new DatabaseException("DSE529",new Object[] {"String"});
                case 28:throw new DatabaseException("DSE4121",new Object[] {"character",value1,"time",value2});
                case 22:throw new DatabaseException("DSE4121",new Object[] {"character",value1,"date",value2});
                case 29:
                throw new DatabaseException("DSE4121",new Object[] {"character",value1,"timestamp",value2});
              } break;
      // Only time minus time is computed here, and the result is the Timestamp built by
      // subtractTimes.
      case 28:switch(typeOperand2)
            {
                case 3: throw new DatabaseException("DSE4121",new Object[] {"short",value1,"time",value2});
                case 5: throw new DatabaseException("DSE4121",new Object[] {"integer",value1,"time",value2});
                case 6: throw new DatabaseException("DSE4121",new Object[] {"long",value1,"time",value2});
                case 9: throw new DatabaseException("DSE4121",new Object[] {"float",value1,"time",value2});
                case 10: throw new DatabaseException("DSE4121",new Object[] {"double",value1,"time",value2});
                case 15:
                throw new DatabaseException("DSE4121",new Object[] {"bigdecimal",value1,"time",value2});

                case 20: throw new DatabaseException("DSE4121",new Object[] {"character",value1,"time",value2});
                case 28:
                    return this.subtractTimes( (Time) value1Operand1, (Time)
                                         value1Operand2);
                case 22:  throw new DatabaseException("DSE4121",new Object[] {"date",value1,"time",value2});
                case 29:  throw new DatabaseException("DSE4121",new Object[] {"timestamp",value1,"time",value2});
               } break;
      // Only date minus date is computed here, as a gap laid out from the date base by
      // subtractDates.
      case 22: switch(typeOperand2)
            {
                case 3:throw new DatabaseException("DSE4121",new Object[] {"short",value1,"date",value2});
                case 5:throw new DatabaseException("DSE4121",new Object[] {"integer",value1,"date",value2});
                case 6:throw new DatabaseException("DSE4121",new Object[] {"long",value1,"date",value2});
                case 9:throw new DatabaseException("DSE4121",new Object[] {"float",value1,"date",value2});
                case 10:throw new DatabaseException("DSE4121",new Object[] {"double",value1,"date",value2});
                case 15:throw new DatabaseException("DSE4121",new Object[] {"bigdecimal",value1,"date",value2});
                case 20:throw new DatabaseException("DSE4121",new Object[] {"character",value1,"date",value2});
                case 28:throw new DatabaseException("DSE4121",new Object[] {"time",value1,"date",value2});
                case 22:
                    return this.subtractDates( (Date) value1Operand1, (Date)
                                         value1Operand2);
                case 29:throw new DatabaseException("DSE4121",new Object[] {"timestamp",value1,"date",value2});
               } break;
      // Only timestamp minus timestamp is computed here, through subtractTimestamps.
      case 29: switch(typeOperand2)
            {
                case 3: throw new DatabaseException("DSE4121",new Object[] {"short",value1,"timestamp",value2});
                case 5:  throw new DatabaseException("DSE4121",new Object[] {"integer",value1,"timestamp",value2});
                case 6: throw new DatabaseException("DSE4121",new Object[] {"long",value1,"timestamp",value2});
                case 9:throw new DatabaseException("DSE4121",new Object[] {"float",value1,"timestamp",value2});
                case 10:throw new DatabaseException("DSE4121",new Object[] {"double",value1,"timestamp",value2});
                case 15:throw new DatabaseException("DSE4121",new Object[] {"bigdecimal",value1,"timestamp",value2});
                case 20:throw new DatabaseException("DSE4121",new Object[] {"character",value1,"timestamp",value2});
                case 28:throw new DatabaseException("DSE4121",new Object[] {"time",value1,"timestamp",value2});
                case 22:throw new DatabaseException("DSE4121",new Object[] {"date",value1,"timestamp",value2});
                case 29:
                    return this.subtractTimestamps( (Timestamp) value1Operand1,
                                                   (Timestamp) value1Operand2);
               } break;
    }
    // Reached only for type codes outside the ten that getTypeCode produces, because every inner
    // switch covers all ten and either returns or throws.
    throw new DatabaseException("DSE475", null);
  }

  /*
   * Type codes: 3 short, 5 int, 6 long, 9 float, 10 double, 15 BigDecimal,
   * 20 character, 22 date, 28 time, 29 timestamp.
   */
  private int getTypeCode(Object val) throws DatabaseException
  {
    // java.sql.Time and Timestamp extend java.util.Date but not java.sql.Date, so each reaches its
    // own branch whatever the order of the checks. Any other class, such as Byte or Boolean,
    // raises DSE514 with the class. A null never gets here, because evaluate returns before
    // calling this.
    if (val instanceof Integer)
    {
      return 5;
    }
    else if (val instanceof Float)
    {
      return 9;
    }
    else if (val instanceof Double)
    {
      return 10;
    }
    else if (val instanceof Long)
    {
      return 6;
    }
    else if (val instanceof String)
    {
      return 20;
    }
    else if (val instanceof Short)
    {
      return 3;
    }
    else if (val instanceof BigDecimal)
    {
      return 15;
    }
    else if (val instanceof Time)
    {
      return 28;
    }
    else if (val instanceof Date)
    {
      return 22;
    }
    else if (val instanceof Timestamp)
    {
      return 29;
    }
    else
    {
      throw new DatabaseException("DSE514", new Object[] {val.getClass()});
    }
  }

  /**
   * Built once and then cached: the left side's descriptors followed by the term's. The first term
   * descriptor gets " - " plus the term text as its description. These descriptor objects are
   * changed in place, and the term must return at least one descriptor.
   */
  public ColumnDescriptor[] getColumnDetails() throws DatabaseException
  {

    if (this.columnDetails == null)
    {
      ColumnDescriptor cd[] = numericValueExpression.getColumnDetails();
      ColumnDescriptor cd1[] = term.getColumnDetails();
      cd1[0].setDescription(" - " + this.term.toString());

      columnDetails = new ColumnDescriptor[cd.length + cd1.length];
      int i = 0;
      for (; i < cd.length; i++)
      {
        columnDetails[i] = cd[i];
      }

      for (int j = 0; j < cd1.length; j++, i++)
      {
        columnDetails[i] = cd1[j];
        // Only the term's descriptors are marked derived; the left side's keep whatever flag they
        // already had.
        this.columnDetails[i].setDerived(true);
      }
    }

    return columnDetails;

  }

  /**
   * Joins values by the same rule as getAllOperands: left side first, null sides skipped, and null
   * when both sides give nothing.
   */
  public Object[] getAllValues(Object x) throws DatabaseException {
    Object[] a=numericValueExpression.getAllValues(x);
    Object[] b=term.getAllValues(x);
    int length=0;
    if(a!=null)length+=a.length;
    if(b!=null)length+=b.length;
    if(length==0)return null;
    Object[] objectarr=new Object[length];
    int j=0;
    if(a!=null)
      for (int i=0;i<a.length;i++,j++)
      {
        objectarr[j]=a[i];
      }
    if(b!=null)
      for (int i=0;i<b.length;i++,j++)
      {
        objectarr[j]=b[i];
      }
    return objectarr;
  }

  /**
   * Adds the left side's columns, then the term's, to the caller's list; duplicates are not
   * removed here.
   */
  public void collectColumns(ArrayList arrayList) throws DatabaseException
  {
    this.numericValueExpression.collectColumns(arrayList);
    this.term.collectColumns(arrayList);
  }

  /**
   * Fills the shared list with tables in the same order, left side before term.
   */
  public void collectTables(ArrayList arrayList) throws DatabaseException
  {
    this.numericValueExpression.collectTables(arrayList);
    this.term.collectTables(arrayList);
  }

  /**
   * A subtraction is scalar: if either side has a degree above one it raises DSE213, otherwise the
   * degree is 1.
   */
  public int getDegree() throws DatabaseException
  {
    if (this.numericValueExpression.getDegree() > 1 ||
        this.term.getDegree() > 1)
    {
      throw new DatabaseException("DSE213", null);
    }
    return 1;

  }

  /**
   * Same check against each side's maximum degree, raising DSE325 instead.
   */
  public int getMaxDegree() throws DatabaseException
  {
    if (this.numericValueExpression.getMaxDegree() > 1 ||
        this.term.getMaxDegree() > 1)
    {
      throw new DatabaseException("DSE325", null);
    }
    return 1;
  }

  /**
   * Moves the time's instant back by the date's local hour, minute and second; milliseconds are
   * not taken off. Calendar.add carries into the day, so a time of 00:10:00 minus a clock of
   * 00:20:00 lands on 23:50:00 of the previous day.
   */
  private Date subtractDateFromTime(Time t, Date d) throws DatabaseException
  {
    otherCalendar.setTime(d);
    calendar.setTime(new Date(t.getTime()));
    calendar.add(Calendar.SECOND, -1 * otherCalendar.get(Calendar.SECOND));
    calendar.add(Calendar.MINUTE, -1 * otherCalendar.get(Calendar.MINUTE));
    calendar.add(Calendar.HOUR_OF_DAY, -1 * otherCalendar.get(Calendar.HOUR_OF_DAY));
    return new Date(calendar.getTime().getTime());
  }

  /**
   * Lays the signed gap between the two dates out from the date base; the two branches together
   * come to base plus d1 minus d2. For example, 1970-01-11 minus 1970-01-01 gives ten days after
   * the base, 1970-01-11, and equal dates give the base itself.
   */
  private Date subtractDates(Date d1, Date d2) throws DatabaseException
  {
    final long day1Millisecond = d1.getTime();
    final long day2Millisecond = d2.getTime();
    long base = dateBase.getTime();

    if (day1Millisecond < day2Millisecond)
    {
      base = base - (day2Millisecond - day1Millisecond);
    }
    else if (day1Millisecond > day2Millisecond)
    {
      base = base + (day1Millisecond - day2Millisecond);
    }
    return new Date(base);
  }

  /**
   * Same clock-field shift as subtractDateFromTime, but the instant comes from the timestamp and
   * the result is a Timestamp. Any part of the nanoseconds finer than a millisecond is not carried
   * over.
   */
  private Timestamp subtractDateFromTimestamp(Timestamp t, Date d) throws
      DatabaseException
  {
    otherCalendar.setTime(d);
    calendar.setTime(new Date(t.getTime()));
    calendar.add(Calendar.SECOND, -1 * otherCalendar.get(Calendar.SECOND));
    calendar.add(Calendar.MINUTE, -1 * otherCalendar.get(Calendar.MINUTE));
    calendar.add(Calendar.HOUR_OF_DAY, -1 * otherCalendar.get(Calendar.HOUR_OF_DAY));
    return new Timestamp(calendar.getTime().getTime());
  }

  /**
   * The date supplies the hour, minute and second that are taken off, the time supplies the
   * instant, and the result is returned as a Time.
   */
  private Time subtractTimeFromDate(Date d, Time t) throws DatabaseException
  {
    otherCalendar.setTime(d);
    calendar.setTime(new Date(t.getTime()));
    calendar.add(Calendar.SECOND, -1 * otherCalendar.get(Calendar.SECOND));
    calendar.add(Calendar.MINUTE, -1 * otherCalendar.get(Calendar.MINUTE));
    calendar.add(Calendar.HOUR_OF_DAY, -1 * otherCalendar.get(Calendar.HOUR_OF_DAY));
    return new Time(calendar.getTime().getTime());
  }

  /**
   * Takes t2's local hour, minute and second off t1's full instant in three Calendar.add steps.
   * For example, 10:30:00 minus 01:15:20 goes to 10:29:40, then 10:14:40, then 09:14:40, on the
   * same day as t1's instant; t2's milliseconds are ignored.
   */
  private Timestamp subtractTimes(Time t1, Time t2) throws DatabaseException
  {
    otherCalendar.setTime(new Date(t2.getTime()));
    calendar.setTime(new Date(t1.getTime()));
    calendar.add(Calendar.SECOND, -1 * otherCalendar.get(Calendar.SECOND));
    calendar.add(Calendar.MINUTE, -1 * otherCalendar.get(Calendar.MINUTE));
    calendar.add(Calendar.HOUR_OF_DAY, -1 * otherCalendar.get(Calendar.HOUR_OF_DAY));
    return new Timestamp(calendar.getTime().getTime());
  }

  /**
   * Moves the timestamp back by the time's clock fields and crosses midnight when needed: 02:00
   * minus 03:00:00 gives 23:00 of the day before.
   */
  private Timestamp subtractTimeFromTimestamp(Timestamp t1, Time t2) throws
      DatabaseException
  {
    otherCalendar.setTime(new Date(t2.getTime()));
    calendar.setTime(new Date(t1.getTime()));
    calendar.add(Calendar.SECOND, -1 * otherCalendar.get(Calendar.SECOND));
    calendar.add(Calendar.MINUTE, -1 * otherCalendar.get(Calendar.MINUTE));
    calendar.add(Calendar.HOUR_OF_DAY, -1 * otherCalendar.get(Calendar.HOUR_OF_DAY));
    return new Timestamp(calendar.getTime().getTime());
  }

  // shifts the first timestamp back by the distance of the second one from the date base
  private Timestamp subtractTimestamps(Timestamp t1, Timestamp t2) throws
      DatabaseException
  {
    final java.util.Date day2NTime12am = new Date(t2.getTime());
    final java.util.Date day1Time = new Date(t1.getTime());

    final long day2Millisecond = day2NTime12am.getTime();
    final long base = dateBase.getTime();
    long day1Millisecond = day1Time.getTime();

    // The two branches together take (t2 minus base) off t1: with t2 two hours after the base, t1
    // moves back two hours, and a t2 before the base moves t1 forward.
    if (day2Millisecond < base)
    {
      day1Millisecond = day1Millisecond + (base - day2Millisecond);
    }
    else if (day2Millisecond > base)
    {
      day1Millisecond = day1Millisecond - (day2Millisecond - base);
    }
    // Going through the calendar keeps the same millisecond value; only the sub-millisecond
    // nanoseconds of t1 are lost when the Timestamp is rebuilt.
    calendar.setTime(new Date(day1Millisecond));
    return new Timestamp(calendar.getTime().getTime());

  }

  /**
   * The date supplies the hour, minute and second that are taken off; the timestamp supplies the
   * instant and the type of the result.
   */
  private Timestamp subtractTimestampFromDate(Date d, Timestamp t) throws
      DatabaseException
  {
    otherCalendar.setTime(d);
    calendar.setTime(new Date(t.getTime()));
    calendar.add(Calendar.SECOND, -1 * otherCalendar.get(Calendar.SECOND));
    calendar.add(Calendar.MINUTE, -1 * otherCalendar.get(Calendar.MINUTE));
    calendar.add(Calendar.HOUR_OF_DAY, -1 * otherCalendar.get(Calendar.HOUR_OF_DAY));
    return new Timestamp(calendar.getTime().getTime());
  }

  /**
   * The time supplies the clock fields that are taken off and the timestamp the instant, the same
   * work as subtractTimeFromTimestamp with the arguments in the other order.
   */
  private Timestamp subtractTimestampFromTime(Time t, Timestamp t1) throws
      DatabaseException
  {

    otherCalendar.setTime(new java.util.Date(t.getTime()));
    calendar.setTime(new java.util.Date(t1.getTime()));
    calendar.add(Calendar.SECOND, -1 * otherCalendar.get(Calendar.SECOND));
    calendar.add(Calendar.MINUTE, -1 * otherCalendar.get(Calendar.MINUTE));
    calendar.add(Calendar.HOUR_OF_DAY, -1 * otherCalendar.get(Calendar.HOUR_OF_DAY));
    return new Timestamp(calendar.getTime().getTime());
  }

  /**
   * Merges both sides' access keys into one compound key. Compound inputs are flattened into their
   * children, simple inputs are kept and raise the highest level seen, and any other input only
   * adds its level. Both sides must return non-null arrays.
   */
  public ColumnDef[] buildAccessKeys() throws DatabaseException
  {
    ArrayList arr = new ArrayList(5);
    ColumnDef[] a1 = numericValueExpression.buildAccessKeys();
    ColumnDef[] a2 = term.buildAccessKeys();

    ColumnDef[] a3 = new ColumnDef[a1.length + a2.length];
    System.arraycopy(a1, 0, a3, 0, a1.length);
    System.arraycopy(a2, 0, a3, a1.length, a2.length);

    boolean isCompound = false;
    int maxLevel = -1;
    int level;
    for (int i = 0; i < a3.length; i++)
    {

      // The children's levels are not checked, and any compound input turns off the level
      // alignment further down.
      if (a3[i].isCompound())
      {
        arr.addAll(Arrays.asList(a3[i].
                                 getChildren()));
        isCompound = true;
      }
      else if (a3[i].isSimple())
      {
        arr.add(a3[i]);
        level = a3[i].getLevel();
        if (maxLevel < level)
        {
          maxLevel = level;
        }

      }
      else
      {
        level = a3[i].getLevel();
        if (maxLevel < level)
        {
          maxLevel = level;
        }
      }

    }
    ColumnDef[] b1 = (ColumnDef[]) arr.toArray(new ColumnDef[0]);
    // When no simple or child keys were collected, the whole subtraction becomes one text key at
    // the highest level seen, or -1 if no input had a level.
    if (b1.length == 0)
    {
      ColumnDef cdef = new ColumnDef();
      cdef.setText( (this.numericValueExpression + " - " + this.term));
      cdef.setLevel(maxLevel);
      return new ColumnDef[] {cdef};
    }
    else if (b1.length == 1)
    {
      // A single collected key is wrapped in a compound holder, and its level is left as it was.
      ColumnDef cdef = new ColumnDef();
      cdef.setChildren(b1);
      cdef.setCompound(true);
      return new ColumnDef[] {cdef};
    }
    // With only plain keys, each key is set in place to the shared highest level; for example,
    // levels 1 and 3 both become 3.
    if (isCompound == false && maxLevel != -1)
    {
      for (int i = 0; i < b1.length; i++)
      {
        b1[i].setLevel( maxLevel);
      }
    }

    ColumnDef cdef = new ColumnDef();
    cdef.setChildren(b1);
    cdef.setCompound(true);
    return new ColumnDef[] {cdef};
  }

  /**
   * Passes the same target and value to the left side and then to the term; an exception from the
   * left side stops the term's call.
   */
  public void assignValue(Target assignmentTarget,
                          Object object) throws DatabaseException
  {

    this.numericValueExpression.assignValue(assignmentTarget, object);
    this.term.assignValue(assignmentTarget, object);

  }
}
