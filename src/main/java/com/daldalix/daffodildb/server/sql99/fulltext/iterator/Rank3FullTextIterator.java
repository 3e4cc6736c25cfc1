/*
 * Filters aligned documents by whether their keywords' locations can be chained in order. After
 * collectPrimaryKeys restricts each location iterator to the document's key, checkForward starts
 * from iterator 0's first location and seeks each next iterator from the location the previous one
 * found. checkBackward runs the chain from the last iterator downward. A document is accepted only
 * when some seek in the chain reports no position, and rejected when the whole chain succeeds.
 */
package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

public class Rank3FullTextIterator extends AbstractRankFullTextIterator {

    public Rank3FullTextIterator(RowIterator[] fullTextIndex, RowIterator[] locationIndex, Column[] fpkReference, ColumnValue[] keyWords) throws DatabaseException {
        setIndexes(fullTextIndex, locationIndex, fpkReference, keyWords);
    }


    public boolean checkForward() throws DatabaseException {
        Object[] currentKeys = collectPrimaryKeys();
        prepareForward();
        // To align
        Object maxLocation = locationIndex[0].getColumnValue(locationColumn);
        for (int iteratorIndex = 1; iteratorIndex < locationIndex.length; iteratorIndex++) {
            // Example: iterator 0 at 4, iterator 1 found at 9, iterator 2 sought from 9. If
            // iterator 2 has nothing there, true is returned and later iterators are not sought.
            if (!locationIndex[iteratorIndex].locateForward(new Object[]{currentKeys[iteratorIndex], maxLocation})) {
                return true;
            }
            maxLocation = locationIndex[iteratorIndex].getColumnValue(locationColumn);
        }
        return false;
    }

    public boolean checkBackward() throws DatabaseException {
        Object[] currentKeys = collectPrimaryKeys();
        prepareBackward();
        // to align
        int lastIteratorIndex = locationIndex.length - 1;
        Object minLocation = locationIndex[lastIteratorIndex].getColumnValue(locationColumn);
        // Each backward seek is bounded by the location found by the iterator above it.
        for (int iteratorIndex = lastIteratorIndex - 1; iteratorIndex >= 0; iteratorIndex--) {
            if (!locationIndex[iteratorIndex].locateBackward(new Object[]{currentKeys[iteratorIndex], minLocation})) {
                return true;
            }
            minLocation = locationIndex[iteratorIndex].getColumnValue(locationColumn);
        }
        return false;
    }

    // The first location iterator starts on its first entry, the others before their first one
    private void prepareForward() throws DatabaseException {
        // An empty first location iterator raises DSE0 rather than rejecting the document.
        if (!locationIndex[0].moveFirst()) {
            throw new DatabaseException("DSE0", new Object[]{"Illegal happening"});
        }
        for (int iteratorIndex = 1; iteratorIndex < locationIndex.length; iteratorIndex++) {
            if (locationIndex[iteratorIndex].moveFirst()) {
                locationIndex[iteratorIndex].movePrevious();
            }
        }
    }

    // The last location iterator starts on its last entry, the others after their last one
    private void prepareBackward() throws DatabaseException {
        int lastIteratorIndex = locationIndex.length - 1;
        if (!locationIndex[lastIteratorIndex].moveLast()) {
            throw new DatabaseException("DSE0", new Object[]{"Illegal happening"});
        }
        for (int iteratorIndex = lastIteratorIndex - 1; iteratorIndex >= 0; iteratorIndex--) {
            if (locationIndex[iteratorIndex].moveLast()) {
                locationIndex[iteratorIndex].moveNext();
            }
        }
    }

    public void clearReferences(Column[] columns) throws DatabaseException {
    }

    public String toString() {
        return "Rank3FTIterator" + "[FullTextIndex" + fullTextIndex[0] + "][locationIndex" + locationIndex[0] + "]";
    }
}
