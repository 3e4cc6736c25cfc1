/*
 * Holds a from clause as parsed and prints it back with the FROM keyword first.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;

/**
 * Parse node of {@code <from clause> ::= FROM <table reference> [ { <comma> <table reference> }...
 * ]}.
 */
public class FromClause {
  public ReservedWord _SRESERVEDWORD12065439222;
  /**
   * QueryPlanner.plan adds this reference first, then each further item's; more than one reference
   * gives a TemporaryMergePlan over their plans.
   */
  public FromTableReference _tablereference1;
  public FromTableReferenceItems _OptRepScomma94843605tablereference0;

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _tablereference1,
        _OptRepScomma94843605tablereference0});
  }
}
