package com.daldalix.daffodildb.server.sql99.plans.execution;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.metadata.PlanMetaData;
import com.daldalix.daffodildb.metadata.SimplePlanMetaData;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.predicate2.BooleanFactor;
import com.daldalix.daffodildb.server.predicate2.ContainsTail;
import com.daldalix.daffodildb.server.predicate2.RowPredicate;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.fulltext.FullTextIndex;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.ConditionBound;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryPlanner;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The plan of a table through one of its full-text indexes: the rows that meet the condition, in
 * the rank order of the index's search (FullTextIndex.search) for the words a CONTAINS predicate
 * of the condition, on the index's column, gives. A condition with such a predicate takes this
 * plan (it costs nothing); any other costs it more than a full scan.
 */
public class FullTextPlan extends TableScanPlan {

  private final String indexName;
  private final int column;

  public FullTextPlan(TableDetail table, String indexName, int column) {
    super(table);
    this.indexName = indexName;
    this.column = column;
  }

  /** A plan for each full-text index of the table. */
  public static ArrayList plans(DatabaseSession2 session, TableDetail detail,
                                QualifiedIdentifier table) throws DatabaseException {
    ArrayList indexes = FullTextIndex.getIndexes((CatalogDictionary) session.getDataDictionary(), table);
    ArrayList plans = new ArrayList();
    for (int i = 0; i < indexes.size(); i++) {
      String[] index = (String[]) indexes.get(i);
      plans.add(new FullTextPlan(detail, index[0], detail.getColumnIndex(index[1])));
    }
    return plans;
  }

  /** The words of a CONTAINS predicate on the column among the condition's parts, or null. */
  private Object search(RangeBound condition) throws DatabaseException {
    if (!(condition instanceof ConditionBound))
      return null;
    Object[] parts = ((ConditionBound) condition).getParts();
    for (int i = 0; i < parts.length; i++) {
      if (!(parts[i] instanceof BooleanFactor) || ((BooleanFactor) parts[i])._OptSRESERVEDWORD12065439221 != null
          || !(((BooleanFactor) parts[i])._booleanprimary0 instanceof RowPredicate))
        continue;
      RowPredicate p = (RowPredicate) ((BooleanFactor) parts[i])._booleanprimary0;
      ColumnReference target = QueryPlanner.bareColumn(p._valueexpression1);
      if (target == null || target.level != 0 || target.position != column
          || !(p._predicatetail0 instanceof ContainsTail))
        continue;
      Object words = ((ContainsTail) p._predicatetail0)._valueexpression0;
      ArrayList columns = new ArrayList();
      QueryPlanner.collectColumns(words, columns, -1);
      if (columns.isEmpty())
        return words;
    }
    return null;
  }

  /** The rows meeting the condition, the documents of the search first, in rank order. */
  protected ArrayList readRows(DatabaseSession2 session, RangeBound condition) throws
      DatabaseException {
    ArrayList rows = super.readRows(session, condition);
    Object search = search(condition);
    Object words = search == null ? null : ExpressionEvaluator.value(search, new QueryRow(null, null, session));
    if (words == null)
      return rows;
    LinkedHashMap byDocument = new LinkedHashMap();
    for (int i = 0; i < rows.size(); i++)
      byDocument.put(((Object[]) rows.get(i))[0], rows.get(i));
    ArrayList documents = FullTextIndex.search(session, table.getQualifiedIdentifier(), indexName,
        String.valueOf(words));
    ArrayList ranked = new ArrayList();
    for (int i = 0; i < documents.size(); i++) {
      Object row = byDocument.remove(documents.get(i));
      if (row != null)
        ranked.add(row);
    }
    ranked.addAll(byDocument.values());
    return ranked;
  }

  public double estimateCostFor(DatabaseSession2 session, RangeBound condition, long rowCount) throws
      DatabaseException {
    return search(condition) != null ? 0 : 1 + 2 * super.estimateCostFor(session, condition, rowCount);
  }

  public String getAlias() throws DatabaseException {
    return "FULLTEXTSCAN[" + indexName + " on " + table.getQualifiedIdentifier().getIdentifier() + "]";
  }

  public String toString() {
    return "FULLTEXTSCAN[" + indexName + "]";
  }

  public PlanMetaData getResultMetaData() throws DatabaseException {
    return new SimplePlanMetaData("FullTextScan " + indexName + " on "
        + table.getQualifiedIdentifier().getIdentifier(), null,
        remainingCondition == null ? null : remainingCondition.toString(),
        order == null ? null : order.toString());
  }
}
