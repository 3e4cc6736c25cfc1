package com.daldalix.daffodildb.server.sql99.query.expression;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.expression.AsteriskNode;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.UnsignedNumericLiteral;
import com.daldalix.daffodildb.server.predicate2.AndFactor;
import com.daldalix.daffodildb.server.predicate2.SearchCondition;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.predicate3.CountStar;
import com.daldalix.daffodildb.server.predicate3.DynamicParameter;
import com.daldalix.daffodildb.server.predicate3.Factor;
import com.daldalix.daffodildb.server.predicate3.GeneralSetFunction;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.statements.CreateViewStatement;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.g.f.e.OuterJoinSpec;
import com.daldalix.daffodildb.server.sql99.plans.execution.AbstractBinaryPlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.ConditionedOrderedPlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.FilteredPlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.FullTextPlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.IndexPlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.SelectPlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.TableScanPlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.TemporaryMergePlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.TwoTableJoinPlan;
import com.daldalix.daffodildb.server.sql99.plans.execution.ViewPlan;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.ConditionBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.filter.condition.RowCondition;
import com.daldalix.daffodildb.server.sql99.query.execution.PreparedQueryExecutor;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.execution.SortOrder;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.database.general.GeneralConstants;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plans a query expression for a session. It resolves the tables of the from clause (base
 * tables, views, derived tables, joins), the column references (to a table of the query, or of an
 * enclosing one for a correlated subquery), and builds the plan: a table's plan (the cheapest of
 * its full scan and its indexes for the where conditions on that table alone), joins, the merge
 * of the from clause's tables, and over them the select plan (where, group by, having, select
 * list, distinct, order by).
 */
public class QueryPlanner {

  private static final int SYSTEM_COLUMNS = GeneralConstants.SYSTEM_FIELD_NAMES.length;

  private final DatabaseSession2 session;
  private final QueryPlanner enclosing;
  private final ArrayList baseTables;
  private final ArrayList tables = new ArrayList();
  private final HashSet nullSupplied = new HashSet();
  private final Map leafPlans = new IdentityHashMap();
  /** For a view or derived table, the query columns its columns stand for (null: no column). */
  private final Map viewColumns = new IdentityHashMap();

  private QueryPlanner(DatabaseSession2 session, QueryPlanner enclosing, ArrayList baseTables) {
    this.session = session;
    this.enclosing = enclosing;
    this.baseTables = baseTables;
  }

  /** The prepared statement of a query: its parameters are its ? in text order, from 1. */
  public static PreparedQueryExecutor prepare(QueryExpression query, DatabaseSession2 session) throws
      DatabaseException {
    ArrayList baseTables = new ArrayList();
    SelectPlan plan = new QueryPlanner(session, null, baseTables).plan(query);
    ArrayList parameters = new ArrayList();
    collect(query, DynamicParameter.class, parameters, false);
    for (int i = 0; i < parameters.size(); i++)
      ((DynamicParameter) parameters.get(i)).setIndex(i + 1);
    return new PreparedQueryExecutor((Column[]) parameters.toArray(new Column[parameters.size()]),
        session, plan, (TableDetail[]) baseTables.toArray(new TableDetail[baseTables.size()]));
  }

  /**
   * Resolves the column references of a node (a value expression or condition of a statement on
   * one table: UPDATE's set clause and where, DELETE's where) to the table's full rows (system
   * columns first), for ExpressionEvaluator.value/condition on a QueryRow of such a row.
   */
  public static void bind(DatabaseSession2 session, QualifiedIdentifier table, Object node) throws
      DatabaseException {
    bind(session, table, new String[] {null}, node);
  }

  /**
   * Resolves the column references of a node to rows that are the table's full rows one after
   * the other, each named by its alias (null: the table's name): a trigger's WHEN reads its old
   * and new rows so.
   */
  public static void bind(DatabaseSession2 session, QualifiedIdentifier table, String[] aliases,
                          Object node) throws DatabaseException {
    QueryPlanner planner = new QueryPlanner(session, null, new ArrayList());
    TableDetail[] layout = new TableDetail[aliases.length];
    for (int i = 0; i < aliases.length; i++)
      layout[i] = planner.baseTable(table, aliases[i]);
    planner.resolve(node);
    planner.place(node, layout);
  }

  /** The where condition of a statement on a table, as the rows of the table are read under. */
  public static RowCondition where(final DatabaseSession2 session, QualifiedIdentifier table,
                                   SearchCondition condition) throws DatabaseException {
    bind(session, table, condition);
    final ConditionBound bound = new ConditionBound(new Object[] {condition});
    bound.initialize(session);
    return new RowCondition() {
      public boolean matches(Object[] row) throws DatabaseException {
        return bound.test(new QueryRow(row, null, session));
      }
    };
  }

  // ------------------------------------------------------------------ the query

  SelectPlan plan(QueryExpression query) throws DatabaseException {
    QuerySpecification spec = query._queryspecification1;
    TableExpression te = spec._tableexpression0;
    ArrayList from = new ArrayList();
    from.add(fromNode(te._fromclause3._tablereference1));
    if (te._fromclause3._OptRepScomma94843605tablereference0 != null) {
      FromTableReferenceItem[] more = te._fromclause3._OptRepScomma94843605tablereference0._RepScomma94843605tablereference0;
      for (int i = 0; i < more.length; i++)
        from.add(fromNode(more[i]._tablereference0));
    }
    for (int i = 0; i < from.size(); i++)
      resolveJoins((FromNode) from.get(i));
    // select list
    ArrayList items = new ArrayList(), names = new ArrayList();
    selectList(spec._selectlist1, items, names);
    for (int i = 0; i < items.size(); i++)
      resolve(items.get(i));
    // where: the conditions on one table alone go to that table's plan
    Object[] conjuncts = te._Optwhereclause2 == null ? new Object[0]
        : conjuncts(te._Optwhereclause2._searchcondition0);
    Map pushed = new IdentityHashMap();
    ArrayList top = new ArrayList();
    for (int i = 0; i < conjuncts.length; i++) {
      resolve(conjuncts[i]);
      TableDetail only = soleTable(conjuncts[i]);
      if (only == null)
        top.add(conjuncts[i]);
      else {
        ArrayList list = (ArrayList) pushed.get(only);
        if (list == null)
          pushed.put(only, list = new ArrayList());
        list.add(conjuncts[i]);
      }
    }
    TablePlan fromPlan;
    if (from.size() == 1)
      fromPlan = build((FromNode) from.get(0), pushed);
    else {
      TemporaryMergePlan merge = new TemporaryMergePlan();
      for (int i = 0; i < from.size(); i++)
        merge.addChildPlan(build((FromNode) from.get(i), pushed));
      fromPlan = merge;
    }
    TableDetail[] layout = fromPlan.getTableDetails();
    // group by, having, order by
    Object[] groupBy = null;
    if (te._Optgroupbyclause1 != null) {
      ArrayList keys = new ArrayList();
      keys.add(te._Optgroupbyclause1._columnreference1);
      if (te._Optgroupbyclause1._OptRepScomma94843605columnreference0 != null) {
        GroupingItem[] more = te._Optgroupbyclause1._OptRepScomma94843605columnreference0._RepScomma94843605columnreference0;
        for (int i = 0; i < more.length; i++)
          keys.add(more[i]._columnreference0);
      }
      groupBy = keys.toArray();
      for (int i = 0; i < groupBy.length; i++)
        resolve(groupBy[i]);
    }
    Object having = te._Opthavingclause0 == null ? null : te._Opthavingclause0._searchcondition0;
    if (having != null)
      resolve(having);
    SortOrder order = query._Optorderbyclause0 == null ? null : order(query._Optorderbyclause0, names);
    // the result
    String[] resultNames = (String[]) names.toArray(new String[names.size()]);
    int[] resultTypes = new int[items.size()];
    for (int i = 0; i < resultTypes.length; i++)
      resultTypes[i] = ExpressionEvaluator.typeOf(items.get(i));
    TableDetail result = new TableDetail();
    result.setTableName(new String[] {null, null, "result"});
    result.setColumns(resultNames, resultTypes);
    SelectPlan plan = new SelectPlan(fromPlan, result);
    plan.setItems(items.toArray());
    ArrayList setFunctions = new ArrayList();
    for (int i = 0; i < items.size(); i++)
      collectSetFunctions(items.get(i), setFunctions);
    if (having != null)
      collectSetFunctions(having, setFunctions);
    if (order != null)
      for (int i = 0; i < order.getKeys().length; i++)
        collectSetFunctions(order.getKeys()[i], setFunctions);
    plan.setGrouping(groupBy, setFunctions.toArray(), having);
    plan.setDistinct(spec._Optsetquantifier2 != null
                     && spec._Optsetquantifier2.value.equalsIgnoreCase("DISTINCT"));
    plan.setOrder(order);
    if (!top.isEmpty()) {
      ConditionBound where = new ConditionBound(top.toArray());
      where.initialize(session);
      plan.setWhere(where);
    }
    ArrayList placed = new ArrayList(items);
    placed.addAll(top);
    if (groupBy != null)
      placed.addAll(Arrays.asList(groupBy));
    if (having != null)
      placed.add(having);
    if (order != null)
      placed.addAll(Arrays.asList(order.getKeys()));
    for (int i = 0; i < placed.size(); i++)
      place(placed.get(i), layout);
    query.setPlan(plan);
    return plan;
  }

  /** The factors of a condition that is an AND of them; else the condition itself. */
  private static Object[] conjuncts(SearchCondition condition) {
    if (condition._OptRepSRESERVEDWORD1206543922booleanterm0 != null)
      return new Object[] {condition};
    ArrayList factors = new ArrayList();
    factors.add(condition._booleanterm1._booleanfactor1);
    if (condition._booleanterm1._OptRepSRESERVEDWORD1206543922booleanfactor0 != null) {
      AndFactor[] more = condition._booleanterm1._OptRepSRESERVEDWORD1206543922booleanfactor0._RepSRESERVEDWORD1206543922booleanfactor0;
      for (int i = 0; i < more.length; i++)
        factors.add(more[i]._booleanfactor0);
    }
    return factors.toArray();
  }

  /** The one table a condition reads, when it reads no other, no subquery and no outer query. */
  private TableDetail soleTable(Object condition) throws DatabaseException {
    ArrayList subqueries = new ArrayList();
    collect(condition, Subquery.class, subqueries, false);
    if (!subqueries.isEmpty())
      return null;
    ArrayList columns = new ArrayList();
    collect(condition, ColumnReference.class, columns, false);
    TableDetail table = null;
    for (int i = 0; i < columns.size(); i++) {
      ColumnReference column = (ColumnReference) columns.get(i);
      if (column.level != 0 || table != null && table != column.table)
        return null;
      table = column.table;
    }
    return table == null || nullSupplied.contains(table) ? null : table;
  }

  // ------------------------------------------------------------------ from clause

  /** A table of the from clause (leaf) or a join of two. */
  private static class FromNode {
    TableDetail leaf;
    FromNode left, right;
    int joinType;
    SearchCondition on;
  }

  private FromNode fromNode(FromTableReference reference) throws DatabaseException {
    FromNode node = primary(reference._tableprimary1);
    if (reference._OptRepjoinedtablepart0 == null)
      return node;
    Object[] parts = reference._OptRepjoinedtablepart0._Repjoinedtablepart0;
    for (int i = 0; i < parts.length; i++) {
      FromNode join = new FromNode();
      join.left = node;
      if (parts[i] instanceof CrossJoin)
        join.right = primary(((CrossJoin) parts[i])._tableprimary0);
      else {
        QualifiedJoin q = (QualifiedJoin) parts[i];
        join.right = primary(q._tableprimary1);
        if (q._Optjointype3 instanceof OuterJoinSpec) {
          String kind = ((String) ((OuterJoinSpec) q._Optjointype3).run(null)).toUpperCase();
          join.joinType = kind.startsWith("LEFT") ? AbstractBinaryPlan.LEFT
              : kind.startsWith("RIGHT") ? AbstractBinaryPlan.RIGHT : AbstractBinaryPlan.FULL;
        }
        if (!(q._joinspecification0 instanceof JoinCondition))
          throw new DatabaseException("DSE565", new Object[] {"join " + q._joinspecification0});
        join.on = ((JoinCondition) q._joinspecification0)._searchcondition0;
      }
      if (join.joinType == AbstractBinaryPlan.LEFT || join.joinType == AbstractBinaryPlan.FULL)
        leaves(join.right, nullSupplied);
      if (join.joinType == AbstractBinaryPlan.RIGHT || join.joinType == AbstractBinaryPlan.FULL)
        leaves(join.left, nullSupplied);
      node = join;
    }
    return node;
  }

  private static void leaves(FromNode node, java.util.Collection into) {
    if (node.leaf != null)
      into.add(node.leaf);
    else {
      leaves(node.left, into);
      leaves(node.right, into);
    }
  }

  private FromNode primary(Object primary) throws DatabaseException {
    if (primary instanceof ParenthesizedTableReference)
      return fromNode(((ParenthesizedTableReference) primary)._tablereference1);
    FromNode node = new FromNode();
    if (primary instanceof DerivedTable) {
      DerivedTable derived = (DerivedTable) primary;
      node.leaf = view(new String[] {null, null, derived._correlationspec0._identifier0},
                       derived._subquery1._queryexpression1, null, derived._correlationspec0._identifier0);
    }
    else {
      NamedTable named = (NamedTable) primary;
      String alias = named._Optcorrelationspec0 == null ? null : named._Optcorrelationspec0._identifier0;
      node.leaf = table(qualify(named._tablename1), alias);
    }
    return node;
  }

  private QualifiedIdentifier qualify(TableIdentifier name) throws DatabaseException {
    String catalog = name.getCatalogName(), schema = name.getSchemaName();
    return new QualifiedIdentifier(catalog == null ? session.getCatalogName() : catalog,
                                   schema == null ? session.getSchemaName() : schema, name.getTableName());
  }

  /** A base table or a view, by name. */
  private TableDetail table(QualifiedIdentifier name, String alias) throws DatabaseException {
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    ArrayList views = dictionary.select(CatalogConstants.VIEWS, new String[] {"table_catalog",
        "table_schema", "table_name"}, new Object[] {name.catalog, name.schema, name.name});
    if (views.isEmpty())
      return baseTable(name, alias);
    Object[] row = (Object[]) views.get(0);
    String text = (String) row[layout(dictionary, CatalogConstants.VIEWS).getColumnIndex("view_definition")];
    Object parsed = SqlParser.parse(text);
    QueryExpression query;
    String[] columns = null;
    if (parsed instanceof CreateViewStatement) {
      CreateViewStatement create = (CreateViewStatement) parsed;
      query = create._queryexpression1;
      if (create._Optinsertcolumnlist3 != null)
        columns = (String[]) create._Optinsertcolumnlist3._columnnamelist1.getColumns().toArray(new String[0]);
    }
    else
      query = (QueryExpression) parsed;
    return view(new String[] {name.catalog, name.schema, name.name}, query, columns, alias);
  }

  private static IndexMetadata layout(CatalogDictionary dictionary, QualifiedIdentifier table) throws
      DatabaseException {
    return ((TableIndex) dictionary.getStore().locate(table)).getMetadata();
  }

  private TableDetail baseTable(QualifiedIdentifier name, String alias) throws DatabaseException {
    TableDetail detail = new TableDetail();
    detail.setTableName(new String[] {name.catalog, name.schema, name.name});
    detail.setAlias(alias);
    detail.tableDefinition = session.getTableDefinition(name);
    TableScanPlan plan = new TableScanPlan(detail);
    plan.setIndexPlans(indexPlans(detail, name));
    tables.add(detail);
    baseTables.add(detail);
    leafPlans.put(detail, plan);
    return detail;
  }

  /**
   * The plans over the indexes made on the table (INDEX_COLUMNS: name, column, position) and over
   * its full-text indexes.
   */
  private ConditionedOrderedPlan[] indexPlans(TableDetail detail, QualifiedIdentifier name) throws
      DatabaseException {
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    ArrayList rows = dictionary.select(CatalogConstants.INDEX_COLUMNS, new String[] {"table_catalog",
        "table_schema", "table_name"}, new Object[] {name.catalog, name.schema, name.name});
    IndexMetadata layout = layout(dictionary, CatalogConstants.INDEX_COLUMNS);
    int index = layout.getColumnIndex("IndexName"), column = layout.getColumnIndex("column_name"),
        position = layout.getColumnIndex("ordinal_position");
    LinkedHashMap keys = new LinkedHashMap();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      Object[] key = (Object[]) keys.get(row[index]);
      if (key == null)
        keys.put(row[index], key = new Object[rows.size()]);
      key[((Number) row[position]).intValue()] = row[column];
    }
    ArrayList plans = new ArrayList();
    for (java.util.Iterator it = keys.keySet().iterator(); it.hasNext(); ) {
      String indexName = (String) it.next();
      ArrayList positions = new ArrayList();
      Object[] key = (Object[]) keys.get(indexName);
      for (int i = 0; i < key.length; i++)
        if (key[i] != null)
          positions.add(new Integer(detail.getColumnIndex((String) key[i])));
      int[] columns = new int[positions.size()];
      for (int i = 0; i < columns.length; i++)
        columns[i] = ((Integer) positions.get(i)).intValue();
      plans.add(new IndexPlan(detail, indexName, columns));
    }
    plans.addAll(FullTextPlan.plans(session, detail, name));
    return (ConditionedOrderedPlan[]) plans.toArray(new ConditionedOrderedPlan[plans.size()]);
  }

  /**
   * A view or derived table: the plan of its query, whose columns (named by the list, else by the
   * query) are the table's; each stands for its query column.
   */
  private TableDetail view(String[] name, QueryExpression query, String[] columns, String alias) throws
      DatabaseException {
    SelectPlan plan = new QueryPlanner(session, null, baseTables).plan(query);
    TableDetail result = plan.getTableDetails()[0];
    String[] names = columns != null ? columns : result.getColumnNames();
    int[] types = new int[names.length];
    for (int i = 0; i < types.length; i++)
      types[i] = result.getColumnType(i);
    TableDetail detail = new TableDetail();
    detail.setTableName(name);
    detail.setAlias(alias);
    detail.setColumns(names, types);
    Object[][] pairs = new Object[names.length][];
    ColumnReference[] actual = new ColumnReference[names.length];
    Object[] selectItems = plan.getItems();
    for (int i = 0; i < names.length; i++) {
      ColumnReference virtual = column(names[i], detail, i);
      virtual.setIndex(i);
      ColumnReference source = bareColumn(selectItems[i]);
      actual[i] = source != null && source.level == 0 && plan.isPlain() ? source : null;
      pairs[i] = new Object[] {virtual, actual[i] != null ? actual[i] : virtual};
    }
    ViewPlan viewPlan = new ViewPlan(query, detail, pairs, plan);
    tables.add(detail);
    leafPlans.put(detail, viewPlan);
    viewColumns.put(detail, actual);
    return detail;
  }

  private void resolveJoins(FromNode node) throws DatabaseException {
    if (node.leaf != null)
      return;
    resolveJoins(node.left);
    resolveJoins(node.right);
    if (node.on != null)
      resolve(node.on);
  }

  /** The plan of a node of the from clause, its tables' conditions put on their plans. */
  private TablePlan build(FromNode node, Map pushed) throws DatabaseException {
    if (node.leaf != null)
      return leaf(node.leaf, (ArrayList) pushed.get(node.leaf));
    TablePlan left = build(node.left, pushed), right = build(node.right, pushed);
    ConditionBound on = null;
    if (node.on != null) {
      on = new ConditionBound(new Object[] {node.on});
      on.initialize(session);
    }
    TwoTableJoinPlan join = new TwoTableJoinPlan(left, right, on);
    join.setJoinType(node.joinType);
    if (node.on != null)
      place(node.on, join.getTableDetails());
    return join;
  }

  /**
   * A table's plan with the conditions on it alone: a base table's cheapest index (or full scan)
   * for them; a view takes those on columns that stand for columns of its query's tables into its
   * query (pushable), and applies the others to its rows.
   */
  private TablePlan leaf(TableDetail table, ArrayList conditions) throws DatabaseException {
    TablePlan plan = (TablePlan) leafPlans.get(table);
    if (conditions == null)
      return plan;
    for (int i = 0; i < conditions.size(); i++)
      place(conditions.get(i), new TableDetail[] {table});
    ArrayList pushable = new ArrayList(), rest = new ArrayList();
    if (plan instanceof ViewPlan) {
      ColumnReference[] actual = (ColumnReference[]) viewColumns.get(table);
      for (int i = 0; i < conditions.size(); i++) {
        ArrayList columns = new ArrayList();
        collectColumns(conditions.get(i), columns, -1);
        boolean all = true;
        for (int c = 0; c < columns.size(); c++)
          all &= actual[((ColumnReference) columns.get(c)).position] != null;
        (all ? pushable : rest).add(conditions.get(i));
      }
      if (!rest.isEmpty()) {
        ConditionBound remaining = new ConditionBound(rest.toArray());
        remaining.initialize(session);
        ((ViewPlan) plan).setRemainingCondition(remaining);
      }
      if (pushable.isEmpty())
        return plan;
    }
    else
      pushable = conditions;
    ConditionBound condition = new ConditionBound(pushable.toArray());
    condition.initialize(session);
    if (plan instanceof ViewPlan)
      condition.setType(RangeBound.PUSHABLE);
    ConditionedOrderedPlan[] candidates = plan.getIndexes();
    ConditionedOrderedPlan chosen = candidates[0];
    double cheapest = chosen.estimateCostFor(session, condition, 1);
    for (int i = 1; i < candidates.length; i++) {
      double cost = candidates[i].estimateCostFor(session, condition, 1);
      if (cost < cheapest) {
        cheapest = cost;
        chosen = candidates[i];
      }
    }
    FilteredPlan filtered = new FilteredPlan();
    filtered.setup(chosen, FilteredPlan.bearer(condition, new TableDetail[] {table}), table);
    return filtered;
  }

  // ------------------------------------------------------------------ select list and order

  private void selectList(Object list, ArrayList items, ArrayList names) throws DatabaseException {
    if (list instanceof AsteriskNode) {
      for (int t = 0; t < tables.size(); t++)
        allColumns((TableDetail) tables.get(t), items, names);
      return;
    }
    ArrayList sublists = new ArrayList();
    if (list instanceof SelectSublistList) {
      SelectSublistList l = (SelectSublistList) list;
      sublists.add(l._selectsublist1);
      if (l._OptRepScomma94843605selectsublist0 != null) {
        SelectSublistItem[] more = l._OptRepScomma94843605selectsublist0._RepScomma94843605selectsublist0;
        for (int i = 0; i < more.length; i++)
          sublists.add(more[i]._selectsublist0);
      }
    }
    else
      sublists.add(list);
    for (int i = 0; i < sublists.size(); i++) {
      Object item = sublists.get(i);
      if (item instanceof QualifiedAsterisk) {
        String qualifier = ((QualifiedAsterisk) item)._identifier2;
        boolean found = false;
        for (int t = 0; t < tables.size(); t++)
          if (((TableDetail) tables.get(t)).isNamed(qualifier)) {
            allColumns((TableDetail) tables.get(t), items, names);
            found = true;
          }
        if (!found)
          throw new DatabaseException("DSE959", new Object[] {qualifier});
        continue;
      }
      DerivedColumn derived = (DerivedColumn) item;
      items.add(derived._valueexpression1);
      ColumnReference bare = bareColumn(derived._valueexpression1);
      names.add(derived._Optasclause0 != null ? derived._Optasclause0._columnname0._columnname0
                : bare != null ? bare.getName() : derived._valueexpression1.toString());
    }
  }

  /** The user columns of a table (a base table's system columns left out). */
  private void allColumns(TableDetail table, ArrayList items, ArrayList names) throws
      DatabaseException {
    String[] columns = table.getColumnNames();
    for (int i = table.tableDefinition != null ? SYSTEM_COLUMNS : 0; i < columns.length; i++) {
      items.add(column(columns[i], table, i));
      names.add(columns[i]);
    }
  }

  private static ColumnReference column(String name, TableDetail table, int position) throws
      DatabaseException {
    ColumnReference column = new ColumnReference();
    column._identifier2 = name;
    column.table = table;
    column.position = position;
    column.setDataType(table.getColumnType(position));
    return column;
  }

  /**
   * The order by: a key that is a column number (DSE255 past the select list) or the name of a
   * result column sorts by that result column; any other key is evaluated on the query's rows.
   */
  private SortOrder order(OrderByClause clause, ArrayList names) throws DatabaseException {
    ArrayList specs = new ArrayList();
    specs.add(clause._sortspecification1);
    if (clause._OptRepScomma94843605sortspecification0 != null) {
      SortSpecificationItem[] more = clause._OptRepScomma94843605sortspecification0._RepScomma94843605sortspecification0;
      for (int i = 0; i < more.length; i++)
        specs.add(more[i]._sortspecification0);
    }
    Object[] keys = new Object[specs.size()];
    int[] resultColumns = new int[keys.length];
    boolean[] ascending = new boolean[keys.length];
    for (int i = 0; i < keys.length; i++) {
      SortSpecification spec = (SortSpecification) specs.get(i);
      keys[i] = spec._valueexpression1;
      ascending[i] = spec._Optascdesctype0 == null || !spec._Optascdesctype0.toString().trim().equalsIgnoreCase("DESC");
      resultColumns[i] = -1;
      Object primary = soleFactor(spec._valueexpression1);
      if (primary instanceof UnsignedNumericLiteral) {
        String number = primary.toString();
        resultColumns[i] = number.matches("[0-9]{1,9}") ? Integer.parseInt(number) - 1 : -1;
        if (resultColumns[i] < 0 || resultColumns[i] >= names.size())
          throw new DatabaseException("DSE255", new Object[] {primary.toString()});
      }
      else if (primary instanceof ColumnReference && ((ColumnReference) primary).getQualifier() == null) {
        String name = ((ColumnReference) primary).getName();
        int found = 0;
        for (int n = names.size() - 1; n >= 0; n--)
          if (((String) names.get(n)).equalsIgnoreCase(name)) {
            resultColumns[i] = n;
            found++;
          }
        // a name of several result columns is a column of the query's rows, where it is one
        if (found > 1 && isColumnOf(name))
          resultColumns[i] = -1;
      }
      if (resultColumns[i] < 0)
        resolve(keys[i]);
    }
    return new SortOrder(keys, resultColumns, ascending);
  }

  /** Whether a table of the query has a column of the name (a name in the query's tables). */
  private boolean isColumnOf(String name) throws DatabaseException {
    for (int t = 0; t < tables.size(); t++)
      if (((TableDetail) tables.get(t)).getColumnIndex(name) >= 0)
        return true;
    return false;
  }

  /** The primary of a value expression that is one factor alone (no sign), else null. */
  private static Object soleFactor(Object expression) {
    if (!(expression instanceof ValueExpression))
      return null;
    ValueExpression v = (ValueExpression) expression;
    if (v._OptRepadditiveoperatorterm0 != null || v._term1._OptRepmultiplicativeoperatorfactor0 != null
        || v._term1._factor1._Optsign1 != null)
      return null;
    return v._term1._factor1._valueexpressionprimary0;
  }

  /** The column reference a value expression is made of alone, else null. */
  public static ColumnReference bareColumn(Object expression) {
    Object primary = expression instanceof ColumnReference ? expression : soleFactor(expression);
    return primary instanceof ColumnReference ? (ColumnReference) primary : null;
  }

  // ------------------------------------------------------------------ names

  /**
   * Resolves the column references of a node (not those of its subqueries, which are planned
   * here: their queries resolve theirs, to this query's tables where not their own).
   */
  void resolve(Object node) throws DatabaseException {
    if (node instanceof ColumnReference) {
      resolveColumn((ColumnReference) node, 0);
      return;
    }
    if (node instanceof Subquery) {
      new QueryPlanner(session, this, baseTables).plan(((Subquery) node)._queryexpression1);
      return;
    }
    forEachChild(node, new Visitor() {
      public void visit(Object child) throws DatabaseException {
        resolve(child);
      }
    });
  }

  private void resolveColumn(ColumnReference column, int level) throws DatabaseException {
    if (column.table != null)
      return;
    String qualifier = column.getQualifier(), name = column.getName();
    TableDetail found = null;
    int position = -1;
    for (int t = 0; t < tables.size(); t++) {
      TableDetail table = (TableDetail) tables.get(t);
      if (qualifier != null && !table.isNamed(qualifier))
        continue;
      int at = table.getColumnIndex(name);
      if (at < 0)
        continue;
      if (found != null)
        throw new DatabaseException("DSE3515", new Object[] {column.toString()});
      found = table;
      position = at;
    }
    if (found == null) {
      if (enclosing != null) {
        enclosing.resolveColumn(column, level + 1);
        return;
      }
      throw new DatabaseException("DSE255", new Object[] {column.toString()});
    }
    column.table = found;
    column.position = position;
    column.level = level;
    column.setDataType(found.getColumnType(position));
  }

  /**
   * Gives the column references of a node that belong to this query the place of their value in
   * the rows of the tables (in that order) the node is evaluated on; in its subqueries, the
   * references to this query (correlated) the same.
   */
  void place(Object node, TableDetail[] layout) throws DatabaseException {
    ArrayList columns = new ArrayList();
    collectColumns(node, columns, -1);
    for (int i = 0; i < columns.size(); i++) {
      ColumnReference column = (ColumnReference) columns.get(i);
      int offset = 0;
      for (int t = 0; t < layout.length; t++) {
        if (layout[t] == column.table) {
          column.setIndex(offset + column.position);
          break;
        }
        offset += layout[t].getWidth();
      }
    }
  }

  /**
   * Collects the column references of a node that refer to the query it is in: depth -1 collects
   * those of the node's own query (level 0) and those of its subqueries that refer to it;
   * otherwise the references at that subquery depth whose level is that depth.
   */
  public static void collectColumns(Object node, final ArrayList columns, final int depth) throws
      DatabaseException {
    final int here = Math.max(depth, 0);
    if (node instanceof ColumnReference) {
      if (((ColumnReference) node).level == here && ((ColumnReference) node).table != null)
        columns.add(node);
      return;
    }
    if (node instanceof QueryExpression) {
      forEachChild(node, new Visitor() {
        public void visit(Object child) throws DatabaseException {
          collectColumns(child, columns, here + 1);
        }
      });
      return;
    }
    forEachChild(node, new Visitor() {
      public void visit(Object child) throws DatabaseException {
        collectColumns(child, columns, here);
      }
    });
  }

  private static void collectSetFunctions(Object node, final ArrayList functions) throws
      DatabaseException {
    if (node instanceof GeneralSetFunction || node instanceof CountStar) {
      functions.add(node);
      return;
    }
    if (node instanceof Subquery)
      return;
    forEachChild(node, new Visitor() {
      public void visit(Object child) throws DatabaseException {
        collectSetFunctions(child, functions);
      }
    });
  }

  /** The nodes of a kind in a node, in text order (those in subqueries too unless stopAtQueries). */
  public static void collect(Object node, final Class kind, final ArrayList found,
                      final boolean stopAtQueries) throws DatabaseException {
    if (kind.isInstance(node)) {
      found.add(node);
      return;
    }
    if (stopAtQueries && node instanceof Subquery)
      return;
    forEachChild(node, new Visitor() {
      public void visit(Object child) throws DatabaseException {
        collect(child, kind, found, stopAtQueries);
      }
    });
  }

  interface Visitor {
    void visit(Object child) throws DatabaseException;
  }

  /** The parse nodes a node holds (its public fields, in declaration order, arrays item by item). */
  private static void forEachChild(Object node, Visitor visitor) throws DatabaseException {
    if (node == null || node instanceof String || node instanceof TableDetail)
      return;
    if (node.getClass().isArray()) {
      for (int i = 0; i < Array.getLength(node); i++)
        visitor.visit(Array.get(node, i));
      return;
    }
    if (!node.getClass().getName().startsWith("com.daldalix.daffodildb.server."))
      return;
    Field[] fields = node.getClass().getFields();
    for (int i = 0; i < fields.length; i++) {
      if (Modifier.isStatic(fields[i].getModifiers()) || !fields[i].getName().startsWith("_"))
        continue;
      try {
        visitor.visit(fields[i].get(node));
      }
      catch (IllegalAccessException ex) {
        throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
      }
    }
  }
}
