/*
 * Checks whether the location iterators of one document sit at consecutive locations in index
 * order, and moves them there. Iterator i must end exactly (i - reference) locations from the
 * reference iterator, and the comparator's result is read as the signed distance between two
 * locations. Each pass either confirms every offset or makes the iterator that overshot the new
 * reference and starts over. A locate that reports no position ends the method with false. The
 * keys array must hold each iterator's primary key, as collectPrimaryKeys returns it.
 */
package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.daffodildb.value.NumericValue;
import com.daldalix.common.exception.DatabaseException;

public abstract class AbstractLocationRankIterator extends AbstractRankFullTextIterator {

	/**
	 * Moves the location iterators forward until each one is exactly as far
	 * from the reference iterator's location as its index is from the reference index.
	 */
	public boolean alignForwardLocations(Object[] keys, int lastIterator) throws DatabaseException {
		Object refLocId = locationIndex[lastIterator].getColumnValue(locationColumn);
		boolean aligned;
		do {
			aligned = true;
			for (int iteratorIndex = 0; iteratorIndex < locationIndex.length; iteratorIndex++) {
				if (iteratorIndex == lastIterator) {
					continue;
				}
				Object locId = locationIndex[iteratorIndex].getColumnValue(locationColumn);
				int comparison = compareDocumentIds(locId, refLocId);
				// Example: with the reference at index 2 on location 10, iterator 0 belongs at 8,
				// so a distance of -2 passes.
				if (comparison == iteratorIndex - lastIterator) {
					continue;
				}
				else
				if (comparison > iteratorIndex - lastIterator) {
					// Iterators only move forward here, so the one that overshot becomes the
					// reference and the pass restarts from index 0.
					lastIterator = iteratorIndex;
					refLocId = locId;
					aligned = false;
					break;
				}
				else {
					// The target is the reference plus the offset, e.g. 10 + (0 - 2) = 8. The cast
					// requires the location to be a NumericValue holding a Long.
					long longValue = ( (Long) ( ( (NumericValue) refLocId).getObject())).longValue();
					longValue += (iteratorIndex - lastIterator);
					ColumnValue colVal = DataUtils.
						createValue(6, new Long(longValue));
					if (!locationIndex[iteratorIndex].locateForward(
						new Object[] {keys[iteratorIndex],
						colVal})) {
						return false;
					}
					locId = locationIndex[iteratorIndex].getColumnValue(
						locationColumn);
					if (compareDocumentIds(locId, refLocId) !=
						iteratorIndex - lastIterator) {
						lastIterator = iteratorIndex;
						refLocId = locId;
						aligned = false;
						break;
					}
				}
			}
		}
		while (aligned == false);
		return true;
	}

	/**
	 * Moves the location iterators backward until each one is exactly as far
	 * from the reference iterator's location as its index is from the reference index.
	 */
	public boolean alignBackwardLocations(Object[] keys, int lastIterator) throws DatabaseException {
		Object refLocId = locationIndex[lastIterator].getColumnValue(locationColumn);
		boolean aligned;
		do {
			aligned = true;
			for (int iteratorIndex = locationIndex.length - 1; iteratorIndex >= 0;
				 --iteratorIndex) {
				if (iteratorIndex == lastIterator) {
					continue;
				}
				Object locId = locationIndex[iteratorIndex].getColumnValue(locationColumn);
				int comparison = compareDocumentIds(locId, refLocId);
				if (comparison == iteratorIndex - lastIterator) {
					continue;
				}
				else
				if (comparison < iteratorIndex - lastIterator) {
					// Mirror of the forward case: an iterator further behind than its slot allows
					// becomes the reference, and the pass runs from the last index down.
					lastIterator = iteratorIndex;
					refLocId = locId;
					aligned = false;
					break;
				}
				else {

					long longValue = ( (Long) ( ( (NumericValue) refLocId).getObject())).longValue();
					longValue += (iteratorIndex - lastIterator);
					ColumnValue colVal = DataUtils.
						createValue(6, new Long(longValue));
					if (!locationIndex[iteratorIndex].locateBackward(
						new Object[] {keys[iteratorIndex],
						colVal})) {
						return false;
					}
					locId = locationIndex[iteratorIndex].getColumnValue(
						locationColumn);
					if (compareDocumentIds(locId, refLocId) !=
						iteratorIndex - lastIterator) {
						lastIterator = iteratorIndex;
						refLocId = locId;
						aligned = false;
						break;
					}
				}
			}
		}
		while (aligned == false);
		return true;
	}
}
