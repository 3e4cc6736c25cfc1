package com.daldalix.daffodildb.server.expression2;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.expression.MinusSign;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Date;
import org.junit.Test;

/** A - b evaluated on rows, each operand a value of the row. */
public class SubtractionExpressionTest {

  /** An operand that gives the value at a position of the row (an Object[]). */
  static Term operand(final int position) {
    return (Term) Proxy.newProxyInstance(Term.class.getClassLoader(), new Class[] {Term.class},
        (proxy, method, args) -> method.getName().equals("evaluate")
            ? ((Object[]) args[0])[position] : method.getName().equals("toString") ? "c" + position : null);
  }

  static SubtractionExpression minus() {
    SubtractionExpression e = new SubtractionExpression();
    e.numericValueExpression = operand(0);
    e.minusSign = new MinusSign();
    e.term = operand(1);
    return e;
  }

  @Test
  public void subtractsByTheOperandsTypes() throws Exception {
    SubtractionExpression e = minus();
    assertEquals(3, e.evaluate(new Object[] {5, 2}));
    assertEquals(new BigDecimal("1.5"), e.evaluate(new Object[] {new BigDecimal("4.5"), 3}));
    assertEquals(Date.valueOf("1970-01-11"),
        e.evaluate(new Object[] {Date.valueOf("2020-01-11"), Date.valueOf("2020-01-01")}));
    assertNull(e.evaluate(new Object[] {null, 2}));
    try {
      e.evaluate(new Object[] {Date.valueOf("2020-01-11"), 2});
      fail();
    }
    catch (DatabaseException expected) {
      assertEquals("DSE4121", expected.getErrorCode());
    }
  }

  /** The operand types are each row's own: they were kept from the first row (ClassCastException). */
  @Test
  public void rowsOfOtherNumericClasses() throws Exception {
    SubtractionExpression e = minus();
    assertEquals(3, e.evaluate(new Object[] {5, 2}));
    assertEquals(7L, e.evaluate(new Object[] {10L, 3}));
    assertEquals(1.5d, e.evaluate(new Object[] {4.5d, 3}));
  }

  /** A refused pair names both operands' types (the left one was named date, float or time). */
  @Test
  public void refusalNamesTheTypes() throws Exception {
    Object[][] pairs = {{new BigDecimal("1"), "x", "bigdecimal"},
        {1.5d, java.sql.Timestamp.valueOf("2020-01-01 00:00:00"), "double"},
        {java.sql.Timestamp.valueOf("2020-01-01 00:00:00"), "x", "timestamp"}};
    for (int i = 0; i < pairs.length; i++) {
      try {
        minus().evaluate(pairs[i]);
        fail();
      }
      catch (DatabaseException expected) {
        assertEquals(pairs[i][2], expected.getParameters()[2]);
      }
    }
  }
}
