package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * The further columns of a sorted column list, in source order: one {@link SortColumnItem} each.
 */
public class SortColumnItems implements Cloneable {
  public SortColumnItem[] _RepScomma94843605columnnameOptascdesctype0;

  /** One {column name, Boolean ascending} per column; ascending unless DESC is given. */
  public Object run(Object applicable) {
    SortColumnItem[] items = _RepScomma94843605columnnameOptascdesctype0;
    Object[][] columns = new Object[items.length][];
    for (int i = 0; i < items.length; i++) {
      boolean ascending = items[i]._Optascdesctype0 == null
          || !"DESC".equalsIgnoreCase((String) items[i]._Optascdesctype0.run(applicable));
      columns[i] = new Object[] {items[i]._columnname1.run(applicable), Boolean.valueOf(ascending)};
    }
    return columns;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {_RepScomma94843605columnnameOptascdesctype0});
  }
}
