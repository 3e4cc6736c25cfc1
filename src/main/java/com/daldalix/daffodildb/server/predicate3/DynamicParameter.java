package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.QuestionMark;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.variable.ColumnReference;

/**
 * Parse node of {@code <dynamic parameter specification> ::= <question mark>}. As a parameter
 * column its index is its number among the statement's parameters (from 1, in text order), and it
 * holds the value bound for the next run.
 */
public class DynamicParameter implements Column, ColumnReference {
  public QuestionMark _dynamicparameterspecification0;

  private int index;
  private Object value;

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public String getName() {
    return "?" + index;
  }

  /** As a reference a row-change listener keys a condition by (trigger.IndexedEventRegistry). */
  public String getColumnName() {
    return getName();
  }

  public int getColumnIndex() {
    return index;
  }

  public void setColumnIndex(int index) {
    this.index = index;
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public String toString() {
    return NodeText.join(new Object[] {_dynamicparameterspecification0});
  }
}
