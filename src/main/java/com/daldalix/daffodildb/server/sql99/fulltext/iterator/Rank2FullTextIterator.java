/*
 * Filters aligned documents by the locations of their keywords, using one location iterator per
 * keyword. checkForward restricts each location iterator to the document's primary key, places
 * iterator 0 on its first location and the others before their first, then chains forward seeks.
 * checkBackward does the same from the end. A document is accepted only when every seek succeeds,
 * some location lies more than one away from the chain's starting location, and
 * alignForwardLocations or alignBackwardLocations then fails. Otherwise it is rejected.
 */
package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

public class Rank2FullTextIterator extends AbstractLocationRankIterator {

    public Rank2FullTextIterator(RowIterator[] fullTextIndex, RowIterator[] locationIndex, Column[] fpkReference, ColumnValue[] keyWords) throws DatabaseException {
        setIndexes(fullTextIndex, locationIndex, fpkReference, keyWords);
    }

    public boolean checkForward() throws DatabaseException {
        Object[] documentIds = collectPrimaryKeys();
        prepareForward();
        // Move every location iterator to the first location not before the previous key's location
        Object minLocation = locationIndex[0].getColumnValue(locationColumn);
        Object location = minLocation;
        boolean isAligned = true;
        for (int iteratorIndex = 1; iteratorIndex < locationIndex.length; iteratorIndex++) {
            // Example: iterator 0 at location 4 and iterator 1 found at 5 keep isAligned, while
            // finding 7 instead gives a distance of 3 and clears it. Each seek starts from the
            // previous iterator's result, but the distance is always measured from iterator 0.
            if (!locationIndex[iteratorIndex].locateForward(new Object[]{documentIds[iteratorIndex], location})) {
                return false;
            }
            location = locationIndex[iteratorIndex].getColumnValue(locationColumn);
            if (compareDocumentIds(location, minLocation) > 1) {
                isAligned = false;
            }
        }
        if (isAligned) {
            return false;
        }
        // The iterator the chain ended on is the first reference. The aligner's result is
        // inverted, so succeeding there rejects the document.
        return !alignForwardLocations(documentIds, locationIndex.length - 1);
    }

    public boolean checkBackward() throws DatabaseException {
        Object[] documentIds = collectPrimaryKeys();
        prepareBackward();
        // Move every location iterator to the last location not after the next key's location
        int lastIteratorIndex = locationIndex.length - 1;
        Object maxLocation = locationIndex[lastIteratorIndex].getColumnValue(locationColumn);
        Object location = maxLocation;
        boolean isAligned = true;
        for (int iteratorIndex = lastIteratorIndex - 1; iteratorIndex >= 0; iteratorIndex--) {
            if (!locationIndex[iteratorIndex].locateBackward(new Object[]{documentIds[iteratorIndex], location})) {
                return false;
            }
            location = locationIndex[iteratorIndex].getColumnValue(locationColumn);
            if (compareDocumentIds(maxLocation, location) > 1) {
                isAligned = false;
            }
        }
        if (isAligned) {
            return false;
        }
        // As in the forward case, the reference is the iterator the chain started from, here the
        // last one.
        return !alignBackwardLocations(documentIds, lastIteratorIndex);
    }

    // The first location iterator starts on its first entry, the others before their first one
    private void prepareForward() throws DatabaseException {
        // A first location iterator with no entry under the document's key raises DSE0 rather than
        // rejecting the document.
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
        return "Rank2FTIterator" + "[FullTextIndex" + fullTextIndex[0] + "][locationIndex" + locationIndex[0] + "]";
    }
}
