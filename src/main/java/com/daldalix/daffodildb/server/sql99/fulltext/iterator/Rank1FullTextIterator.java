package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

/**
 * The first tier: documents in which the keywords stand next to each other in keyword order
 * (the phrase), which the second tier (Rank2FullTextIterator) leaves out.
 */
public class Rank1FullTextIterator extends AbstractLocationRankIterator {

    public Rank1FullTextIterator(RowIterator[] fullTextIndex, RowIterator[] locationIndex, Column[] fpkReference, ColumnValue[] keyWords) throws DatabaseException {
        setIndexes(fullTextIndex, locationIndex, fpkReference, keyWords);
    }

    /** Each location iterator from its first location; the phrase is searched forward from there. */
    public boolean checkForward() throws DatabaseException {
        Object[] keys = collectPrimaryKeys();
        for (int iteratorIndex = 0; iteratorIndex < locationIndex.length; iteratorIndex++) {
            if (!locationIndex[iteratorIndex].moveFirst()) {
                return false;
            }
        }
        return alignForwardLocations(keys, locationIndex.length - 1);
    }

    /** Each location iterator from its last location; the phrase is searched backward from there. */
    public boolean checkBackward() throws DatabaseException {
        Object[] keys = collectPrimaryKeys();
        for (int iteratorIndex = 0; iteratorIndex < locationIndex.length; iteratorIndex++) {
            if (!locationIndex[iteratorIndex].moveLast()) {
                return false;
            }
        }
        return alignBackwardLocations(keys, locationIndex.length - 1);
    }

    public String toString() {
        return "Rank1FTIterator" + "[FullTextIndex" + fullTextIndex[0] + "][locationIndex" + locationIndex[0] + "]";
    }
}
