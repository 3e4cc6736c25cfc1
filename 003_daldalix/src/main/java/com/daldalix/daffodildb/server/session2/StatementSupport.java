package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.predicate3.DynamicParameter;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.dml.InsertStatement;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition2;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryExpression;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.ColumnMetadata;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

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
      ColumnMetadata parameters = describe(getParameters(statement).length, null);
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
    return prepared;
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
    if (node == null || node instanceof String || node instanceof Number)
      return;
    if (kind.isInstance(node)) {
      found.add(node);
      return;
    }
    if (node.getClass().isArray()) {
      if (!node.getClass().getComponentType().isPrimitive())
        for (int i = 0; i < Array.getLength(node); i++)
          collect(Array.get(node, i), kind, found);
      return;
    }
    Field[] fields = node.getClass().getFields();
    for (int i = 0; i < fields.length; i++) {
      if (Modifier.isStatic(fields[i].getModifiers()) || !fields[i].getName().startsWith("_"))
        continue;
      try {
        collect(fields[i].get(node), kind, found);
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
