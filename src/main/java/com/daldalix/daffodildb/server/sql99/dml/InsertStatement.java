/*
 * Runs an INSERT statement. It resolves the table and picks the target columns: the listed ones,
 * else all user columns. It checks the INSERT privilege, then gathers the rows from a VALUES list
 * or from a query. Every row is turned into table positions and values before any row is inserted
 * through the table accessor, inside a TableEvents statement. getParameterTypes makes the same
 * column choice so that each dynamic parameter gets the type of the column it fills.
 */
package com.daldalix.daffodildb.server.sql99.dml;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.RowEvaluation;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.session2.StatementSupport;
import com.daldalix.daffodildb.server.session2.TableAccessor2;
import com.daldalix.daffodildb.server.session2.handlers.events.TableEvents;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.daffodildb.server.predicate3.DynamicParameter;
import java.util.ArrayList;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <insert statement> ::= INSERT INTO <table name>
 * <insert columns and source>}.
 */
public class InsertStatement implements SqlStatement, Evaluable {
  public ReservedWord _SRESERVEDWORD12065439223;
  public ReservedWord _SRESERVEDWORD12065439222;
  /**
   * The table name as written, qualified against the session by each method before use.
   */
  public TableIdentifier _tablename1;
  /**
   * Holds a ColumnsAndSource wrapping a column list, DefaultValues, a TableValueConstructor, or a
   * query node; run tells these apart with instanceof.
   */
  public Object _insertcolumnsandsource0;

  /**
   * Inserts the rows of the source into the table: its default values, the rows of values (a
   * DEFAULT element leaves its column to its default) or the rows of a query, in the columns
   * listed (all user columns when none are), and gives their count; every row's values are
   * evaluated before any row goes in. A row whose values do not match the columns in number is
   * DSE1147; a user who does not hold INSERT on the columns, DSE340.
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    QualifiedIdentifier table = SchemaUtility.qualify(s, _tablename1);
    ColumnMetadata layout = s.getTableDefinition(table);
    Object source = _insertcolumnsandsource0;
    String[] names = TableDefinitions.userColumns(layout);
    if (source instanceof ColumnsAndSource) {
      // With a column list, the listed names replace the user columns and the source is unwrapped,
      // so the checks below see only the inner source.
      ArrayList listed = ((ColumnsAndSource) source)._insertcolumnlist1._columnnamelist1.getColumns();
      names = (String[]) listed.toArray(new String[listed.size()]);
      source = ((ColumnsAndSource) source)._insertsource0;
    }
    // columns[i] is the table position for names[i]; element i of every row goes to columns[i].
    int[] columns = layout.getColumnIndexes(names);
    // The privilege is checked before any query runs or any row is read.
    TableDefinitions.checkRowPrivilege(s, table, "INSERT", names);
    TableAccessor2 accessor = s.getTableAccessor(table);
    if (source instanceof DefaultValues) {
      // DEFAULT VALUES inserts one row with no given columns and counts 1; no TableEvents
      // statement is opened on this path.
      accessor.insertRow(new int[0], new Object[0]);
      return new Integer(1);
    }
    ArrayList rows = new ArrayList();
    if (source instanceof TableValueConstructor) {
      TableValueConstructor values = (TableValueConstructor) source;
      // The first row comes first, then the optional further rows in text order; a null further
      // list leaves a single row.
      rows.add(values._rowvalueconstructor1);
      for (int i = 0; values._OptRepScomma94843605rowvalueconstructor0 != null &&
           i < values._OptRepScomma94843605rowvalueconstructor0._RepScomma94843605rowvalueconstructor0.length; i++)
        rows.add(values._OptRepScomma94843605rowvalueconstructor0._RepScomma94843605rowvalueconstructor0[i]._rowvalueconstructor0);
    }
    else {
      // Any other source is a query node: run gives its plan, which executes with the current
      // values of the query's own dynamic parameters.
      QueryIterator query = (QueryIterator) ((PlanStatement) ((DbObject) source).run(s)).execute(
          StatementSupport.values(StatementSupport.getParameters(source)));
      // An empty result adds no rows, so nothing is inserted and the count is 0.
      if (query.first()) {
        do {
          rows.add(query.getObject());
        } while (query.next());
      }
    }
    // It is closed in the finally block even when evaluation or insertion throws; end is reached
    // only on success.
    TableEvents.Statement statement = new TableEvents.Statement(s, table, "INSERT");
    try {
      int[][] at = new int[rows.size()][];
      Object[][] rowValues = new Object[rows.size()][];
      for (int r = 0; r < rows.size(); r++) {
        // Query rows are already values; VALUES rows hold parse nodes still to be evaluated.
        Object[] elements = rows.get(r) instanceof RowValueConstructor ?
            ((RowValueConstructor) rows.get(r)).getElements() : (Object[]) rows.get(r);
        // For example, columns (a, b) with VALUES (1, 2, 3) throws DSE1147 with 2 and 3.
        if (elements.length != columns.length)
          throw new DatabaseException("DSE1147", new Object[] {new Integer(columns.length),
                                      new Integer(elements.length)});
        ArrayList given = new ArrayList(), values = new ArrayList();
        for (int i = 0; i < elements.length; i++) {
          // A DEFAULT element leaves its column out of the row altogether. This applies only to
          // VALUES rows, since query values are never DEFAULT words.
          if (rows.get(r) instanceof RowValueConstructor &&
              RowValueConstructor.isDefault(elements[i]))
            continue;
          // For example, VALUES (1, DEFAULT, 3) into positions 4, 5, 6 gives at[r] = {4, 6} and
          // values {1, 3}.
          given.add(new Integer(columns[i]));
          // The value is evaluated with no current row (null), since an inserted row has none yet.
          values.add(rows.get(r) instanceof RowValueConstructor ?
                     RowEvaluation.value(s, table, null, elements[i]) : elements[i]);
        }
        at[r] = new int[given.size()];
        for (int i = 0; i < at[r].length; i++)
          at[r][i] = ((Integer) given.get(i)).intValue();
        rowValues[r] = values.toArray();
      }
      // Rows are inserted only after every row is evaluated, so a count mismatch or an evaluation
      // error stops the statement before any row goes in.
      for (int r = 0; r < rows.size(); r++)
        accessor.insertRow(at[r], rowValues[r]);
    }
    finally {
      statement.close();
    }
    statement.end();
    // The count is the number of rows gathered, each inserted once.
    return new Integer(rows.size());
  }

  /**
   * The type of each parameter, in text order, as StatementSupport.assign gives it for a value of
   * the row of its column's type; -1 where none is known.
   */
  public int[] getParameterTypes(DatabaseSession2 session) throws DatabaseException {
    DynamicParameter[] parameters = StatementSupport.getParameters(this);
    int[] found = new int[parameters.length];
    // Parameters are in text order; any parameter no column reaches keeps -1.
    java.util.Arrays.fill(found, -1);
    Object source = _insertcolumnsandsource0;
    // A query source or DEFAULT VALUES gives no types here, so every entry stays -1.
    if (source instanceof ColumnsAndSource || source instanceof TableValueConstructor) {
      QualifiedIdentifier table = SchemaUtility.qualify(session, _tablename1);
      ColumnMetadata layout = session.getTableDefinition(table);
      String[] names = TableDefinitions.userColumns(layout);
      if (source instanceof ColumnsAndSource) {
        ArrayList listed = ((ColumnsAndSource) source)._insertcolumnlist1._columnnamelist1.getColumns();
        names = (String[]) listed.toArray(new String[listed.size()]);
        source = ((ColumnsAndSource) source)._insertsource0;
      }
      int[] columns = layout.getColumnIndexes(names);
      ArrayList rows = new ArrayList();
      // Collects every row value constructor in the source, whether it is the first row or a
      // further one.
      StatementSupport.collect(source, RowValueConstructor.class, rows);
      for (int r = 0; r < rows.size(); r++) {
        Object[] elements = ((RowValueConstructor) rows.get(r)).getElements();
        // Element i takes the type of column i; elements past the column count pass -1.
        for (int i = 0; i < elements.length; i++)
          StatementSupport.assign(elements[i], i < columns.length ?
                                  layout.getColumnType(columns[i]) : -1, parameters, found);
      }
    }
    return found;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  /**
   * Rebuilds the statement text from its parts in source order.
   */
  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439223,
        _SRESERVEDWORD12065439222,
        _tablename1,
        _insertcolumnsandsource0});
  }
}
