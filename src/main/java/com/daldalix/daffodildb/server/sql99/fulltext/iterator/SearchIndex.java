/*
 * Marker type: a RowIterator that declares no members of its own.
 */
package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;

public interface SearchIndex extends RowIterator {

}
