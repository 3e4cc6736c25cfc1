package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql99.e.ColumnNames;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.value.ColumnValue;

/**
 * The documents of a full-text search over a keyword index and a location index, one iterator of
 * each for every keyword of the search. fullTextIndex[i] gives the rows {pk, keyword, documentId}
 * of keyword i in document order; locationIndex[i] gives rows {pk, location}, which the search
 * restricts to the pk of the keyword row (its column fpkReference[i]). A row of this iterator is
 * the keyword row of a document it gives.
 */
public abstract class AbstractFullTextIterator implements SearchIndex {
  protected RowIterator[] fullTextIndex;
  protected RowIterator[] locationIndex;
  protected Column pkColumn;
  protected Column documentIdColumn;
  protected Column locationColumn;
  protected Column[] fpkReference;
  protected ColumnValue[] keyWords;

  /** The iterators of the search, and the columns of their rows it reads (pk, documentId, location). */
  protected void setIndexes(RowIterator[] fullTextIndex, RowIterator[] locationIndex,
                            Column[] fpkReference, ColumnValue[] keyWords) {
    this.fullTextIndex = fullTextIndex;
    this.locationIndex = locationIndex;
    pkColumn = ColumnNames.getColumn("pk");
    documentIdColumn = ColumnNames.getColumn("documentId");
    locationColumn = ColumnNames.getColumn("location");
    this.fpkReference = fpkReference;
    this.keyWords = keyWords;
  }

  public boolean seekFirst() throws DatabaseException {
    return moveFirst();
  }

  public Object getRow() throws DatabaseException {
    return fullTextIndex[0].getRow();
  }

  public Object[] getKeys() throws DatabaseException {
    return fullTextIndex[0].getKeys();
  }

  public boolean seek(Object key) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"insert()"});
  }
}
