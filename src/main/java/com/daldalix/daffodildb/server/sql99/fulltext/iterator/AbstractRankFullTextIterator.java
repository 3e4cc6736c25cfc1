/*
 * Intersects several full text iterators, one per keyword, on document id, and lets a subclass
 * accept or reject each shared document. Every move first positions all iterators (on the first
 * row, the last row, or one row on). Then findIteratorAhead or findIteratorBehind picks where to
 * start seeking, and seekForward or seekBackward locates the others until isAligned holds. Next,
 * checkForward or checkBackward decides, and a rejected document is stepped past and aligned
 * again. The iterator arrays, keyWords and column fields are inherited and shared with subclasses,
 * which read the location iterators after collectPrimaryKeys restricts them. Row data is always
 * read from iterator 0.
 */
package com.daldalix.daffodildb.server.sql99.fulltext.iterator;

import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.common.exception.DatabaseException;

public abstract class AbstractRankFullTextIterator extends AbstractFullTextIterator {
	public static boolean testing = false;

	public abstract boolean checkForward() throws DatabaseException;

	public abstract boolean checkBackward() throws DatabaseException;

	/**
	 * Aligns document ids first, then asks checkForward. A rejected document is skipped by
	 * advancing every iterator one row and aligning again in a loop.
	 */
	private boolean advanceForwardMatch() throws DatabaseException {
		while (alignForward()) {
			if (checkForward()) {
				return true;
			}
			for (int iteratorIndex = 0; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
				if (!fullTextIndex[iteratorIndex].moveNext()) {
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Backward twin of advanceForwardMatch: after a rejection every iterator steps back one row,
	 * and running out of rows on any of them ends the search with false.
	 */
	private boolean advanceBackwardMatch() throws DatabaseException {
		while (alignBackward()) {
			if (checkBackward()) {
				return true;
			}
			for (int iteratorIndex = 0; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
				if (!fullTextIndex[iteratorIndex].movePrevious()) {
					return false;
				}
			}
		}
		return false;
	}

	public boolean moveFirst() throws DatabaseException {
		testing = true;
		// Every iterator must hold at least one row; one empty keyword iterator means no document
		// can match, so false is returned at once.
		for (int iteratorIndex = 0; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
			if (!fullTextIndex[iteratorIndex].moveFirst()) {
				return false;
			}

		}
		return advanceForwardMatch();
	}

	public boolean moveNext() throws DatabaseException {
		// Stepping every iterator leaves the accepted document, and alignment then seeks the next
		// common id.
		for (int iteratorIndex = 0; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
			if (!fullTextIndex[iteratorIndex].moveNext()) {
				return false;
			}

		}
		return advanceForwardMatch();
	}

	public boolean moveLast() throws DatabaseException {
		testing = true;
		for (int iteratorIndex = 0; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
			if (!fullTextIndex[iteratorIndex].moveLast()) {
				return false;
			}

		}
		return advanceBackwardMatch();
	}

	public boolean movePrevious() throws DatabaseException {

		for (int iteratorIndex = 0; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
			if (!fullTextIndex[iteratorIndex].movePrevious()) {
				return false;
			}

		}
		return advanceBackwardMatch();
	}

	public boolean alignForward() throws DatabaseException {
		int aheadIterator = findIteratorAhead();
		if (aheadIterator == -1) {
			return true;
		}
		return seekForward(aheadIterator);
	}

	// Returns -1 when all iterators are on the same document, else the iterator to seek from
	private int findIteratorAhead() throws DatabaseException {
		Object firstDocumentId = fullTextIndex[0].getColumnValue(documentIdColumn);
		Object targetDocumentId = firstDocumentId;
		int targetIndex = 0;
		boolean aligned = true;
		// Example: ids [5, 7, 3] give index 1, the last id above 5, while 3 clears aligned. Ids
		// [5, 3, 3] give 0, so seeking starts from iterator 0's own id. Ids [5, 5, 5] give -1.
		for (int iteratorIndex = 1; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
			Object documentId = fullTextIndex[iteratorIndex].getColumnValue(documentIdColumn);
			int comparison = compareDocumentIds(firstDocumentId, documentId);
			if (comparison < 0) {
				targetIndex = iteratorIndex;
				targetDocumentId = documentId;
			}
			else
			if (comparison > 0) {
				aligned = false;
			}
		}
		// Reference equality: targetDocumentId is still the same object only if no id compared
		// greater.
		if (aligned && targetDocumentId == firstDocumentId) {
			return -1;
		}
		return targetIndex;
	}

	/**
	 * Mirror of findIteratorAhead: returns the last iterator whose id is below iterator 0's, or
	 * -1 if all ids are equal.
	 */
	private int findIteratorBehind() throws DatabaseException {
		Object firstDocumentId = fullTextIndex[0].getColumnValue(documentIdColumn);
		Object targetDocumentId = firstDocumentId;
		int targetIndex = 0;
		boolean aligned = true;
		// Example: ids [5, 3, 8] give index 1, and the id 8 only clears aligned.
		for (int iteratorIndex = 1; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
			Object documentId = fullTextIndex[iteratorIndex].getColumnValue(documentIdColumn);
			int comparison = compareDocumentIds(firstDocumentId, documentId);
			if (comparison > 0) {
				targetIndex = iteratorIndex;
				targetDocumentId = documentId;
			}
			else
			if (comparison < 0) {
				aligned = false;
			}
		}
		if (aligned && targetDocumentId == firstDocumentId) {
			return -1;
		}
		return targetIndex;
	}

	// Moves every iterator forward until all of them are on the same document
	private boolean seekForward(int maxDocumentIterator) throws DatabaseException {
		// seekKey never decreases: a locate that lands beyond it raises it, and the do-while
		// repeats full passes until isAligned holds. Example: with key 7, iterator 0 lands on 9,
		// so the later iterators are sought from 9. Any locate that reports no position ends with
		// false.
		Object seekKey = fullTextIndex[maxDocumentIterator].getColumnValue(documentIdColumn);
		do {
			for (int iteratorIndex = 0; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
				if (compareDocumentIds(seekKey, fullTextIndex[iteratorIndex].getColumnValue(documentIdColumn)) != 0) {
					if (!fullTextIndex[iteratorIndex].locateForward(new Object[] {keyWords[iteratorIndex], seekKey})) {
						return false;
					}
					else {
						Object newKey = fullTextIndex[iteratorIndex].getColumnValue(documentIdColumn);
						seekKey = compareDocumentIds(newKey, seekKey) > 0 ? newKey : seekKey;
					}
				}
			}
		}
		while (!isAligned());
		return true;
	}

	public boolean alignBackward() throws DatabaseException {
		int behindIterator = findIteratorBehind();
		if (behindIterator == -1) {
			return true;
		}
		return seekBackward(behindIterator);
	}

	// Moves every iterator backward until all of them are on the same document
	private boolean seekBackward(int minDocumentIterator) throws DatabaseException {
		// Mirror of seekForward: seekKey never increases, each locate searches backward from it,
		// and a lower landed id lowers it.
		Object seekKey = fullTextIndex[minDocumentIterator].getColumnValue(documentIdColumn);
		do {
			for (int iteratorIndex = 0; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
				if (compareDocumentIds(seekKey, fullTextIndex[iteratorIndex].getColumnValue(documentIdColumn)) != 0) {
					if (!fullTextIndex[iteratorIndex].locateBackward(new Object[] {keyWords[iteratorIndex], seekKey})) {
						return false;
					}
					else {
						Object newKey = fullTextIndex[iteratorIndex].getColumnValue(documentIdColumn);
						seekKey = compareDocumentIds(newKey, seekKey) < 0 ? newKey : seekKey;
					}
				}
			}
		}
		while (!isAligned());
		return true;
	}

	// Reads the primary key of every key iterator and restricts its location iterator to it
	public Object[] collectPrimaryKeys() throws DatabaseException {
		int length = fullTextIndex.length;
		Object[] keys = new Object[length];
		// keys[i] belongs to fullTextIndex[i], and each location iterator is conditioned on its
		// own key. This must run before a subclass moves the location iterators.
		for (int iteratorIndex = 0; iteratorIndex < length; iteratorIndex++) {
			keys[iteratorIndex] = fullTextIndex[iteratorIndex].getColumnValue(pkColumn);
			locationIndex[iteratorIndex].setConditionValues(new Column[] {fpkReference[iteratorIndex]}, new Object[] {keys[iteratorIndex]}, 0);
		}
		return keys;
	}

	public ColumnValue[] getFieldValues(Column[] columns) throws DatabaseException {
		ColumnValue[] values = new ColumnValue[columns.length];
		for (int i = 0; i < columns.length; i++) {
			values[i] = getFieldValue(columns[i]);
		}
		return values;
	}

	public ColumnValue[] getFieldValuesByIndex(int[] indexes) throws DatabaseException {
		// The cast holds only if iterator 0 returns a ColumnValue array.
		return (ColumnValue[]) getColumnValuesByIndex(indexes);
	}

	private boolean isAligned() throws DatabaseException {
		// With a single iterator there is nothing to compare, and the result is true.
		Object documentId = fullTextIndex[0].getColumnValue(documentIdColumn);
		for (int iteratorIndex = 1; iteratorIndex < fullTextIndex.length; iteratorIndex++) {
			if (compareDocumentIds(documentId, fullTextIndex[iteratorIndex].getColumnValue(documentIdColumn)) != 0) {
				return false;
			}
		}
		return true;
	}

	public int compareDocumentIds(Object first, Object second) throws DatabaseException {
		// Used for both document ids and locations; the location subclasses read its result as a
		// signed distance, not just its sign.
		return Comparators.comparator.compare(first, second);
	}

	public Object getKey() throws DatabaseException {
		// Once aligned, all iterators share a document id, so iterator 0 stands for the current
		// row.
		return fullTextIndex[0].getKey();
	}

	public Object getColumnValuesByIndex(int[] indexes) throws DatabaseException {
		return fullTextIndex[0].getColumnValuesByIndex(indexes);
	}

	public Object getColumnValues(Column[] columns) throws DatabaseException {
		Object[] values = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			values[i] = getColumnValue(columns[i]);
		}
		return values;
	}

	public Object getColumnValue(Column column) throws DatabaseException {
		return fullTextIndex[0].getColumnValue(column);
	}

	public ColumnValue getFieldValue(Column column) throws DatabaseException {
		return fullTextIndex[0].getFieldValue(column);
	}
}
