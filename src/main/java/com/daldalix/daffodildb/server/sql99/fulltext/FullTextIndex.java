package com.daldalix.daffodildb.server.sql99.fulltext;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.session.TableRowRetriever;
import com.daldalix.daffodildb.server.session.VisibleRows;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.Dictionary;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.session2.UniqueKeyRegistry;
import com.daldalix.daffodildb.server.sql99.e.ColumnNames;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.fulltext.iterator.IndexRowIterator;
import com.daldalix.daffodildb.server.sql99.fulltext.iterator.Rank1FullTextIterator;
import com.daldalix.daffodildb.server.sql99.fulltext.iterator.Rank2FullTextIterator;
import com.daldalix.daffodildb.server.sql99.fulltext.iterator.Rank3FullTextIterator;
import com.daldalix.daffodildb.server.sql99.fulltext.iterator.Rank4FullTextIterator;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.tableaccess.TableOperations;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * A full-text index over a text column of a table. FULL_TEXT_INDEX_INFO and
 * FULL_TEXT_INDEX_COLUMNS record it; its keyword index is the table NAME_keywords, a row
 * {keyword, documentId} (its row id the row's pk) for each word of a row's text, the document id
 * being the row's id; its location index is NAME_locations, a row {pk, location} for each place
 * (counted in words from 0) that word stands in the text. A text's words are its runs of letters
 * and digits, in lower case. The index rows are written with the table's rows (rowsChanged, from
 * the table's index handler), in the same statement. A search gives the documents in rank order:
 * the keywords as a phrase, then in order, then all of them, then some (Rank1 to Rank4).
 */
public class FullTextIndex {

  private static final int SYSTEM_COLUMNS = TableRowRetriever.SYSTEM_COLUMNS;
  private static final String[] INDEX_COLUMNS = {"table_catalog", "table_schema", "table_name",
      "indexname", "column_name"};

  public static QualifiedIdentifier keywordTable(QualifiedIdentifier table, String name) {
    return new QualifiedIdentifier(table.catalog, table.schema, name + "_keywords");
  }

  public static QualifiedIdentifier locationTable(QualifiedIdentifier table, String name) {
    return new QualifiedIdentifier(table.catalog, table.schema, name + "_locations");
  }

  /**
   * Makes the full-text index NAME over the column of the table: records it, makes its keyword
   * and location tables (in the dictionary transaction, which ends), and indexes the rows the
   * session sees, as one statement of the session. An unknown column (DSE255) and a name in use
   * in the schema (DSE314) are refused.
   */
  public static void create(DatabaseSession2 session, QualifiedIdentifier table, String name,
                            String column) throws DatabaseException {
    CatalogDictionary dictionary = (CatalogDictionary) session.getDataDictionary();
    int position = session.getTableDefinition(table).getColumnIndex(column);
    if (position == -1)
      throw new DatabaseException("DSE255", new Object[] {column});
    if (!dictionary.select(CatalogConstants.FULL_TEXT_INDEX_INFO, new String[] {"table_catalog",
        "table_schema", "indexname"}, new Object[] {table.catalog, table.schema, name}).isEmpty())
      throw new DatabaseException("DSE314", new Object[] {name});
    dictionary.createTable(keywordTable(table, name), new String[] {"keyword", "documentId"},
        new int[] {Datatype.VARCHAR, Datatype.LONG}, new int[] {0, Datatype.LONGSIZE}, null);
    dictionary.createTable(locationTable(table, name), new String[] {"pk", "location"},
        new int[] {Datatype.LONG, Datatype.LONG}, new int[] {Datatype.LONGSIZE, Datatype.LONGSIZE}, null);
    Object[] values = {table.catalog, table.schema, table.name, name, column};
    dictionary.insert(CatalogConstants.FULL_TEXT_INDEX_INFO, new String[] {"table_catalog",
        "table_schema", "table_name", "indexname"}, new Object[] {values[0], values[1], values[2], values[3]});
    dictionary.insert(CatalogConstants.FULL_TEXT_INDEX_COLUMNS, INDEX_COLUMNS, values);
    dictionary.end();
    ServerSessionHandle handle = session.getServerSessionHandle();
    handle.beginStatement();
    SessionContext context = session.getSessionContext();
    context.setUniqueKeys(new UniqueKeyRegistry());
    try {
      ArrayList rows = ((TableRowRetriever) handle.getRowRetriever(table)).getVisibleRows(null);
      for (int r = 0; r < rows.size(); r++) {
        Object[] row = (Object[]) rows.get(r);
        add(context, table, name, row[0], row[position]);
      }
    }
    catch (DatabaseException ex) {
      handle.abortStatement(context);
      throw ex;
    }
    handle.endStatement(context);
  }

  /** The full-text indexes of a table: {index name, column name} each. */
  public static ArrayList getIndexes(CatalogDictionary dictionary, QualifiedIdentifier table) throws
      DatabaseException {
    ArrayList rows = dictionary.select(CatalogConstants.FULL_TEXT_INDEX_COLUMNS, new String[] {
        "table_catalog", "table_schema", "table_name"}, new Object[] {table.catalog, table.schema,
        table.name});
    ArrayList indexes = new ArrayList();
    for (int i = 0; i < rows.size(); i++) {
      Object[] row = (Object[]) rows.get(i);
      indexes.add(new String[] {(String) row[SYSTEM_COLUMNS + 3], (String) row[SYSTEM_COLUMNS + 4]});
    }
    return indexes;
  }

  /**
   * The rows the context's parameters hold were inserted, updated or deleted: the index rows of
   * their old text go, those of their new text come, for each full-text index of the table.
   */
  public static void rowsChanged(CatalogDictionary dictionary, QualifiedIdentifier table,
                                 SessionContext context) throws DatabaseException {
    ArrayList indexes = getIndexes(dictionary, table);
    Parameters rows = context.getParameters();
    for (int i = 0; i < indexes.size(); i++) {
      String[] index = (String[]) indexes.get(i);
      int position = context.getDatabaseSession().getTableDefinition(table).getColumnIndex(index[1]);
      for (int r = 0; r < rows.getRowCount(); r++) {
        Object[] before = rows.getOldRow(r), after = rows.getNewRow(r);
        if (before != null && after != null && String.valueOf(before[position]).equals(String.valueOf(after[position])))
          continue;
        if (before != null)
          remove(context, table, index[0], before[0]);
        if (after != null)
          add(context, table, index[0], after[0], after[position]);
      }
    }
  }

  private static SessionContext nested(SessionContext context) throws DatabaseException {
    SessionContext nested = context.getDatabaseSession().getSessionContext();
    nested.setUniqueKeys(context.getConstraintChecker());
    return nested;
  }

  private static TableOperations operations(SessionContext context, QualifiedIdentifier table) throws
      DatabaseException {
    return ((Dictionary) context.getDatabaseSession()).getTableOperations(table);
  }

  private static void add(SessionContext context, QualifiedIdentifier table, String name,
                          Object document, Object text) throws DatabaseException {
    if (text == null)
      return;
    LinkedHashMap places = new LinkedHashMap();
    ArrayList words = keywords(String.valueOf(text));
    for (int i = 0; i < words.size(); i++) {
      ArrayList at = (ArrayList) places.get(words.get(i));
      if (at == null)
        places.put(words.get(i), at = new ArrayList());
      at.add(new Long(i));
    }
    TableOperations keywords = operations(context, keywordTable(table, name));
    TableOperations locations = operations(context, locationTable(table, name));
    for (java.util.Iterator it = places.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry entry = (Map.Entry) it.next();
      Parameters written = (Parameters) keywords.insert3(new int[] {SYSTEM_COLUMNS, SYSTEM_COLUMNS + 1},
          new Object[] {entry.getKey(), document}, nested(context));
      Object pk = written.getNewRow(0)[0];
      ArrayList at = (ArrayList) entry.getValue();
      for (int i = 0; i < at.size(); i++)
        locations.insert3(new int[] {SYSTEM_COLUMNS, SYSTEM_COLUMNS + 1}, new Object[] {pk, at.get(i)},
            nested(context));
    }
  }

  private static void remove(SessionContext context, QualifiedIdentifier table, String name,
                             final Object document) throws DatabaseException {
    QualifiedIdentifier keywordTable = keywordTable(table, name), locationTable = locationTable(table, name);
    ArrayList keywordRows = retriever(context, keywordTable).getVisibleRows(
        row -> document.equals(row[SYSTEM_COLUMNS + 1]));
    if (keywordRows.isEmpty())
      return;
    final java.util.HashSet pks = new java.util.HashSet();
    for (int i = 0; i < keywordRows.size(); i++)
      pks.add(((Object[]) keywordRows.get(i))[0]);
    ArrayList locationRows = retriever(context, locationTable).getVisibleRows(
        row -> pks.contains(row[SYSTEM_COLUMNS]));
    if (!locationRows.isEmpty())
      operations(context, locationTable).delete(new VisibleRows(locationRows), nested(context));
    operations(context, keywordTable).delete(new VisibleRows(keywordRows), nested(context));
  }

  private static TableRowRetriever retriever(SessionContext context, QualifiedIdentifier table) throws
      DatabaseException {
    return (TableRowRetriever) context.getSessionHandle().getRowRetriever(table);
  }

  /** The words of a text: its runs of letters and digits, in lower case, in text order. */
  public static ArrayList keywords(String text) {
    ArrayList words = new ArrayList();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i <= text.length(); i++) {
      char c = i < text.length() ? text.charAt(i) : ' ';
      if (Character.isLetterOrDigit(c))
        word.append(Character.toLowerCase(c));
      else if (word.length() > 0) {
        words.add(word.toString());
        word.setLength(0);
      }
    }
    return words;
  }

  /** Whether the text holds one of the words of the search (the documents a search gives). */
  public static boolean containsAny(String text, String search) {
    ArrayList words = keywords(text), wanted = keywords(search);
    for (int i = 0; i < wanted.size(); i++)
      if (words.contains(wanted.get(i)))
        return true;
    return false;
  }

  /**
   * The documents (row ids of the table) that hold words of the search, in rank order: first
   * those holding the keywords as a phrase, then in order, then all of them in another order,
   * then some of them; each tier in document order.
   */
  public static ArrayList search(DatabaseSession2 session, QualifiedIdentifier table, String name,
                                 String search) throws DatabaseException {
    ArrayList words = keywords(search), distinct = new ArrayList(new LinkedHashSet(words));
    LinkedHashSet documents = new LinkedHashSet();
    if (words.isEmpty())
      return new ArrayList();
    ArrayList keywordRows = rows(session, keywordTable(table, name), true);
    ArrayList locationRows = rows(session, locationTable(table, name), false);
    Column documentId = ColumnNames.getColumn("documentId");
    // a repeated word: the phrase and the order of all the words first, then the tiers of each once
    for (int pass = words.size() > distinct.size() ? -1 : 1; pass <= 4; pass++) {
      int rank = pass < 1 ? pass + 2 : pass;
      ArrayList keywords = pass < 1 ? words : distinct;
      int n = keywords.size();
      RowIterator[] keywordIndex = new RowIterator[n], locationIndex = new RowIterator[n];
      Column[] fpk = new Column[n];
      ColumnValue[] keyWords = new ColumnValue[n];
      for (int i = 0; i < n; i++) {
        keyWords[i] = DataUtils.createValue(Datatype.VARCHAR, keywords.get(i));
        keywordIndex[i] = new IndexRowIterator(keywordRows, new String[] {"pk", "keyword",
            "documentId"}, new int[] {Datatype.LONG, Datatype.VARCHAR, Datatype.LONG}, new int[] {1, 2});
        keywordIndex[i].setConditionValues(new Column[] {ColumnNames.getColumn("keyword")},
            new Object[] {keyWords[i]}, 0);
        locationIndex[i] = new IndexRowIterator(locationRows, new String[] {"pk", "location"},
            new int[] {Datatype.LONG, Datatype.LONG}, new int[] {0, 1});
        fpk[i] = ColumnNames.getColumn("pk");
      }
      RowIterator tier = rank == 1 ? new Rank1FullTextIterator(keywordIndex, locationIndex, fpk, keyWords)
          : rank == 2 ? new Rank2FullTextIterator(keywordIndex, locationIndex, fpk, keyWords)
          : rank == 3 ? (RowIterator) new Rank3FullTextIterator(keywordIndex, locationIndex, fpk, keyWords)
          : new Rank4FullTextIterator(keywordIndex, locationIndex, fpk, keyWords);
      if (tier.moveFirst()) {
        do {
          documents.add(((ColumnValue) tier.getColumnValue(documentId)).getObject());
        } while (tier.moveNext());
      }
    }
    return new ArrayList(documents);
  }

  /** The rows of an index table the session sees: its two columns, after its row id (the pk). */
  private static ArrayList rows(DatabaseSession2 session, QualifiedIdentifier table, boolean pk) throws
      DatabaseException {
    ArrayList visible = ((TableRowRetriever) session.getServerSessionHandle().getRowRetriever(table)).
        getVisibleRows(null);
    ArrayList rows = new ArrayList();
    for (int r = 0; r < visible.size(); r++) {
      Object[] row = (Object[]) visible.get(r);
      rows.add(pk ? new Object[] {row[0], row[SYSTEM_COLUMNS], row[SYSTEM_COLUMNS + 1]}
               : new Object[] {row[SYSTEM_COLUMNS], row[SYSTEM_COLUMNS + 1]});
    }
    return rows;
  }
}
