package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.daffodildb.grammar.NodeText;

/**
 * Insert columns and their source: {@code <insert column list> <insert source>}.
 */
public class ColumnsAndSource {
  public InsertColumnList _insertcolumnlist1;
  public Object _insertsource0;

  public String toString() {
    return NodeText.join(new Object[] {_insertcolumnlist1, _insertsource0});
  }
}
