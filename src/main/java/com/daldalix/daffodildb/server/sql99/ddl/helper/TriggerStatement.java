package com.daldalix.daffodildb.server.sql99.ddl.helper;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.sql99.ExecutionPlan;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.ConditionBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryPlanner;
import com.daldalix.daffodildb.server.sql99.rowset.values.NamedValue;
import com.daldalix.daffodildb.server.sql99.statement.DataStatement;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * The triggered action of a trigger made by CREATE TRIGGER: its plan runs the statement in the
 * session of the context the trigger fires in. The statement and the WHEN condition read the old
 * and new row of the table through the aliases of the REFERENCING clause (alias.column).
 */
public class TriggerStatement implements DataStatement {
  /** The name the session keeps a mark by while it runs a trigger's action statement. */
  private static final String ACTION = "trigger action";

  private DbObject statement;
  private QualifiedIdentifier table;
  private String[] aliases;
  private RangeBound condition;
  /** The statement's references to the old and new row (VariableReference), once replaced. */
  private ArrayList transition;

  /**
   * The action statement of a trigger of the table, its WHEN condition (a search condition, or
   * null) and the aliases of the old and new row (null: OLD, NEW).
   */
  public TriggerStatement(DbObject statement, QualifiedIdentifier table, final Object condition,
                          String oldAlias, String newAlias) {
    this.statement = statement;
    this.table = table;
    this.aliases = new String[] {oldAlias == null ? "OLD" : oldAlias,
                                 newAlias == null ? "NEW" : newAlias};
    if (condition != null)
      this.condition = new ConditionBound(new Object[] {condition}) {
        private boolean bound;

        public void initialize(DatabaseSession2 session) throws DatabaseException {
          if (!bound)
            QueryPlanner.bind(session, TriggerStatement.this.table, aliases, condition);
          bound = true;
          super.initialize(session);
        }
      };
  }

  /**
   * The WHEN condition, which holds on the rows old then new of the table (their values side by
   * side) for which the trigger fires: null for none.
   */
  public RangeBound getCondition() {
    return condition;
  }

  public Column[] getReferencedColumns(DatabaseSession2 session) {
    return null;
  }

  /**
   * Readies the statement for the table of the context: its references alias.column to the old
   * and new row become values, which each run takes from the row of the context's parameters.
   */
  public Object run(SessionContext prepared) throws DatabaseException {
    if (transition == null) {
      final ColumnMetadata columns = prepared.getDatabaseSession().getTableDefinition(table);
      transition = VariableReference.replace(statement, new VariableReference.Slots() {
        public int slot(ColumnReference column) throws DatabaseException {
          String[] parts = column.getNameParts();
          int at = parts.length == 2 ? columns.getColumnIndex(parts[1]) : -1;
          if (at < 0)
            return -1;
          return parts[0].equalsIgnoreCase(aliases[0]) ? at : parts[0].equalsIgnoreCase(
              aliases[1]) ? columns.getColumnCount() + at : -1;
        }
      });
    }
    return new ExecutionPlan() {
      public Object execute(SessionContext context) throws DatabaseException {
        if (!transition.isEmpty())
          VariableReference.bind(transition, rows(context.getParameters(),
              context.getDatabaseSession().getColumnCount(table)));
        DatabaseSession2 session = context.getDatabaseSession();
        NamedValue outer = session.getNamedValue(ACTION);
        session.setNamedValue(ACTION, new NamedValue() {});
        try {
          return statement.run(session);
        }
        finally {
          session.setNamedValue(ACTION, outer);
        }
      }
    };
  }

  /**
   * Whether the session runs a trigger's action statement, which writes its rows for the
   * database: no privilege of the session's user is asked for them.
   */
  public static boolean isRunning(DatabaseSession2 session) {
    return session.getNamedValue(ACTION) != null;
  }

  /**
   * The old and new row side by side (nulls for a row there is not), of the one row of the
   * parameters (none when they hold several).
   */
  public static Object[] rows(Parameters rows, int width) throws DatabaseException {
    Object[] both = new Object[2 * width];
    Object[] old = rows.getRowCount() == 1 ? rows.getOldRow(0) : null;
    Object[] now = rows.getRowCount() == 1 ? rows.getNewRow(0) : null;
    if (old != null)
      System.arraycopy(old, 0, both, 0, width);
    if (now != null)
      System.arraycopy(now, 0, both, width, width);
    return both;
  }

  public Object clone() {
    return this;
  }

  public String toString() {
    return statement.toString();
  }
}
