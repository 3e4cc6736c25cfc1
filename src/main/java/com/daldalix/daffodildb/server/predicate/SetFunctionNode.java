/*
 * Describes a parsed COUNT(*) call as one result column. toString joins the text of its four parts
 * in written order, and buildColumns passes that text to FunctionCallNode.namedColumn, so the
 * column is named exactly as the call was written.
 */
package com.daldalix.daffodildb.server.predicate;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.AsteriskNode;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;

/**
 * The node {@code COUNT(*)} (QueryOperations.createCountAllColumn).
 */
public class SetFunctionNode {
  public ReservedWord functionName;
  public LeftParen leftParen;
  public AsteriskNode asterisk;
  public RightParen rightParen;

  /** Its result column, named by its text. */
  public ColumnDescriptor[] buildColumns() {
    return FunctionCallNode.namedColumn(toString());
  }

  /**
   * Every field is passed to NodeText.join, including one left unset, and NodeText.join decides
   * how it appears.
   */
  public String toString() {
    return NodeText.join(new Object[] {functionName, leftParen, asterisk, rightParen});
  }
}
