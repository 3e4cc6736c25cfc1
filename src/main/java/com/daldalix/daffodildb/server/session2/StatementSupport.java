package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.predicate2.BetweenTail;
import com.daldalix.daffodildb.server.predicate2.ComparisonTail;
import com.daldalix.daffodildb.server.predicate2.InTail;
import com.daldalix.daffodildb.server.predicate2.InValueListClause;
import com.daldalix.daffodildb.server.predicate2.RowPredicate;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.predicate3.AdditiveTerm;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.predicate3.DynamicParameter;
import com.daldalix.daffodildb.server.predicate3.Factor;
import com.daldalix.daffodildb.server.predicate3.MultiplicativeFactor;
import com.daldalix.daffodildb.server.predicate3.ParenthesizedValueExpression;
import com.daldalix.daffodildb.server.predicate3.Term;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.dml.DeleteStatement;
import com.daldalix.daffodildb.server.sql99.dml.InsertStatement;
import com.daldalix.daffodildb.server.sql99.dml.SetClause;
import com.daldalix.daffodildb.server.sql99.dml.UpdateStatement;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition2;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.ColumnMetadata;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * What the prepared statements share: the parameters ('?') of a statement and the binding of the
 * values of a run to them.
 */
public class StatementSupport {

  /**
   * SQL text prepared to run in a session (DatabaseSession2.getValue): a query is run (its node's
   * Evaluable.run) to its prepared plan, wrapped in a BaseQueryStatement (the open cursor of the
   * session's cursor name, when it has one); any other statement in a BaseStatement; with a
   * transaction log, in the logged ones, which write each run to it.
   */
  public static PlanStatement prepareStatement(ExecutionSession session, String sql, int type,
                                               TransactionLog log) throws DatabaseException {
    Object statement = SqlParser.parse(sql);
    if (statement instanceof QueryExpression) {
      PlanStatement plan = (PlanStatement) ((DbObject) statement).run(session);
      ColumnMetadata parameters = describe(getParameters(statement).length,
                                           getParameterTypes(session, statement, null));
      String cursor = session.cursorName;
      if (cursor != null)
        session.getCursors().put(cursor.toUpperCase(), plan);
      return log == null ? new BaseQueryStatement(plan, type, parameters, cursor, sql, session) :
          new LoggedQueryStatement(plan, type, parameters, cursor, sql, log,
                                   session.getSessionId(), session);
    }
    Evaluable evaluable = statement instanceof Evaluable ? (Evaluable) statement :
        new Statement((DbObject) statement);
    BaseStatement prepared = log == null ? new BaseStatement(session, evaluable, null) :
        new LoggedUpdateStatement(session, evaluable, null, log, session.getSessionId());
    if (statement instanceof InsertStatement)
      prepared.statementInfo = describe(getParameters(statement).length,
                                        ((InsertStatement) statement).getParameterTypes(session));
    else if (statement instanceof UpdateStatement || statement instanceof DeleteStatement)
      prepared.statementInfo = describe(getParameters(statement).length, getParameterTypes(session,
          statement, statement instanceof UpdateStatement ? ((UpdateStatement) statement)._tablename4
          : ((DeleteStatement) statement)._tablename1));
    return prepared;
  }

  /**
   * The types of the parameters of an UPDATE or DELETE on the table or of a planned query (table
   * null), by position, as assign gives them: the value of a set clause takes its column's type
   * (the table's column of that name), the sides of a comparison, BETWEEN or IN list the type of
   * the first side that has one (a column's: the table's column of its name, or the query's
   * resolved column), an arithmetic operation elsewhere none; any other -1.
   */
  static int[] getParameterTypes(DatabaseSession2 session, Object statement, TableIdentifier table)
      throws DatabaseException {
    com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata layout = table == null ?
        null : session.getTableDefinition(SchemaUtility.qualify(session, table));
    DynamicParameter[] parameters = getParameters(statement);
    int[] types = new int[parameters.length];
    Arrays.fill(types, -1);
    ArrayList nodes = new ArrayList();
    collect(statement, ColumnReference.class, nodes, true);
    for (int i = 0; layout != null && i < nodes.size(); i++) {
      int position = layout.getColumnIndex(((ColumnReference) nodes.get(i)).getName());
      if (position != -1)
        ((ColumnReference) nodes.get(i)).setDataType(layout.getColumnType(position));
    }
    nodes.clear();
    collect(statement, SetClause.class, nodes);
    collect(statement, RowPredicate.class, nodes);
    collect(statement, ValueExpression.class, nodes, true);
    collect(statement, Term.class, nodes, true);
    for (int i = 0; i < nodes.size(); i++) {
      ArrayList sides = new ArrayList();
      int type = -1;
      if (nodes.get(i) instanceof SetClause) {
        sides.add(((SetClause) nodes.get(i))._updatesource0);
        int position = layout.getColumnIndex(((SetClause) nodes.get(i))._columnname2._columnname0);
        type = position == -1 ? -1 : layout.getColumnType(position);
      }
      else if (nodes.get(i) instanceof RowPredicate) {
        Object tail = ((RowPredicate) nodes.get(i))._predicatetail0;
        sides.add(((RowPredicate) nodes.get(i))._valueexpression1);
        if (tail instanceof ComparisonTail)
          sides.add(((ComparisonTail) tail)._valueexpression0);
        else if (tail instanceof BetweenTail) {
          sides.add(((BetweenTail) tail)._valueexpression2);
          sides.add(((BetweenTail) tail)._valueexpression0);
        }
        else if (tail instanceof InTail && ((InTail) tail)._inpredicatevalue0 instanceof InValueListClause)
          collect(((InTail) tail)._inpredicatevalue0, ValueExpression.class, sides);
        for (int j = 0; j < sides.size() && type == -1; j++)
          type = ExpressionEvaluator.typeOf(sides.get(j));
      }
      else
        sides.add(nodes.get(i));
      for (int j = 0; j < sides.size(); j++)
        assign(sides.get(j), type, parameters, types);
    }
    return types;
  }

  /**
   * Types the parameters of an expression of the given type (-1: none known): an operand of an
   * arithmetic operation takes the operation's type as its other operands give it, else the
   * given one, as does a parameter in parentheses or with a sign; a parameter of a type keeps it.
   */
  public static void assign(Object node, int type, DynamicParameter[] parameters, int[] types)
      throws DatabaseException {
    ArrayList operands = new ArrayList();
    if (node instanceof DynamicParameter && type != -1)
      types[Arrays.asList(parameters).indexOf(node)] = type;
    else if (node instanceof ValueExpression) {
      ValueExpression sum = (ValueExpression) node;
      AdditiveTerm[] terms = sum._OptRepadditiveoperatorterm0 == null ? new AdditiveTerm[0] :
          sum._OptRepadditiveoperatorterm0._Repadditiveoperatorterm0;
      operands.add(sum._term1);
      for (int j = 0; j < terms.length; j++)
        operands.add(terms[j]._term0);
    }
    else if (node instanceof Term) {
      Term product = (Term) node;
      MultiplicativeFactor[] factors = product._OptRepmultiplicativeoperatorfactor0 == null ?
          new MultiplicativeFactor[0] :
          product._OptRepmultiplicativeoperatorfactor0._Repmultiplicativeoperatorfactor0;
      operands.add(product._factor1);
      for (int j = 0; j < factors.length; j++)
        operands.add(factors[j]._factor0);
    }
    else if (node instanceof Factor)
      operands.add(((Factor) node)._valueexpressionprimary0);
    else if (node instanceof ParenthesizedValueExpression)
      operands.add(((ParenthesizedValueExpression) node)._valueexpression1);
    int own = operands.size() > 1 ? ExpressionEvaluator.typeOf(node) : -1;
    for (int j = 0; j < operands.size(); j++)
      assign(operands.get(j), own == -1 ? type : own, parameters, types);
  }

  /** A statement node that is run as a DbObject (run or evaluate), with its text. */
  static class Statement implements Evaluable {
    public final DbObject _statement;

    Statement(DbObject statement) {
      _statement = statement;
    }

    public Object run(Object session) throws DatabaseException {
      return _statement.run(session);
    }

    public String toString() {
      return _statement.toString();
    }
  }

  /**
   * The parameter nodes of a parse tree in the order they stand in its text (the parse nodes hold
   * their parts in public fields named "_" + part, in text order).
   */
  public static DynamicParameter[] getParameters(Object statement) {
    ArrayList found = new ArrayList();
    collect(statement, DynamicParameter.class, found);
    return (DynamicParameter[]) found.toArray(new DynamicParameter[found.size()]);
  }

  /** The nodes of a kind in a parse tree, in text order (not those inside them). */
  public static void collect(Object node, Class kind, ArrayList found) {
    collect(node, kind, found, false);
  }

  /** The nodes of a kind in a parse tree, in text order (those inside them too: inside). */
  private static void collect(Object node, Class kind, ArrayList found, boolean inside) {
    if (node == null || node instanceof String || node instanceof Number)
      return;
    if (kind.isInstance(node)) {
      found.add(node);
      if (!inside)
        return;
    }
    if (node.getClass().isArray()) {
      if (!node.getClass().getComponentType().isPrimitive())
        for (int i = 0; i < Array.getLength(node); i++)
          collect(Array.get(node, i), kind, found, inside);
      return;
    }
    Field[] fields = node.getClass().getFields();
    for (int i = 0; i < fields.length; i++) {
      if (Modifier.isStatic(fields[i].getModifiers()) || !fields[i].getName().startsWith("_"))
        continue;
      try {
        collect(fields[i].get(node), kind, found, inside);
      }
      catch (IllegalAccessException ex) {
        // public fields only
      }
    }
  }

  /** The values bound to parameter nodes. */
  public static Object[] values(DynamicParameter[] parameters) {
    Object[] values = new Object[parameters.length];
    for (int i = 0; i < values.length; i++)
      values[i] = parameters[i].getValue();
    return values;
  }

  /**
   * The parameters of a statement described as columns: each of the type the statement gives it
   * (types, by position), else VARCHAR, the type of their logged text.
   */
  public static ColumnMetadata describe(final int count, final int[] types) {
    return new ColumnMetadata() {
      public int getColumnCount() {
        return count;
      }

      public int getColumnType(int index) {
        return types != null && index < types.length && types[index] >= 0 ? types[index] :
            Datatype.VARCHAR;
      }

      public String getColumnName(int index) {
        return "?" + (index + 1);
      }

      public int[] getColumnIndexes(int columnCount) {
        int[] indexes = new int[columnCount];
        for (int i = 0; i < columnCount; i++)
          indexes[i] = i;
        return indexes;
      }

      public String getTableName() {
        return null;
      }

      public ColumnDefinition2[] getColumns() {
        return new ColumnDefinition2[0];
      }
    };
  }

  /**
   * Readies a statement for a run with the values of its parameters: refuses fewer values than
   * the statement info (the parameters' ColumnMetadata) counts (DSE1147), and binds them, in
   * order, to the parameter nodes of a parse tree.
   */
  public static void prepare(Object statement, Object[] values, Object statementInfo) throws
      DatabaseException {
    int count = statementInfo instanceof ColumnMetadata ?
        ((ColumnMetadata) statementInfo).getColumnCount() : 0;
    int given = values == null ? 0 : values.length;
    if (given < count)
      throw new DatabaseException("DSE1147", new Object[] {new Integer(count), new Integer(given)});
    if (statement instanceof String || count == 0)
      return;
    DynamicParameter[] parameters = getParameters(statement);
    for (int i = 0; i < parameters.length; i++)
      parameters[i].setValue(values[i]);
  }
}
