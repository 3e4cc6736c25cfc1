/*
 * Combines a left row value expression with a right InPredicateValue into one predicate
 * expression. Many methods send the same call to both sides, or join their results with the left
 * part first. getColumnDetails builds and caches the joined column descriptors, and keeps the left
 * and right halves separately. prepare, evaluate, createPlan and the column helpers read those
 * caches, so prepare or getColumnDetails has to run before them. evaluate picks a ValueEvaluator
 * on its first call and reuses it afterwards. The choice depends on the right side's kind, the
 * column types and whether a "?" parameter is bound to NullValue.
 */
package com.daldalix.daffodildb.server.predicate;

import com.daldalix.common.order.DefaultOrder;
import com.daldalix.common.utils.ResultCodes;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.client.NullValue;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.query.common.Accumulator;
import com.daldalix.daffodildb.server.query.common.ColumnDef;
import com.daldalix.daffodildb.server.query.common.ColumnDescriptor;
import com.daldalix.daffodildb.server.query.common.ColumnInfoProvider;
import com.daldalix.daffodildb.server.query.common.ColumnName;
import com.daldalix.daffodildb.server.query.common.ColumnType;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.query.common.ValueComparator;
import com.daldalix.daffodildb.server.query.expression.subquery.SubQueryColumn;
import com.daldalix.daffodildb.server.query.plan.access.column.ColumnMatch;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.query.plan.access.column.ValueList;
import com.daldalix.daffodildb.server.query.plan.node.QueryNode;
import com.daldalix.daffodildb.server.predicate3.QueryOperations;
import com.daldalix.daffodildb.server.query.plan.node.QuerySpecification;
import com.daldalix.daffodildb.server.query.plan.result.Row;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.variable.Operation;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;

import java.util.ArrayList;
import java.util.Arrays;

public class CombinedValueExpression implements DbObject,Expression, Evaluable, Accumulator, Visitable, ResultCodes, Orderable, ColumnInfoProvider {

  /**
   * Computes the flag once from both sides and caches it in subQueryFlag. Later calls return the
   * cached value, even if either side has been replaced since.
   */
  public boolean isSubQuery() throws DatabaseException {
    if (subQueryFlag == null)
      subQueryFlag = new Boolean(rowValueExpression.isSubQuery()||inPredicateValue.isSubQuery());
    return subQueryFlag;
  }
  public CombinedValueExpression() {
  }
  /**
   * Not supported: always throws DSE565 with the method name as its argument. getCost and execute
   * behave the same way.
   */
  public byte[] getColumnBytes(Object data) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getColumnBytes()"});
  }

  public void replaceColumns(ColumnDescriptor[] oldColumns, ColumnDescriptor[] newColumns) throws DatabaseException {
    rowValueExpression.replaceColumns(oldColumns, newColumns);
    inPredicateValue.replaceColumns(oldColumns, newColumns);
  }

  public void accept(Operation op, ColumnName[] params) throws DatabaseException {
  }

  public void acceptVisitor(Operation op) throws DatabaseException {
  }

  /**
   * Cached result of isSubQuery; null until the first call.
   */
  private Boolean subQueryFlag = null;
  public InPredicateValue inPredicateValue;
  public ReservedWord reservedWord;
  public ReservedWord optionalReservedWord;
  public RowValueExpression rowValueExpression;
  /**
   * Left columns followed by right columns, built once by getColumnDetails. columnDetails1 and
   * columnDetails2 keep the two halves.
   */
  public ColumnDescriptor[] columnDetails;
  private ColumnDescriptor[] columnDetails1,columnDetails2;
  private boolean array;
  private boolean indexing;
  private boolean subQuery;
  private int cardinality1;
  private Object[][] object;
  /**
   * Evaluator chosen by the first evaluate call; null until then.
   */
  private ValueEvaluator runable;
  private QuerySpecification querySpecification;


  /**
   * Joins the left references and then the right ones into a new array, treating a null side as
   * empty. Returns null when both sides give nothing. For example, left [a] and right [b, c] give
   * [a, b, c].
   */
  public ColumnReference[] getRowsFor(ColumnName[] tables) throws
      DatabaseException {
    ColumnReference[] left, right;
    left = rowValueExpression.getRowsFor(tables);
    right = inPredicateValue.getRowsFor(tables);
    int count = 0;
    if (left != null)count += left.length;
    if (right != null)count += right.length;
    if (count == 0)return null;
    ColumnReference[] rows = new ColumnReference[count];
    int index = 0;
    if (left != null) {
      for (; index < left.length; index++) {
        rows[index] = left[index];
      }
    }
    if (right != null) {
      // index carries on from where the left copy stopped, so the right elements land after the
      // left ones.
      for (int ii = 0; ii < right.length; index++, ii++) {
        rows[index] = right[ii];
      }
    }
    return rows;
  }

  public double toDouble(long value,boolean isUpdatable) throws DatabaseException {
    return (double)value;
  }

  /**
   * Collects, in column order, the names of the descriptors whose kind is 2. columnDetails must
   * already be filled, or reading its length throws NullPointerException.
   */
  public String[] getSpecialColumnNames() throws DatabaseException {
    ArrayList arr = new ArrayList();
    int length = columnDetails.length;
    for(int i=0;i<length;i++){
      if(columnDetails[i].getKind() == 2)
        arr.add(columnDetails[i].getName());
    }
    return (String[])arr.toArray(new String[0]);
  }

  public long toLong(long value) throws DatabaseException {
    return value;
  }

  /**
   * Gathers the distinct ColumnNames of all columns except those of kinds 3 and 13. A single
   * ColumnMatch comes back only when exactly one name remains and it matches one of the context's
   * column names, ignoring case. Otherwise the lookup result carries this whole expression
   * instead.
   */
  public ColumnLookup findSingleColumn(QueryContext qContext) throws
      DatabaseException {
    int len = columnDetails.length;
    ArrayList list = new ArrayList();
    for (int i = 0; i < len; i++) {
      if (columnDetails[i].getKind() != 3 &&columnDetails[i].getKind() !=13 ) {
        ColumnName cName = columnDetails[i].getColumnName();
        if (!list.contains(cName))list.add(cName);
      }
    }
    ColumnName[] temp = (ColumnName[]) list.toArray(new ColumnName[0]);
    if (temp.length != 1)return new ColumnLookupResult(null, this);
    String[] colNames = qContext.getColumnNames();
    int leng = colNames.length;
    String name = temp[0].getName();
    ColumnMatch colName = null;
    for (int i = 0; i < leng; i++) {
      if (colNames[i].equalsIgnoreCase(name)) {
        colName = new ColumnMatch(name, ColumnFactory.create(this), temp[0]);
        return new ColumnLookupResult(new ColumnMatch[]{colName}, null);
      }
    }
    return new ColumnLookupResult(null, this);
  }

  public boolean isUpdatable() throws DatabaseException {
    return false;
  }

  public boolean isDeterministic() throws DatabaseException {
    return false;
  }

  /**
   * Returns 8 when the optional reserved word was parsed and 7 otherwise. evaluate passes the same
   * condition to each evaluator as a boolean.
   */
  public int getType() throws DatabaseException {
    if (optionalReservedWord != null)return 8;
    else return 7;

  }

  public double getCost(DefaultOrder order, String[] tables, Object ci, ColumnName columnName) throws
      DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getCost()"});
  }

  /**
   * Wraps this expression in an ExpressionAdapter inside a WrappedExpression, and adds that to the
   * planner as one node.
   */
  public void addTo(PlanBuilder planner) throws DatabaseException {
    ExpressionAdapter expressionAdapter = new ExpressionAdapter(this);
    WrappedExpression wrappedExpression = new WrappedExpression(
        expressionAdapter);
    planner.addNode(wrappedExpression);
  }

  public Row execute(TableMetadata tableMetadata,
                     DefaultOrder order, String[] tables,
                     ColumnName columnName) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"execute()"});
  }

  public int getOperatorType() throws DatabaseException {
    return 3;
  }

  /**
   * Chooses a plan from the distinct names of the columns whose kind is neither 3 nor 13. A kind-1
   * column stops the scan and gives an EmptyPlan. A subquery with a subquery column reference,
   * zero names, or three or more names give a TablePlan over the expression itself. One name gives
   * a SingleColumnPlan. Two names, such as a and b, give a TablePlan around a CompositePlan that
   * holds a ColumnArrayPlan for [a, b]. columnDetails must already be filled.
   */
  public PlanNode createPlan() throws DatabaseException {
 java.util.ArrayList al = new java.util.ArrayList(5);
    int len = columnDetails.length;
    boolean hasPlaceHolder = false;
    int tempInt=0;
    for (int i = 0; i < len; i++) {
      if (columnDetails[i].getKind()!=3 &&columnDetails[i].getKind() !=13  ){
      tempInt = getColumnType(columnDetails[i]);
   if( tempInt == 1 ){
        hasPlaceHolder = true;
        break;
      }
      String temp = columnDetails[i].getName();
      if (!al.contains(temp))
        al.add(temp);
      }
    }
    if( hasPlaceHolder == true )
      return  new EmptyPlan(this);

    if (this.isSubQuery() && this.containsSubQueryReference())
      return new TablePlan(null, null, ColumnFactory.create(this));
    int lenCT = al.size();
    if (lenCT == 0)
      return new TablePlan(null, null, ColumnFactory.create(this));
    else if (lenCT == 1)
      return new SingleColumnPlan((String) al.get(0),
                                  ColumnFactory.create(this));
    else if (lenCT == 2) {
      ColumnArrayPlan columnArrayplan = new ColumnArrayPlan(( (String[]) al.
          toArray(new String[0])), ColumnFactory.create(this));
      CompositePlan compositePlan = new CompositePlan(new PlanComponent[] {
          columnArrayplan});
      return new TablePlan(null,compositePlan,null);
    } else
      return new TablePlan(null, null, ColumnFactory.create(this));
  }

  /**
   * True when any reference from either side has kind 3 and, cast to SubQueryColumn, holds a
   * non-null subquery.
   */
  private boolean containsSubQueryReference() throws DatabaseException {
     ColumnReference rows[] = getRowsFor((ColumnName[])null);
     int len = rows.length;
     for(int i=0;i<len;i++){
       if(rows[i].getKind()==3 &&((SubQueryColumn)rows[i]).getSubQuery()!=null)return true;
     }
     return false;
   }


 private int getColumnType(ColumnDescriptor colDesc) throws
   DatabaseException {
 return colDesc.getKind();
}

  /**
   * Clones the left side, the reserved word, the optional word (if present) and the right side
   * into a new instance. Cached state such as columnDetails, runable and subQueryFlag is not
   * copied, so the clone rebuilds it on use. reservedWord must be non-null.
   */
  public Object clone() throws CloneNotSupportedException {

    RowValueExpression tempRowValueExpression = (RowValueExpression)rowValueExpression.
        clone();
    ReservedWord tempOptionalReservedWord = null; ;
    if (optionalReservedWord != null)tempOptionalReservedWord = (ReservedWord)
        optionalReservedWord.clone();

    ReservedWord tempReservedWord = (ReservedWord)reservedWord.clone();
    InPredicateValue tempInPredicateValue = (InPredicateValue)inPredicateValue.
        clone();
    CombinedValueExpression combinedValueExpression = new
        CombinedValueExpression();
    combinedValueExpression.rowValueExpression = tempRowValueExpression;
    if (optionalReservedWord != null)combinedValueExpression.
        optionalReservedWord = tempOptionalReservedWord;
    combinedValueExpression.reservedWord = tempReservedWord;
    combinedValueExpression.inPredicateValue = tempInPredicateValue;
    return combinedValueExpression;
  }

  /**
   * Joins the parts with two spaces, with the optional word between the left side and the reserved
   * word, then trims the leading spaces.
   */
  public String toString() {
    StringBuffer buff = new StringBuffer();
    buff.append("  ");
    buff.append(rowValueExpression.toString());
    if (optionalReservedWord != null) if (optionalReservedWord != null) {
      buff.append("  ");
      buff.append(optionalReservedWord.toString());
    }
    buff.append("  ");
    buff.append(reservedWord.toString());
    buff.append("  ");
    buff.append(inPredicateValue.toString());
    return buff.toString().trim();
  }

  /**
   * Fills the column caches before collecting references, then appends the right side's references
   * after the left side's through QueryOperations.appendColumns.
   */
  public ColumnReference[] getRows(ExecutionContext context) throws
      DatabaseException {
    getColumnDetails();

    ColumnReference[] left = rowValueExpression.getRows(context);
    ColumnReference[] right = inPredicateValue.getRows(context);
    ColumnReference[] rows = QueryOperations.appendColumns(left,right);
    rowValueExpression.getFixedLength();
    inPredicateValue.getFixedLength();

    return rows;
  }

  /**
   * True if any descriptor has kind 2 or is dynamic. evaluate applies this to the right-hand
   * columns to choose an array-based evaluator.
   */
  private boolean containsUniqueColumn(ColumnDescriptor[] temp) throws
      DatabaseException {
    int len = temp.length;
    for (int i = 0; i < len; i++)
      if (temp[i].getKind() == 2 || temp[i].isDynamic())return true;
    return false;
  }

  /**
   * Calls usually just delegate to runable; the catch path runs while it is still null. That path
   * picks ReferenceEvaluator for a ValueList right side. It picks an index evaluator when the left
   * side is not a "?" bound to NullValue and canPushDown allows it. Otherwise it picks
   * ArrayEvaluator or ValueListEvaluator. ValueListEvaluator receives the right side's values,
   * evaluated from this first call's data, and keeps them for later calls.
   */
  public Object evaluate(Object data) throws DatabaseException {
    Object ret = null;
    try {
      ret = runable.evaluate(data);
    }
    catch (NullPointerException ex) {
      // The evaluator is chosen on first use
      if(inPredicateValue instanceof ValueList)
        runable = new ReferenceEvaluator (rowValueExpression,inPredicateValue,optionalReservedWord!=null);
      else {
          // Fills columnDetails1 and columnDetails2, which isNullPlaceholder, canPushDown and
          // containsUniqueColumn read below.
          getColumnDetails();
          if(!isNullPlaceholder(data)  && canPushDown()){
            if(containsUniqueColumn(columnDetails2))
              runable = new ArrayIndexEvaluator(rowValueExpression,inPredicateValue,optionalReservedWord != null,columnDetails1[0].getTypeCode());
            else
              runable = new ColumnIndexEvaluator(rowValueExpression,inPredicateValue,optionalReservedWord != null,new ColumnType(columnDetails1[0].getTypeCode(),columnDetails1[0].getScale()));
          }
          else
            if(containsUniqueColumn(columnDetails2))
              runable = new ArrayEvaluator(rowValueExpression,inPredicateValue,optionalReservedWord!=null);
            else
              runable = new ValueListEvaluator(rowValueExpression, (Object[])inPredicateValue.
                                                evaluate(data),optionalReservedWord!=null);
      }
    // Evaluates with the evaluator just chosen. Later calls go straight through the try block.
    return runable.evaluate(data);
    }
    return ret;
  }

  /**
   * In array mode, compares column by column and returns the first non-zero result, or 0 when all
   * are equal. Otherwise it sorts leftmost in place. It returns 0 or -1 from comparing leftItem[0]
   * with the smallest value, and 0 or 1 from comparing it with the largest. It then checks the
   * middle positions pair by pair, returning 0 on the first equal pair and 2 when none matched.
   */
  private Object compareValues(Object[] leftItem,Object[] leftmost) throws DatabaseException {
    int noOfColumns = leftmost.length;
    int value = 0;
    if (array) {
      value = 0;
      for (int i = 0; i < noOfColumns; i++) {
        value =
            ValueComparator.compare(
                leftItem[i], leftmost[i]);
        if (value != 0)return new Integer(value);
      }
      return new Integer(value);
    }
    Arrays.sort(leftmost);
    value =
        ValueComparator.compare(
            leftItem[0], leftmost[0]);
    if (value == 0 || value == -1)return new Integer(value);
    value =
        ValueComparator.compare(
            leftItem[0], leftmost[noOfColumns - 1]);
    if (value == 0 || value == 1)return new Integer(value);
    for (int i = 1; i < noOfColumns - 1; i++) {
      value =
          ValueComparator.compare(
              leftItem[i], leftmost[i]);
      if (value == 0)return new Integer(value);
    }
    // No match found
    return new Integer(2);
  }

  private Object findMatchingRow(Object[] leftItem) throws DatabaseException {
    int noOfColumns = leftItem.length;

    if (object == null) {
      object = null;
      if (object.length == 0)return ResultCodes.ONE;
      for (int i = 0; i < noOfColumns; i++)
        Arrays.sort((Object[]) object[i]);
    }
    // For each column, a result of 0 or -1 against the first stored value, or 0 or 1 against the
    // last, is returned at once.
    int value = 0;
    int len = object[0].length;
    for (int i = 0; i < noOfColumns; i++) {
      value =
          ValueComparator.compare(
              leftItem[i], object[i][0]);
      if (value == 0 || value == -1)
        return new Integer(value);
      value =
          ValueComparator.compare(
              leftItem[i], object[i][len - 1]);
      if (value == 0 || value == 1)
        return new Integer(value);
    }
    value = 0;
    // Scans the interior positions. At each one, the inner loop stops at the first unequal column,
    // so value stays 0 only when every column equals object[j][i], and then 0 is returned. A
    // result of 2 means no interior position matched.
    for (int i = 1; i < len - 1; i++) {
      for (int j = 0; j < noOfColumns; j++) {
        value = ValueComparator.compare(leftItem[j] ,object[j][i]);
if (value != 0) break;
      }
// Match
if (value==0){
  return new Integer (value);
}
    }
    // No match found
    return new Integer(2);
  }

  /**
   * Descends through nested arrays. At the first level whose element is not an array, it adds that
   * whole level as one row and stops scanning it. For example, {{1,2},{3,4}} yields the rows {1,2}
   * and {3,4}, and a flat {1,2} yields the single row {1,2}.
   */
  private Object[][] flattenRows(Object[] rows) throws DatabaseException {
    ArrayList list = new ArrayList();
    for (int i = 0; i < rows.length; i++) {
      if (rows[i] instanceof Object[])list.addAll(Arrays.asList(flattenRows( (
          Object[])
          rows[i])));
      else {
        list.add(rows);
        return (Object[][])list.toArray(new Object[0][]);
      }
    }
    return (Object[][])list.toArray(new Object[0][]);
  }

  /**
   * Same joining as getRowsFor, applied to evaluated values: left values, then right values, and
   * null when both sides are null or empty.
   */
  public Object[] getValues(Object data) throws DatabaseException {
    Object[] left;
    left = rowValueExpression.getValues(data);
    Object[] right;
    right = inPredicateValue.getValues(data);
    int count = 0;
    if (left != null)count += left.length;
    if (right != null)count += right.length;
    if (count == 0)return null;
    Object[] row = new Object[count];
    int index = 0;
    if (left != null) {
      for (; index < left.length; index++) {
        row[index] = left[index];
      }
    }
    if (right != null) {
      for (int ii = 0; ii < right.length; index++, ii++) {
        row[index] = right[ii];
      }
    }
    return row;
  }

  /**
   * Builds the cache once, keeping the left and right halves in columnDetails1 and columnDetails2.
   * Later calls return the same array, even if either side has changed.
   */
  public ColumnDescriptor[] getColumnDetails() throws DatabaseException {
    if (columnDetails == null) {
      columnDetails1 = rowValueExpression.getColumnDetails();
      columnDetails2 = inPredicateValue.getColumnDetails();
      columnDetails = new ColumnDescriptor[ columnDetails1.length +
          columnDetails2.length];
      int i;
      for (i = 0; i < columnDetails1.length; i++)
        columnDetails[i] = columnDetails1[i];
      for (int ii = 0; ii < columnDetails2.length; ii++, i++)
        columnDetails[i] = columnDetails2[ii];
    }
    return columnDetails;
  }
  public int countMatches(ArrayList list) throws DatabaseException {
    return 0;
  }

  /**
   * Ignores params: the first list is always empty and the second holds only this expression.
   */
  public ArrayList[] splitByColumns(String[] params) throws DatabaseException {
    getColumnDetails();
    ArrayList list1 = new ArrayList();
    ArrayList list2 = new ArrayList();
    list2.add(this);
return new ArrayList[]{list1,list2};
  }

  /**
   * Gathers every column's type code and passes them to isAllTwenty; columnDetails must already be
   * filled.
   */
  public boolean hasOnlyConstants() throws DatabaseException {
   java.util.ArrayList al = new java.util.ArrayList(5);
   for (int i = 0; i < columnDetails.length; i++) {
     al.add(new Integer (columnDetails[i].getTypeCode()));
   }
   return isAllTwenty(al);
 }

 /**
  * Returns false only for a mix, where some codes are 20 and some are not. Integer.hashCode is the
  * int value itself, so {20, 20} and {4, 4} give true, while {20, 4} gives false.
  */
 private boolean isAllTwenty(ArrayList list ) throws DatabaseException {
   if(list.contains(new Integer(20))){
     Integer[] temp=(Integer[])list.toArray(new Integer[0]);
     int len = temp.length;
     for (int i=0;i<len ;i++){
       if(temp[i].hashCode()!=20)return false;
     }
     return true;
   }
   return true;
 }

  public Object buildResult(ArrayList list1,ArrayList list2, ArrayList list3,ArrayList list4) throws DatabaseException {
    return null;
  }
  /**
   * True when any string in orders is also in dependents. orders must hold only Strings, or the
   * array copy throws ArrayStoreException.
   */
  private boolean containsAny(ArrayList dependents, ArrayList orders) throws DatabaseException {
    String[] columnNames = (String[]) orders.toArray(new String[0]);
    int len = columnNames.length;
    for (int i = 0; i < len; i++) if (dependents.contains(columnNames[i])) return true;
    return false;
  }

  public void addDependencies(ArrayList dependents) throws DatabaseException {
  }
  public void setFlag(boolean flag) throws DatabaseException {
  }
  public void collectColumns(java.util.ArrayList aList)
 throws DatabaseException {
rowValueExpression.collectColumns(aList);
inPredicateValue.collectColumns(aList);
}
public void collectTables(java.util.ArrayList aList) throws DatabaseException{
  rowValueExpression.collectTables(aList);
  inPredicateValue.collectTables(aList);

}
  /**
   * -1 means no fixed length. prepare treats -1 from either side as unknown and skips its length
   * check.
   */
  public int getFixedLength() throws DatabaseException {
    return  -1;
  }

  public int getPrecision() throws DatabaseException {
    return -1;
  }
  public int getPriority(boolean checkColumnEvaluable) throws DatabaseException {
    return 1;
  }
  /**
   * True when any column's string value is exactly "?".
   */
  private boolean hasPlaceholder() throws DatabaseException {
  for (int i = 0; i < columnDetails.length; i++)
    if (columnDetails[i].getStringValue().equals("?"))return true;
  return false;
}

  /**
   * Maps each column definition to its position, in the same order.
   */
  private int[] getSortKeys(ColumnDef[] columnDefs) throws DatabaseException {
  int columnCount = columnDefs.length;
  int[] sortKeys = new int[columnCount];
  for (int i = 0; i < columnCount; i++) {
    sortKeys[i] = columnDefs[i].getPosition();
  }
  return sortKeys;
}

  private boolean hasAggregate(ColumnDef[] columnDefs) throws DatabaseException {
  int columnCount = columnDefs.length;
  for (int i = 0; i < columnCount; i++) if (columnDefs[i].
                                     isComposite()) return true;
  return false;
}
/**
 * Builds the expanded column list. A composite right definition contributes its children, and a
 * non-variable right definition is dropped. Each variable right definition is added after being
 * matched against a left one. Variable left definitions go in front.
 */
public ColumnDef[] getExpandedColumns() throws DatabaseException {
  ColumnDef[] leftdefs = rowValueExpression.getExpandedColumns();
  ColumnDef[] rightdefs = inPredicateValue.getExpandedColumns();
  ColumnDef cdef = null;
  ArrayList columns = new ArrayList(5);
  int llen = leftdefs.length;
  int rlen = rightdefs.length;
  int temp;

  ColumnDef[] subdefs = null;
  int n = 0;
  int maxPosition = -1;
  for (int i = 0; i < rlen; i++) {
    if (rightdefs[i].isComposite()) {
      subdefs = rightdefs[i].getChildren();
      if (subdefs != null)columns.addAll(Arrays.asList(subdefs));
      continue;
    }
    else if (!rightdefs[i].isVariable()) continue;
    // Pairs right definition i with left definition i % llen, cycling through the left side. An
    // llen of 0 makes this throw ArithmeticException.
    temp = i % llen;
    if (!leftdefs[temp].isVariable()) {
      // A single right definition gets type 25. With one left definition, it also takes that
      // definition's name and its position as the only index. With several left definitions, it
      // takes every left position as its indexes.
      if (rlen == 1) {
        if (llen == 1) {
          rightdefs[i].setName(leftdefs[temp].getName());
          rightdefs[i].setType(25);
          rightdefs[i].setIndexes(new int[] {leftdefs[temp].getPosition()});
        }
        else {
          rightdefs[i].setType(25);
          rightdefs[i].setIndexes(getSortKeys(leftdefs));
        }
      }
      else {
        // Several right definitions are renamed to the left name plus a counter that grows with
        // each renamed definition. With left a, b and three right definitions, the names become
        // a0, b1, a2. Each one takes the paired left position as its type.
        rightdefs[i].setName(new StringBuffer().append( (leftdefs[temp].getName())).append(n++).toString());
        rightdefs[i].setType(leftdefs[temp].getPosition());
      }
    }
    columns.add(rightdefs[i]);
    temp = rightdefs[i].getPosition();
    if (maxPosition < temp)maxPosition = temp;
  }
  // Walking backwards while inserting at index 0 keeps the variable left definitions in their
  // original order, ahead of the right ones.
  for (int i = llen - 1; i >= 0; i--) {
    if (leftdefs[i].isVariable()) {
      columns.add(0, leftdefs[i]);
    }
    temp = leftdefs[i].getPosition();
    if (maxPosition < temp)maxPosition = temp;
  }
  return (ColumnDef[]) (columns.toArray(new ColumnDef[0]));
}

/**
 * Stores the node, which must be a QuerySpecification, fills the column caches and prepares both
 * sides. It then rejects mismatched widths with DSE214: fixed lengths 2 and 3 throw, while -1 on
 * either side skips the check.
 */
public void prepare(QueryNode queryNode, Object data) throws DatabaseException {
  this.querySpecification = (QuerySpecification) queryNode;

  getColumnDetails();
  rowValueExpression.prepare(queryNode, data);
  inPredicateValue.prepare(queryNode, data);
  int leftLength = rowValueExpression.getFixedLength();
  int rightLength = inPredicateValue.getFixedLength();
  if (leftLength != -1 && rightLength != -1) {
    if (leftLength != rightLength)
      throw new DatabaseException("DSE214", null);
  }
}
/**
 * Allows an index evaluator only when the left side has exactly one column and the right side is
 * not a single dynamic column. After that, either applyType retypes the right columns, or every
 * right type code must equal the left one.
 */
private boolean canPushDown()throws DatabaseException {

  if(columnDetails1.length != 1||isSingleTrueColumn())return false;

  int leftType = columnDetails1[0].getTypeCode();
  int leftScale = columnDetails1[0].getScale();
  if(this.applyType(leftType,leftScale))
    return true;
  int len = columnDetails2.length;
  for (int i = 0; i < len; i++) {
      if(leftType != columnDetails2[i].getTypeCode())
        return false;
  }
  return true;
}
// Gives every right-hand column the left column's type, if all of them are of kind 3
private boolean applyType(int type,int scale) throws DatabaseException{
  // Returns false at the first column that is not of kind 3; any earlier columns have already been
  // retyped by then.
  int len = columnDetails2.length;
  for (int i = 0; i < len; i++) {
    if (columnDetails2[i].getKind() != 3)
      return false;
      columnDetails2[i].setTypeCode(type);
      // Scale is copied only for types that Datatype.isSized reports as not sized.
      if(Datatype.isSized(type) == false)
        columnDetails2[i].setScale(scale);
  }
 return true;
}
/**
 * True when the right side consists of exactly one dynamic column.
 */
private boolean isSingleTrueColumn() throws DatabaseException {
  if (columnDetails2.length == 1 && columnDetails2[0].isDynamic())
    return true;
  return false;
}
/**
 * Only the first column of each side is checked. If the left's string value is "?", ignoring case,
 * the left side is evaluated against data; otherwise the right's first column is tested the same
 * way. Returns true only when the evaluated value is a NullValue.
 */
private boolean isNullPlaceholder(Object data)throws DatabaseException{
  if(columnDetails1[0].getStringValue().equalsIgnoreCase("?")){
    Object  rightSideData = rowValueExpression.evaluate(data);
    if (rightSideData instanceof NullValue)return true;
  }else if (this.columnDetails2[0].getStringValue().equalsIgnoreCase
      ("?")) {
    Object rightSideData = inPredicateValue.evaluate(data);
    if (rightSideData instanceof NullValue)return true;
  }
  return false;
}
}
