/*
 * Holds a qualified asterisk as parsed, the identifier, period and asterisk, printed back in that
 * order.
 */
package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.AsteriskNode;
import com.daldalix.daffodildb.server.expression.Period;

/**
 * Parse node of {@code <qualified asterisk> ::= <identifier> <period> <asterisk>}.
 */
public class QualifiedAsterisk {
  /**
   * selectList adds all user columns of every query table so named; if none matches it raises
   * DSE959.
   */
  public String _identifier2;
  public Period _Speriod_9917261431;
  public AsteriskNode _Sasterisk_3446232460;

  public String toString() {
    return NodeText.join(new Object[] {_identifier2, _Speriod_9917261431, _Sasterisk_3446232460});
  }
}
