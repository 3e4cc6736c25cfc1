/*
 * Evaluates a parenthesised list of columns, each with an optional sort direction, into an array
 * of {column, ascending flag} rows. The first column and its direction live in their own fields.
 * Any further comma-separated columns sit in one repeated-items node, and its run result is
 * spliced in after the first row. clone deep-copies every part and toString rebuilds the text.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.sql.constant.Keywords;
import com.daldalix.daffodildb.server.predicate3.ColumnName;

public class SortedColumnList implements DbObject {

  public Object clone() throws CloneNotSupportedException
  {
    LeftParen leftParen = (LeftParen) _Sleftparen6538802414.clone();
    ColumnName columnName = (ColumnName) _columnname3.clone();


    SortDirection sortDirection = null;
    if (_Optascdesctype2 != null)
      sortDirection = (SortDirection) _Optascdesctype2.clone();

    SortColumnItems sortColumnItem = null;
    if (_OptRepScomma94843605columnnameOptascdesctype1 != null)
      sortColumnItem = (SortColumnItems)
          _OptRepScomma94843605columnnameOptascdesctype1.clone();

    RightParen rightParen = (RightParen) _Srightparen_18748595140.clone();
    SortedColumnList sortedColumnList = new SortedColumnList();
    sortedColumnList._Sleftparen6538802414 = leftParen;
    sortedColumnList._columnname3 = columnName;
    if (_Optascdesctype2 != null)
      sortedColumnList._Optascdesctype2 = sortDirection;

    if (_OptRepScomma94843605columnnameOptascdesctype1 != null)
      sortedColumnList._OptRepScomma94843605columnnameOptascdesctype1 =
          sortColumnItem;

    sortedColumnList._Srightparen_18748595140 = rightParen;
    return sortedColumnList;
  }
  public SortDirection _Optascdesctype2;
  public ColumnName _columnname3;
  public SortColumnItems _OptRepScomma94843605columnnameOptascdesctype1;
  public RightParen _Srightparen_18748595140;
  public LeftParen _Sleftparen6538802414;

  /**
   * Absent optional parts print as empty strings, so the text may hold extra spaces between the
   * parts.
   */
  public String toString()
  {
    return "" + _Sleftparen6538802414 + " " + _columnname3 + " "
        + (_Optascdesctype2 == null ? "" : ("" + _Optascdesctype2)) + " " +
        (_OptRepScomma94843605columnnameOptascdesctype1 == null ? "" : ("" +
        _OptRepScomma94843605columnnameOptascdesctype1))
        + " " + _Srightparen_18748595140;
  }

  // Each entry is {column, ascending flag}; the first column comes before those of the repeated list.
  public Object run(Object applicable) throws DatabaseException
  {
    // With no direction given, the column sorts ascending. With a direction, only a result equal
    // to Keywords.ASC, ignoring case, gives TRUE, and any other word gives FALSE.
    Boolean ascending = Boolean.TRUE;
    if (_Optascdesctype2 != null)
    {
      ascending = new Boolean( ( (String) _Optascdesctype2.run(applicable)).
                     equalsIgnoreCase(
        Keywords.ASC));
    }
    Object obj[] = new Object[]
        {
        _columnname3.run(applicable), ascending
    };

    Object columns[][] = null;

    if (_OptRepScomma94843605columnnameOptascdesctype1 == null)
    {
      columns = new Object[1][];
      columns[0] = obj;
      return columns;
    }

    // The first row is passed to the repeated items' run, whose result the cast requires to be a
    // two-dimensional array. For example, two further columns give count 2 and a result of length
    // 3, with result[0] the first row and result[1..2] the copied rows.
    columns = (Object[][])_OptRepScomma94843605columnnameOptascdesctype1.run(obj);
    int count = columns.length;
    Object result[][] = new Object[count + 1][];
    System.arraycopy(columns, 0, result, 1, count);
    result[0] = obj;
    return result;
  }
}
