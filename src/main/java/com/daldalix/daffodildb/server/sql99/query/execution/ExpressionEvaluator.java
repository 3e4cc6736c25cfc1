/*
 * Walks parse-tree nodes recursively on a QueryRow: value computes a scalar, and condition
 * computes a three-valued Boolean, with predicate, in and like handling the tail of a row
 * predicate. Each of these dispatches on the node's class and raises DSE565 for a node it does not
 * know. Arithmetic goes through additive, multiply and divide, which pass nulls through and hand
 * numbers to arithmetic, where rank picks the representation. Subqueries run through rows, which
 * evaluates the subquery's plan with the current row as its outer row, so correlated column
 * references climb back to it through getOuter. typeOf predicts without a row the type that value
 * would give, and coerce converts a computed number to a type code's Java class.
 */
package com.daldalix.daffodildb.server.sql99.query.execution;

import com.daldalix.base.util.NullMarker;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.expression.AsteriskNode;
import com.daldalix.daffodildb.server.expression.CharacterStringLiteral;
import com.daldalix.daffodildb.server.expression.ConcatenationOperator;
import com.daldalix.daffodildb.server.expression.EqualsOperator;
import com.daldalix.daffodildb.server.expression.GreaterThanOperator;
import com.daldalix.daffodildb.server.expression.GreaterThanOrEqualsOperator;
import com.daldalix.daffodildb.server.expression.LessThanOperator;
import com.daldalix.daffodildb.server.expression.LessThanOrEqualsOperator;
import com.daldalix.daffodildb.server.expression.MinusSign;
import com.daldalix.daffodildb.server.expression.NotEqualsOperator;
import com.daldalix.daffodildb.server.expression.PlusSign;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.UnsignedNumericLiteral;
import com.daldalix.daffodildb.server.predicate2.AndFactor;
import com.daldalix.daffodildb.server.predicate2.BetweenTail;
import com.daldalix.daffodildb.server.predicate2.BooleanFactor;
import com.daldalix.daffodildb.server.predicate2.BooleanTerm;
import com.daldalix.daffodildb.server.predicate2.ComparisonTail;
import com.daldalix.daffodildb.server.predicate2.ContainsTail;
import com.daldalix.daffodildb.server.predicate2.ExistsPredicate;
import com.daldalix.daffodildb.server.predicate2.InTail;
import com.daldalix.daffodildb.server.predicate2.InValueItem;
import com.daldalix.daffodildb.server.predicate2.InValueList;
import com.daldalix.daffodildb.server.predicate2.InValueListClause;
import com.daldalix.daffodildb.server.predicate2.LikeTail;
import com.daldalix.daffodildb.server.predicate2.NullTail;
import com.daldalix.daffodildb.server.predicate2.OrTerm;
import com.daldalix.daffodildb.server.predicate2.ParenthesizedCondition;
import com.daldalix.daffodildb.server.predicate2.RowPredicate;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;
import com.daldalix.daffodildb.server.predicate3.AdditiveTerm;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.predicate3.CountStar;
import com.daldalix.daffodildb.server.predicate3.DynamicParameter;
import com.daldalix.daffodildb.server.predicate3.Factor;
import com.daldalix.daffodildb.server.predicate3.GeneralSetFunction;
import com.daldalix.daffodildb.server.predicate3.MultiplicativeFactor;
import com.daldalix.daffodildb.server.predicate3.ParenthesizedValueExpression;
import com.daldalix.daffodildb.server.predicate3.SearchedCase;
import com.daldalix.daffodildb.server.predicate3.SimpleCase;
import com.daldalix.daffodildb.server.predicate3.Term;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;
import com.daldalix.daffodildb.server.routine.NegatableKeyword;
import com.daldalix.daffodildb.server.sql99.e.ValueComparisons;
import com.daldalix.daffodildb.server.sql99.fulltext.FullTextIndex;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.daffodildb.server.sql99.query.expression.Subquery;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Evaluates the value expressions and search conditions of the parse tree on a row: arithmetic
 * (numbers widen to the wider operand; a date plus or minus a number moves it by days, a date
 * minus a date gives the days between), concatenation, CASE, parameters, column references and
 * subqueries; comparisons, AND/OR/NOT, IN, BETWEEN, LIKE, IS NULL and EXISTS in SQL's three
 * values (null is unknown). The column references must have been resolved (setIndex).
 */
public final class ExpressionEvaluator {

  /**
   * Milliseconds in a day (86,400,000): shiftDate moves a Time by whole multiples of it, and a
   * date minus a date is divided by it to count days.
   */
  private static final long DAY = 24L * 60 * 60 * 1000;

  /**
   * No instances: every member is static.
   */
  private ExpressionEvaluator() {
  }

  // ------------------------------------------------------------------ values

  public static Object value(Object node, QueryRow row) throws DatabaseException {
    // Folds the terms left to right, so a - b - c is computed as (a - b) - c.
    if (node instanceof ValueExpression) {
      ValueExpression v = (ValueExpression) node;
      Object result = value(v._term1, row);
      // A null optional list means the expression is a single term.
      if (v._OptRepadditiveoperatorterm0 != null) {
        AdditiveTerm[] terms = v._OptRepadditiveoperatorterm0._Repadditiveoperatorterm0;
        for (int i = 0; i < terms.length; i++)
          result = additive(terms[i]._additiveoperator1, result, value(terms[i]._term0, row));
      }
      return result;
    }
    // Multiplication and division also fold left; any operator other than AsteriskNode is taken as
    // division.
    if (node instanceof Term) {
      Term t = (Term) node;
      Object result = value(t._factor1, row);
      if (t._OptRepmultiplicativeoperatorfactor0 != null) {
        MultiplicativeFactor[] factors = t._OptRepmultiplicativeoperatorfactor0._Repmultiplicativeoperatorfactor0;
        for (int i = 0; i < factors.length; i++) {
          Object right = value(factors[i]._factor0, row);
          result = factors[i]._multiplicativeoperator1 instanceof AsteriskNode
              ? multiply(result, right) : divide(result, right);
        }
      }
      return result;
    }
    if (node instanceof Factor) {
      Factor f = (Factor) node;
      Object v = value(f._valueexpressionprimary0, row);
      // Only a minus sign changes the value; a plus sign or no sign returns it as it is.
      return f._Optsign1 instanceof MinusSign ? ValueComparisons.negate(v) : v;
    }
    if (node instanceof ColumnReference) {
      ColumnReference column = (ColumnReference) node;
      // level counts the enclosing queries to climb: at level 1 the value comes from the row of
      // the query one out. The index must already be resolved against that row's layout.
      QueryRow r = row;
      for (int i = 0; i < column.level; i++)
        r = r.getOuter();
      return r.getValues()[column.getIndex()];
    }
    if (node instanceof DynamicParameter)
      return ((DynamicParameter) node).getValue();
    if (node instanceof UnsignedNumericLiteral)
      return number(node.toString());
    if (node instanceof CharacterStringLiteral)
      return ((CharacterStringLiteral) node)._characterstringliteral0;
    // TRUE and FALSE match in any case; any other reserved word, such as NULL, gives null.
    if (node instanceof ReservedWord) {
      String word = ((ReservedWord) node).value;
      if (word.equalsIgnoreCase("TRUE"))
        return Boolean.TRUE;
      if (word.equalsIgnoreCase("FALSE"))
        return Boolean.FALSE;
      return null;
    }
    if (node instanceof ParenthesizedValueExpression)
      return value(((ParenthesizedValueExpression) node)._valueexpression1, row);
    if (node instanceof SearchedCase) {
      SearchedCase c = (SearchedCase) node;
      // A null result with an ELSE clause takes the ELSE value. A result of NullMarker.value is
      // turned into null and does not go to ELSE. With no ELSE, a null result stays null.
      Object result = c._Repsearchedwhenclause2.getConditionList().evaluate(row);
      return result != null || c._Optelseclause1 == null ? (result == NullMarker.value ? null : result)
          : value(c._Optelseclause1._valueexpression0, row);
    }
    if (node instanceof SimpleCase) {
      SimpleCase c = (SimpleCase) node;
      Object result = c._Repsimplewhenclause2.getConditionList().evaluatePair(
          value(c._valueexpression3, row), row);
      return result != null || c._Optelseclause1 == null ? (result == NullMarker.value ? null : result)
          : value(c._Optelseclause1._valueexpression0, row);
    }
    // Set functions are not computed here: their values come from the group map, keyed by the node
    // itself, so the same node object must be the key the grouping stored.
    if (node instanceof GeneralSetFunction || node instanceof CountStar) {
      if (row.getGroupValues() == null || !row.getGroupValues().containsKey(node))
        throw new DatabaseException("DSE0", new Object[] {"set function outside a group: " + node});
      return row.getGroupValues().get(node);
    }
    // A scalar subquery gives the first column of its only row; no row gives null and two or more
    // rows raise DSE0.
    if (node instanceof Subquery) {
      ArrayList rows = rows(((Subquery) node)._queryexpression1, row);
      if (rows.size() > 1)
        throw new DatabaseException("DSE0", new Object[] {"a scalar subquery gave more than one row"});
      return rows.isEmpty() ? null : ((Object[]) rows.get(0))[0];
    }
    throw new DatabaseException("DSE565", new Object[] {"value of " + node.getClass().getName()});
  }

  /** The rows of a subquery, evaluated for the row of the enclosing query. */
  static ArrayList rows(QueryExpression query, QueryRow outer) throws DatabaseException {
    // The outer row supplies the session the plan runs in, and it is passed on so correlated
    // references can reach it.
    return query.getPlan().rows(outer.getSession(), outer);
  }

  /**
   * A decimal point or exponent gives a BigDecimal, as does an integer above Long.MAX_VALUE.
   * Otherwise "7" gives Integer 7 and "3000000000" gives Long. Literals here are unsigned, so no
   * lower bound is checked.
   */
  private static Object number(String text) {
    BigDecimal d = new BigDecimal(text);
    if (text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0
        || d.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0)
      return d;
    long value = Long.parseLong(text);
    return value <= Integer.MAX_VALUE ? (Object) new Integer((int) value) : new Long(value);
  }

  /**
   * A null on either side gives null before the operator is looked at, even for concatenation.
   */
  private static Object additive(Object operator, Object left, Object right) throws
      DatabaseException {
    if (left == null || right == null)
      return null;
    if (operator instanceof ConcatenationOperator)
      return String.valueOf(left) + right;
    boolean minus = operator instanceof MinusSign;
    // Only a date plus or minus a number and a number plus a date are shifted. A number minus a
    // date reaches arithmetic, where rank refuses the date with DSE529.
    if (left instanceof java.util.Date && right instanceof Number)
      return shiftDate((java.util.Date) left, (minus ? -1 : 1) * ((Number) right).longValue());
    if (!minus && left instanceof Number && right instanceof java.util.Date)
      return shiftDate((java.util.Date) right, ((Number) left).longValue());
    // The difference is rounded to whole days: 36 hours apart is 1.5 days, which Math.round makes
    // 2.
    if (minus && left instanceof java.util.Date && right instanceof java.util.Date)
      return new Integer((int) Math.round((((java.util.Date) left).getTime() - ((java.util.Date) right).getTime()) / (double) DAY));
    return arithmetic(minus ? '-' : '+', left, right);
  }

  /** A date or timestamp moves by calendar days (a day is not 24 hours where the clocks change). */
  private static Object shiftDate(java.util.Date date, long days) {
    // Timestamp is checked before the general case because it extends java.util.Date. It keeps its
    // wall-clock time across the shift, while a Time just adds fixed days of milliseconds.
    if (date instanceof Timestamp)
      return Timestamp.valueOf(((Timestamp) date).toLocalDateTime().plusDays(days));
    if (date instanceof Time)
      return new Time(date.getTime() + days * DAY);
    return Date.valueOf(new Date(date.getTime()).toLocalDate().plusDays(days));
  }

  private static Object multiply(Object left, Object right) throws DatabaseException {
    // Null operands give null, as in SQL.
    return left == null || right == null ? null : arithmetic('*', left, right);
  }

  private static Object divide(Object left, Object right) throws DatabaseException {
    return left == null || right == null ? null : arithmetic('/', left, right);
  }

  /** 0 int, 1 long, 2 decimal, 3 double: the wider operand decides. */
  private static int rank(Object value) throws DatabaseException {
    // Byte and Short count as int. Any other class, such as a String or a date, raises DSE529, so
    // non-numbers never reach arithmetic's casts.
    if (value instanceof Integer || value instanceof Short || value instanceof Byte)
      return 0;
    if (value instanceof Long)
      return 1;
    if (value instanceof BigDecimal)
      return 2;
    if (value instanceof Double || value instanceof Float)
      return 3;
    throw new DatabaseException("DSE529", new Object[] {value.getClass().getName()});
  }

  private static Object arithmetic(char operator, Object left, Object right) throws
      DatabaseException {
    // Example: Integer 5 + Long 7 has width 1 and gives Long 12.
    int width = Math.max(rank(left), rank(right));
    Number a = (Number) left, b = (Number) right;
    switch (width) {
      case 0:
      case 1:
        long x = a.longValue(), y = b.longValue(), r;
        // Checked before the try because a long division by zero would throw ArithmeticException
        // and be reported as out of range.
        if (operator == '/' && y == 0)
          throw new DatabaseException("DSE0", new Object[] {"division by zero"});
        try {
          // Long arithmetic cannot overflow silently: the Exact methods throw and become DSE0.
          // Division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3.
          r = operator == '+' ? Math.addExact(x, y) : operator == '-' ? Math.subtractExact(x, y)
              : operator == '*' ? Math.multiplyExact(x, y) : x / y;
        }
        catch (ArithmeticException ex) {
          throw new DatabaseException("DSE0", new Object[] {"numeric value out of range"});
        }
        // Int operands stay Integer only if the result fits. Integer 2147483647 + Integer 1 gives
        // Long 2147483648 rather than wrapping.
        return Math.max(rank(left), rank(right)) == 0 && r == (int) r
            ? (Object) new Integer((int) r) : new Long(r);
      case 2:
        // Width 2 means no operand is a Double or Float, so the conversion sees only integers or
        // BigDecimals.
        BigDecimal c = decimal(a), d = decimal(b);
        if (operator == '/') {
          if (d.signum() == 0)
            throw new DatabaseException("DSE0", new Object[] {"division by zero"});
          // DECIMAL64 keeps 16 significant digits, so 1 / 3 gives 0.3333333333333333. Add,
          // subtract and multiply stay exact.
          return c.divide(d, MathContext.DECIMAL64);
        }
        return operator == '+' ? c.add(d) : operator == '-' ? c.subtract(d) : c.multiply(d);
      // Any Double or Float operand makes the result a Double. Division by zero gives infinity or
      // NaN by IEEE rules instead of an error.
      default:
        double p = a.doubleValue(), q = b.doubleValue();
        return new Double(operator == '+' ? p + q : operator == '-' ? p - q : operator == '*' ? p * q : p / q);
    }
  }

  private static BigDecimal decimal(Number n) {
    // Going through toString keeps the printed digits: Double 0.1 becomes BigDecimal 0.1, not its
    // binary expansion.
    return n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
  }

  // ------------------------------------------------------------------ conditions

  /** TRUE, FALSE or null (unknown). */
  public static Boolean condition(Object node, QueryRow row) throws DatabaseException {
    // OR in three values: TRUE wins, otherwise unknown if either side is unknown, otherwise FALSE.
    // So FALSE OR NULL gives null and NULL OR TRUE gives TRUE.
    if (node instanceof SearchCondition) {
      SearchCondition c = (SearchCondition) node;
      Boolean result = condition(c._booleanterm1, row);
      if (c._OptRepSRESERVEDWORD1206543922booleanterm0 != null) {
        OrTerm[] terms = c._OptRepSRESERVEDWORD1206543922booleanterm0._RepSRESERVEDWORD1206543922booleanterm0;
        // The loop stops once the result is TRUE, so later terms, and any subqueries in them, are
        // not evaluated.
        for (int i = 0; i < terms.length && !Boolean.TRUE.equals(result); i++) {
          Boolean next = condition(terms[i]._booleanterm0, row);
          result = Boolean.TRUE.equals(next) ? next : result == null || next == null ? null : Boolean.FALSE;
        }
      }
      return result;
    }
    // AND mirrors OR: FALSE wins and stops the loop, so TRUE AND NULL gives null and NULL AND
    // FALSE gives FALSE.
    if (node instanceof BooleanTerm) {
      BooleanTerm t = (BooleanTerm) node;
      Boolean result = condition(t._booleanfactor1, row);
      if (t._OptRepSRESERVEDWORD1206543922booleanfactor0 != null) {
        AndFactor[] factors = t._OptRepSRESERVEDWORD1206543922booleanfactor0._RepSRESERVEDWORD1206543922booleanfactor0;
        for (int i = 0; i < factors.length && !Boolean.FALSE.equals(result); i++) {
          Boolean next = condition(factors[i]._booleanfactor0, row);
          result = Boolean.FALSE.equals(next) ? next : result == null || next == null ? null : Boolean.TRUE;
        }
      }
      return result;
    }
    if (node instanceof BooleanFactor) {
      BooleanFactor f = (BooleanFactor) node;
      Boolean result = condition(f._booleanprimary0, row);
      // NOT applies only when the optional keyword is present; not keeps unknown as unknown.
      return f._OptSRESERVEDWORD12065439221 == null ? result : not(result);
    }
    if (node instanceof ParenthesizedCondition)
      return condition(((ParenthesizedCondition) node)._searchcondition1, row);
    // EXISTS is never unknown: any row at all, even one of nulls, makes it TRUE.
    if (node instanceof ExistsPredicate)
      return Boolean.valueOf(!rows(((ExistsPredicate) node)._subquery0._queryexpression1, row).isEmpty());
    if (node instanceof RowPredicate)
      return predicate((RowPredicate) node, row);
    throw new DatabaseException("DSE565", new Object[] {"condition of " + node.getClass().getName()});
  }

  private static Boolean not(Boolean value) {
    return value == null ? null : Boolean.valueOf(!value.booleanValue());
  }

  private static boolean negated(NegatableKeyword keyword) {
    return keyword._OptSRESERVEDWORD12065439221 != null;
  }

  /**
   * The left value is evaluated once, before the tail is chosen, and serves every kind of tail.
   */
  private static Boolean predicate(RowPredicate p, QueryRow row) throws DatabaseException {
    Object left = value(p._valueexpression1, row);
    Object tail = p._predicatetail0;
    // Compares "is null" with "has no NOT". A null under IS NULL gives true == true, so TRUE;
    // under IS NOT NULL it gives true == false, so FALSE. The result is never unknown.
    if (tail instanceof NullTail)
      return Boolean.valueOf((left == null) == (((NullTail) tail)._OptSRESERVEDWORD12065439221 == null));
    if (tail instanceof ComparisonTail) {
      ComparisonTail c = (ComparisonTail) tail;
      Object right = value(c._valueexpression0, row);
      // A null on either side makes any comparison unknown, including equality of two nulls.
      if (left == null || right == null)
        return null;
      int n = compare(left, right);
      Object op = c._compop1;
      // Any operator not matched earlier in the chain is taken as greater than or equal.
      return Boolean.valueOf(op instanceof EqualsOperator ? n == 0 : op instanceof NotEqualsOperator ? n != 0
          : op instanceof LessThanOperator ? n < 0 : op instanceof GreaterThanOperator ? n > 0
          : op instanceof LessThanOrEqualsOperator ? n <= 0 : n >= 0);
    }
    if (tail instanceof BetweenTail) {
      BetweenTail b = (BetweenTail) tail;
      // Both bounds are evaluated even when left is null. Both ends are inclusive, and a low bound
      // above the high one makes every value FALSE. NOT BETWEEN keeps an unknown result unknown.
      Object low = value(b._valueexpression2, row), high = value(b._valueexpression0, row);
      Boolean result = left == null || low == null || high == null ? null
          : Boolean.valueOf(compare(left, low) >= 0 && compare(left, high) <= 0);
      return negated(b._OptSRESERVEDWORD1206543922SRESERVEDWORD12065439223) ? not(result) : result;
    }
    if (tail instanceof InTail) {
      InTail in = (InTail) tail;
      // A null left value is unknown without building the list, so a subquery there is not run.
      Boolean result = left == null ? null : in(left, in._inpredicatevalue0, row);
      return negated(in._OptSRESERVEDWORD1206543922SRESERVEDWORD12065439221) ? not(result) : result;
    }
    if (tail instanceof LikeTail) {
      LikeTail like = (LikeTail) tail;
      Object pattern = value(like._valueexpression1, row);
      Object escape = like._Optescapeclause0 == null ? null : value(like._Optescapeclause0._valueexpression0, row);
      // A null escape value makes the predicate unknown. Only the escape's first character is
      // used, and with no ESCAPE clause char 0 is passed, meaning no escape.
      if (left == null || pattern == null || like._Optescapeclause0 != null && escape == null)
        return null;
      // Both sides are turned into strings first, so a number can be matched, as 123 LIKE '12%'.
      Boolean result = Boolean.valueOf(like(String.valueOf(left), String.valueOf(pattern),
          escape == null ? (char) 0 : String.valueOf(escape).charAt(0)));
      return negated(like._OptSRESERVEDWORD1206543922SRESERVEDWORD12065439222) ? not(result) : result;
    }
    if (tail instanceof ContainsTail) {
      Object search = value(((ContainsTail) tail)._valueexpression0, row);
      // CONTAINS has no NOT form here; a null on either side gives unknown and otherwise
      // FullTextIndex.containsAny decides.
      return left == null || search == null ? null
          : Boolean.valueOf(FullTextIndex.containsAny(String.valueOf(left), String.valueOf(search)));
    }
    throw new DatabaseException("DSE565", new Object[] {"predicate " + tail.getClass().getName()});
  }

  /**
   * The candidates are either the listed expressions or the first column of every subquery row.
   */
  private static Boolean in(Object left, Object values, QueryRow row) throws DatabaseException {
    ArrayList list = new ArrayList();
    if (values instanceof InValueListClause) {
      InValueList items = ((InValueListClause) values)._invaluelist1;
      list.add(value(items._valueexpression1, row));
      if (items._OptRepScomma94843605valueexpression0 != null) {
        InValueItem[] more = items._OptRepScomma94843605valueexpression0._RepScomma94843605valueexpression0;
        for (int i = 0; i < more.length; i++)
          list.add(value(more[i]._valueexpression0, row));
      }
    }
    else {
      ArrayList rows = rows(((Subquery) values)._queryexpression1, row);
      for (int i = 0; i < rows.size(); i++)
        list.add(((Object[]) rows.get(i))[0]);
    }
    // remove(null) drops one null and reports whether there was one; the loop drops the rest, so
    // compare never sees a null.
    boolean unknown = list.remove(null);
    while (list.remove(null))
      ;
    // A match is TRUE even when nulls were present. Without a match, a null makes the result
    // unknown: 2 IN (2, NULL) gives TRUE, but 1 IN (2, NULL) gives null, and so does NOT IN.
    for (int i = 0; i < list.size(); i++)
      if (compare(left, list.get(i)) == 0)
        return Boolean.TRUE;
    return unknown ? null : Boolean.FALSE;
  }

  /** SQL comparison of two non-null values: below, equal or above 0. */
  public static int compare(Object left, Object right) throws DatabaseException {
    // Callers must rule out nulls first, as predicate, in and KeyRange.test do.
    return ValueComparisons.compareValues(left, right);
  }

  /** LIKE: % any run of characters, _ one character, the escape character takes the next as is. */
  static boolean like(String text, String pattern, char escape) {
    // Matching starts at the start of both strings and is case-sensitive, character by character.
    return like(text, 0, pattern, 0, escape);
  }

  /**
   * Each pattern character is consumed in turn; only a % needs backtracking, which is done by
   * recursion.
   */
  private static boolean like(String text, int t, String pattern, int p, char escape) {
    while (p < pattern.length()) {
      char c = pattern.charAt(p);
      // An escape character followed by another character matches that character literally. One at
      // the very end of the pattern falls through and is treated as an ordinary character.
      if (escape != 0 && c == escape && p + 1 < pattern.length()) {
        if (t >= text.length() || text.charAt(t) != pattern.charAt(p + 1))
          return false;
        t++;
        p += 2;
      }
      else if (c == '%') {
        // A % tries the longest remaining text first and shrinks it. For text "abc" and pattern
        // "a%c", k = 3 leaves "c" against "" and fails, then k = 2 matches "c" and succeeds.
        for (int k = text.length(); k >= t; k--)
          if (like(text, k, pattern, p + 1, escape))
            return true;
        return false;
      }
      else {
        // _ matches any single character but needs one to be there; any other character must be
        // equal.
        if (t >= text.length() || c != '_' && c != text.charAt(t))
          return false;
        t++;
        p++;
      }
    }
    // The whole text must be used up as well, so "ab" LIKE "a" is false.
    return t == text.length();
  }

  // ------------------------------------------------------------------ types

  /** The type code of a value expression, as far as its parts tell it (-1 where unknown). */
  public static int typeOf(Object node) throws DatabaseException {
    // Follows the same shape as value without a row: concatenation makes the type VARCHAR, and
    // arithmetic takes the widest of its operands.
    if (node instanceof ValueExpression) {
      ValueExpression v = (ValueExpression) node;
      int type = typeOf(v._term1);
      if (v._OptRepadditiveoperatorterm0 != null) {
        AdditiveTerm[] terms = v._OptRepadditiveoperatorterm0._Repadditiveoperatorterm0;
        for (int i = 0; i < terms.length; i++)
          type = terms[i]._additiveoperator1 instanceof ConcatenationOperator ? Datatype.VARCHAR
              : widest(type, typeOf(terms[i]._term0));
      }
      return type;
    }
    if (node instanceof Term) {
      Term t = (Term) node;
      int type = typeOf(t._factor1);
      if (t._OptRepmultiplicativeoperatorfactor0 != null) {
        MultiplicativeFactor[] factors = t._OptRepmultiplicativeoperatorfactor0._Repmultiplicativeoperatorfactor0;
        for (int i = 0; i < factors.length; i++)
          type = widest(type, typeOf(factors[i]._factor0));
      }
      return type;
    }
    if (node instanceof Factor)
      return typeOf(((Factor) node)._valueexpressionprimary0);
    if (node instanceof ColumnReference)
      return ((ColumnReference) node).getDataType();
    // Parses the literal the same way value does, so "3000000000" types as BIGINT and "2.5" as
    // BIGDECIMAL.
    if (node instanceof UnsignedNumericLiteral)
      return number(node.toString()) instanceof BigDecimal ? Datatype.BIGDECIMAL
          : number(node.toString()) instanceof Long ? Datatype.BIGINT : Datatype.INTEGER;
    if (node instanceof CharacterStringLiteral)
      return Datatype.VARCHAR;
    if (node instanceof ParenthesizedValueExpression)
      return typeOf(((ParenthesizedValueExpression) node)._valueexpression1);
    // A CASE takes the type of its first WHEN result only; the other branches and ELSE are not
    // consulted.
    if (node instanceof SearchedCase)
      return typeOf(((SearchedCase) node)._Repsearchedwhenclause2._Repsearchedwhenclause0[0]._valueexpression0);
    if (node instanceof SimpleCase)
      return typeOf(((SimpleCase) node)._Repsimplewhenclause2._Repsimplewhenclause0[0]._valueexpression0);
    // COUNT in either form is LONG and AVG is DOUBLE; any other set function, such as MIN, takes
    // its argument's type.
    if (node instanceof CountStar)
      return Datatype.LONG;
    if (node instanceof GeneralSetFunction) {
      GeneralSetFunction f = (GeneralSetFunction) node;
      String name = f._setfunctiontype4.value.toUpperCase();
      return name.equals("COUNT") ? Datatype.LONG : name.equals("AVG") ? Datatype.DOUBLE
          : typeOf(f._valueexpression1);
    }
    // Nodes with no rule here, such as parameters, reserved words and subqueries, give -1.
    return -1;
  }

  /** Of two numeric type codes the one the arithmetic gives (the codes grow with the width). */
  private static int widest(int a, int b) {
    // A date, time or timestamp on the left minus the same type yields INTEGER days; with any
    // other right operand the left type is kept, as for a date plus a number.
    if (a == Datatype.DATE || a == Datatype.TIME || a == Datatype.TIMESTAMP)
      return b == a ? Datatype.INTEGER : a;
    return Math.max(a, b);
  }

  /** The value as the Java class of the type code (numbers are widened or narrowed to it). */
  public static Object coerce(Object value, int type) {
    // Values that are not numbers, including null, pass through unchanged.
    if (!(value instanceof Number))
      return value;
    // Narrowing truncates and wraps: Double 2.9 to INTEGER gives 2, and Long 300 to TINYINT gives
    // Byte 44 (300 - 256).
    Number n = (Number) value;
    switch (type) {
      case Datatype.BYTE:
      case Datatype.TINYINT:
        return new Byte(n.byteValue());
      case Datatype.SMALLINT:
      case Datatype.SHORT:
        return new Short(n.shortValue());
      case Datatype.INT:
      case Datatype.INTEGER:
        return new Integer(n.intValue());
      case Datatype.LONG:
      case Datatype.BIGINT:
        return new Long(n.longValue());
      case Datatype.REAL:
        return new Float(n.floatValue());
      case Datatype.FLOAT:
      case Datatype.DOUBLE:
      case Datatype.DOUBLEPRECISION:
        return new Double(n.doubleValue());
      case Datatype.NUMERIC:
      case Datatype.DECIMAL:
      case Datatype.DEC:
      case Datatype.BIGDECIMAL:
        return decimal(n);
    }
    // Type codes not listed, such as character types, leave the number as it is.
    return value;
  }
}
