/*
 * Holds a parsed column name list as a first name plus an optional tail of comma-led names, and
 * flattens it into an ordered list of plain name strings.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.daffodildb.grammar.NodeText;

import java.util.ArrayList;

/**
 * Parse node of {@code <column name list> ::= <column name> [ { <comma> <column name> }... ]}.
 */
public class PrivilegeColumnList implements Cloneable {
  public ColumnName _columnname1;
  public ColumnListItems _OptRepScomma94843605columnname0;

  /** The column names, in order. */
  public ArrayList getColumns() {
    // The first name is always present and the tail is null when only one name was written; e.g.
    // (a, b, c) gives [a, b, c], with the tail's items holding b and c.
    ArrayList columns = new ArrayList();
    columns.add(_columnname1._columnname0);
    if (_OptRepScomma94843605columnname0 != null) {
      ColumnListItem[] items = _OptRepScomma94843605columnname0._RepScomma94843605columnname0;
      for (int i = 0; i < items.length; i++) {
        columns.add(items[i]._columnname0._columnname0);
      }
    }
    return columns;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {_columnname1, _OptRepScomma94843605columnname0});
  }
}
