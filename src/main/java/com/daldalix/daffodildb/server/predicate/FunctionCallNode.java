/*
 * Describes a parsed set-function call as one result column. Its parts are public fields set from
 * outside. toString joins their text in written order. buildColumns uses that text as the column's
 * only name, through namedColumn, which SetFunctionNode also uses.
 */
package com.daldalix.daffodildb.server.predicate;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.expression.ColumnExpression;

/**
 * The node {@code function ( [quantifier] argument )} of a set function over a value
 * (QueryOperations.createFunctionColumn).
 */
public class FunctionCallNode {
  public FunctionTypeNode functionType;
  public LeftParen leftParen;
  public ReservedWord setQuantifier;
  public ColumnExpression valueExpression;
  public RightParen rightParen;

  /** Its result column, named by its text. */
  public ColumnDescriptor[] buildColumns() {
    return namedColumn(toString());
  }

  /**
   * Package-visible so SetFunctionNode builds its column the same way: one descriptor holding one
   * name.
   */
  static ColumnDescriptor[] namedColumn(String name) {
    ColumnDescriptor column = new ColumnDescriptor();
    column.setColumnNames(new String[] {name});
    return new ColumnDescriptor[] {column};
  }

  /**
   * The order of the fields here sets the column name, so reordering them changes every name built
   * from it.
   */
  public String toString() {
    return NodeText.join(new Object[] {functionType, leftParen, setQuantifier, valueExpression,
        rightParen});
  }
}
