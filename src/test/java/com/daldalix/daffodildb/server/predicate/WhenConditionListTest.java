package com.daldalix.daffodildb.server.predicate;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.expression.DerivedColumn;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.daffodildb.server.sql99.query.expression.SelectSublistList;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import org.junit.Test;

/** CASE is evaluated through the WHEN clause lists: the first clause that matches gives the value. */
public class WhenConditionListTest {

  static Object value(String expression) throws Exception {
    QueryExpression query = (QueryExpression) SqlParser.parse("select " + expression + " from t");
    DerivedColumn column = (DerivedColumn)
        ((SelectSublistList) query._queryspecification1._selectlist1)._selectsublist1;
    return ExpressionEvaluator.value(column._valueexpression1, new QueryRow(new Object[0], null, null));
  }

  @Test
  public void simpleAndSearchedCase() throws Exception {
    assertEquals("two", value("case 2 when 1 then 'one' when 2 then 'two' when 2 then 'again' else 'x' end"));
    assertEquals("x", value("case 3 when 1 then 'one' else 'x' end"));
    assertNull(value("case 3 when 1 then 'one' end"));
    assertEquals("b", value("case when 1 = 2 then 'a' when 2 = 2 then 'b' when 3 = 3 then 'c' end"));
    assertEquals("z", value("case when 1 = 2 then 'a' else 'z' end"));
    // a WHEN that matches with a NULL result gives NULL, not the next clause or the ELSE
    assertNull(value("case when 1 = 1 then null when 2 = 2 then 'b' else 'z' end"));
    assertNull(value("case 1 when 1 then null else 'z' end"));
  }
}
