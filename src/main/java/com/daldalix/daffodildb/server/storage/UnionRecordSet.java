/*
 * Merges a left and a right record set into one ordered cursor, built on BaseCursor with the two
 * sets as children 0 and 1. Each position holds a CursorState whose bit i marks that children[i]
 * has an entry on the current key, plus the array of those entries. Moving to an entry held only
 * by the right set maps its key through the resolver and skips it if filterSet already holds it.
 * Writes go to the left set, and a right-only row is copied into the left set when updated.
 * Lookups try the left set first, then the right, and realign the other set. Row values are cached
 * in cachedValues until the next move, and a failed read with code DSE2004 falls back to the right
 * set.
 */
package com.daldalix.daffodildb.server.storage;

import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.daffodildb.server.engine.merge.MergeResolver;
import com.daldalix.daffodildb.server.btree2.ColumnInfo;
import com.daldalix.daffodildb.server.storage.cursor.ResultInfo;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.daffodildb.server.storage.api.BaseCursor;
import com.daldalix.daffodildb.server.storage.interfaces.CursorState;
import com.daldalix.daffodildb.server.storage.api.IndexEntry;
import com.daldalix.daffodildb.server.storage.api.IndexInfo;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.server.storage.api.ReadableRecordSet;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.storage.api.UpdatableRecordSet;
import com.daldalix.daffodildb.server.storage.api.WritableRecordSet;
import com.daldalix.daffodildb.server.sql99.e.ColumnMeta;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.expressions.Expression;
import com.daldalix.common.exception.DatabaseException;

import java.util.BitSet;

public class UnionRecordSet extends BaseCursor implements ReadableRecordSet, WritableRecordSet, UpdatableRecordSet {

	/**
	 * Maps a right-set key before the filterSet lookup, and decides in resolvePending whether a
	 * right-only entry can be resolved.
	 */
	MergeResolver resolver;
	/**
	 * Looked up with mapped keys while moving; only the five-argument constructor assigns it.
	 */
	private ReadableRecordSet filterSet;
	private IndexInfo indexInfo;
	// leftSet is always present; rightSet may be null.
	private ReadableRecordSet leftSet, rightSet;
	/**
	 * Last row read; it is trusted only while cacheValid is true, and is first seeded with default
	 * values built from the index metadata.
	 */
	private Object[] cachedValues;

	public UnionRecordSet(ReadableRecordSet filterSet, ReadableRecordSet set1, ReadableRecordSet set2,
			IndexInfo info, MergeResolver resolver) {
		// The children array is {set1, set2}, so bit 0 of a CursorState refers to the left set and
		// bit 1 to the right set.
		super(new ReadableRecordSet[] {set1, set2});
		this.filterSet = filterSet;
		indexInfo = info;
		leftSet = set1;
		rightSet = set2;
		this.resolver = resolver;
		// If the default values cannot be built, the exception is dropped and cachedValues stays
		// null until a row is read.
		try {
			cachedValues = DataUtils.createDefaultValues(indexInfo
					.getMetadata().getColumnTypes(), indexInfo
					.getMetadata().getColumnNames());
		} catch (DatabaseException ex) {
		}
	}

	/**
	 * Same as the other constructor but without a filter set, so filterSet stays null.
	 */
	public UnionRecordSet(ReadableRecordSet set1, ReadableRecordSet set2,
			IndexInfo info, MergeResolver resolver) {
		super(new ReadableRecordSet[] {set1, set2});
		indexInfo = info;
		leftSet = set1;
		rightSet = set2;
		this.resolver = resolver;
		try {
			cachedValues = DataUtils.createDefaultValues(indexInfo
					.getMetadata().getColumnTypes(), indexInfo
					.getMetadata().getColumnNames());
		} catch (DatabaseException ex) {
		}
	}

	// Entries whose mapped key is found in the filter set are skipped.
	public boolean seekFirst() throws DatabaseException {
		// Every repositioning clears cacheValid because the current row changes.
		cacheValid = false;
		if (super.seekFirst()) {
			// Bit 0 set means the left set holds this key; such entries are returned without
			// consulting the filter.
			if (((CursorState)currentState).getBits().get(0))
				return true;
			// Here seek() is used as a lookup: true means the mapped key is already in the
			// filter set.
			if (!filterSet.seek(resolver
					.mapKey(((IndexEntry)currentState).getKey())))
				return true;
			else {
				// The step uses the base cursor's moveNext, so the entry it lands on gets no
				// filter check of its own.
				return super.moveNext();
			}
		} else
			return false;
	}

	public boolean seekLast() throws DatabaseException {
		cacheValid = false;
		if (super.seekLast()) {
			if (((CursorState)currentState).getBits().get(0))
				return true;
			if (!filterSet.seek(resolver
					.mapKey(((IndexEntry)currentState).getKey())))
				return true;
			else {
				// The step uses the base cursor's movePrevious, so the entry it lands on gets no
				// filter check of its own.
				return super.movePrevious();
			}
		} else
			return false;
	}

	public boolean moveNext() throws DatabaseException {
		cacheValid = false;
		// Boundary 0 means the cursor is on a row, 1 past the end and -1 before the start. Any
		// other value restarts through seekFirst().
		switch (boundary) {
		case 0:
			if (super.moveNext()) {
				if (((CursorState)currentState).getBits().get(0))
					return true;
				// The filter lookup is attempted only when filterSet.seekFirst() succeeds;
				// otherwise the right-only entry is returned as is.
				if (filterSet.seekFirst()) {
					if (filterSet.seek(resolver.mapKey(((IndexEntry)currentState)
							.getKey()))) {
						// A filtered entry costs one further base-cursor step, which is returned
						// unchecked.
						return super.moveNext();
					}
				}
				return true;
			} else
				return false;
		case 1:
			// Already past the end, so forward movement stays there.
			return false;
		default:
			// Reached from before the start (-1), so seekFirst positions the cursor.
			return seekFirst();
		}
	}

	public boolean movePrevious() throws DatabaseException {
		cacheValid = false;
		switch (boundary) {
		case 0:
			if (super.movePrevious()) {
				if (((CursorState)currentState).getBits().get(0))
					return true;
				if (filterSet.seekFirst()) {
					if (filterSet.seek(resolver
							.mapKey(((IndexEntry)currentState).getKey()))) {
						return super.movePrevious();
					}
				}
				return true;
			} else
				return false;
		case -1:
			// Already before the start, so backward movement stays there.
			return false;
		default:
			// Reached from past the end (1), so seekLast positions the cursor.
			return seekLast();
		}
	}

	/**
	 * Writes the whole row into the left set, then rebuilds the state on the left entry alone:
	 * only bit 0 is set, the key array is {left entry, null}, the direction is forward and
	 * boundary is 0.
	 */
	public void setCurrentRow(Object value) throws DatabaseException {
		cacheValid = false;
		((UpdatableRecordSet)leftSet).setCurrentRow(value);
		BitSet newbitSet = new BitSet(2);
		Object[] newKeys = new Object[2];
		newKeys[0] = leftSet.getCurrentEntry();
		newbitSet.set(0);
		currentState = new CursorState(newbitSet, newKeys, true);
		boundary = 0;
	}

	public void update(Object row) throws DatabaseException {
		throw new java.lang.UnsupportedOperationException(
				"method update not supported ");
	}

	public void updateColumns(int[] indices, Object[] values)
			throws DatabaseException {
		// A right-only row (bit 1 without bit 0) is copied into the left set with the new values;
		// every other row is updated in the left set directly.
		if (((CursorState)currentState).getBits().get(1)
				&& !((CursorState)currentState).getBits().get(0)) {
			updateMergedColumns(indices, values);
		} else
			((UpdatableRecordSet)leftSet).updateColumns(indices, values);
		// Either way the cursor is rebuilt on the left set's current entry alone, keeping the
		// previous direction.
		BitSet newbitSet = new BitSet(2);
		Object[] newKeys = new Object[2];
		newKeys[0] = leftSet.getCurrentEntry();
		newbitSet.set(0);
		currentState = new CursorState(newbitSet, newKeys,
				((CursorState)currentState).isForward());
		boundary = 0;
		// Cleared again because updateMergedColumns reads through getRow, which marks the cache
		// valid.
		cacheValid = false;
	}

	/**
	 * For example, indices {2} and values {v} on a four-column right-only row: the row is read,
	 * all four cells are reset by clearValues, cell 2 is set to v, and the array is written to the
	 * left set with setCurrentRow.
	 */
	private void updateMergedColumns(int[] indices, Object[] values)
			throws DatabaseException {
		// The row array is the cached one, so clearValues changes the cached ColumnValue objects
		// in place.
		Object[] updatableValues = clearValues(((Object[])getRow()));
		for (int i = 0; i < indices.length; i++) {
			updatableValues[indices[i]] = values[i];
		}
		((UpdatableRecordSet)leftSet).setCurrentRow(updatableValues);
		BitSet newbitSet = new BitSet(2);
		Object[] newKeys = new Object[2];
		newKeys[0] = rightSet.getCurrentEntry();
		newKeys[1] = leftSet.getCurrentEntry();
		newbitSet.set(0);
		currentState = new CursorState(newbitSet, newKeys, true);
	}

	/**
	 * Gives each cell DataUtils.nullBuffer if it is null, otherwise a new DataValue built from its
	 * type code, and returns the same array.
	 */
	private Object[] clearValues(Object[] currentRow) throws DatabaseException {
		for (int i = 0; i < currentRow.length; i++) {
			ColumnValue columnValue = (ColumnValue)currentRow[i];
			columnValue.setValue(columnValue.isNull() ? DataUtils.nullBuffer : new DataValue(
					columnValue.getDataType().getTypeCode()));
		}
		return currentRow;
	}

	public int rowCount() throws DatabaseException {
		// Counts only the left set.
		return ((WritableRecordSet)leftSet).rowCount();
	}

	public void delete() throws DatabaseException {
		throw new java.lang.UnsupportedOperationException(
				"method delete not supported ");
	}

	/**
	 * Returns the cached row when valid; otherwise reads the merged row from the base cursor and
	 * caches it. On error DSE2004 with bit 0 set, it seeks the right set for the current key and
	 * returns that row, storing it without marking the cache valid. Any other failure is rethrown.
	 */
	public Object getRow() throws DatabaseException {
		try {
			if (cacheValid == true) {
				return cachedValues;
			} else {
				Object[] value = (Object[])super.getRow();
				setCache(value);
				cacheValid = true;
				return value;
			}
		} catch (DatabaseException ex) {
			if (ex.getErrorCode().equalsIgnoreCase("DSE2004")) {
				if (((CursorState)currentState).getBits().get(0)) {
					Object key = ((IndexEntry)currentState).getKey();
					if (rightSet.seek(key)) {
						cachedValues = (Object[])rightSet.getRow();
						return cachedValues;
					}
				}
			}
			throw ex;
		}
	}

	public ResultInfo getRowView() throws DatabaseException {
		// The RowBuffer is built over the index metadata and filled from the cache when valid, so
		// no second read happens.
		RowBuffer value = new RowBuffer(indexInfo.getMetadata(), null);
		if (cacheValid) {
			value.setValues(cachedValues);
		} else {
			value.setValues(((Object[])getRow()));
		}
		return value;
	}

	public Object getValues(Column[] columns) throws DatabaseException {
		IndexMetadata metadata = indexInfo.getMetadata();
		int indices[] = new int[columns.length];
		for (int i = 0; i < indices.length; i++) {
			// resolveColumnIndex turns each Column into a position in the index metadata; the read
			// then shares the cache through getValuesAt.
			indices[i] = resolveColumnIndex(columns[i], metadata);
		}
		return getValuesAt(indices);
	}

	public IndexMetadata getRowFormat() throws DatabaseException {
		return indexInfo.getMetadata();
	}

	public ColumnInfo[] getColumnInfos() throws DatabaseException {
		return indexInfo.getColumns();
	}

	public Object getValue(Column column) throws DatabaseException {
		return getValueAt(resolveColumnIndex(column, indexInfo.getMetadata()));
	}

	/**
	 * Normalizes the key and clears the cache. Past the end it returns false; with no state it
	 * falls back to seekNearest forward. A key lower than the current one returns false without
	 * moving. Otherwise children already on the current key always seek forward. Others seek only
	 * when the key lies beyond their entry or their entry equals the current key.
	 */
	public boolean seekForward(Object key) throws DatabaseException {
		key = normalizeKey(key);
		cacheValid = false;
		if (boundary == 1) {
			return false;
		} else if (currentState == null) {
			return seekNearest(key, true);
		}
		Object keyInTree = ((IndexEntry)currentState).getKey();
		if (comparator.compare(key, keyInTree) < 0) {
			return false;
		} else {
			BitSet existingBitSet = ((CursorState)currentState).getBits();
			int indexEntryAdded = 0;
			IndexEntry[] newKeyInTree = new IndexEntry[children.length];
			for (int i = 0; i < newKeyInTree.length; i++) {
				// A child that is not moved keeps its current entry, and counts if it has one.
				boolean OK = children[i].getCurrentEntry() != null;
				if (existingBitSet.get(i))
					OK = children[i].seekForward(key);
				else {
					IndexEntry indexEntry = (IndexEntry)children[i].getCurrentEntry();
					Object childKey = indexEntry == null ? null : indexEntry
							.getKey();
					if (compareWithKey(key, childKey) > 0 || childKey != null && comparator.compare(keyInTree, childKey) == 0) {
						OK = children[i].seekForward(key);
					}
				}
				if (OK) {
					newKeyInTree[i] = (IndexEntry)children[i].getCurrentEntry();
					indexEntryAdded++;
				}
			}
			// With no child on an entry the cursor goes past the end (boundary 1). Otherwise a
			// forward state is built from the gathered entries, with getBits deriving its presence
			// bits.
			return indexEntryAdded == 0 ? setCursorState(
					1, null, false)
					: setCursorState(0,
							new CursorState(getBits(newKeyInTree),
									newKeyInTree, true), true);
		}
	}

	/**
	 * Mirror of seekForward: a cursor before the start returns false before the key is normalized.
	 * A key above the current one returns false, and a child is moved when the key lies before its
	 * entry or its entry equals the current key.
	 */
	public boolean seekBackward(Object key) throws DatabaseException {
		if (boundary == -1) {
			return false;
		}
		key = normalizeKey(key);
		cacheValid = false;
		if (currentState == null) {
			return seekNearest(key, false);
		}
		Object keyInTree = ((IndexEntry)currentState).getKey();
		if (comparator.compare(key, keyInTree) > 0) {
			return false;
		} else {
			BitSet existingBitSet = ((CursorState)currentState).getBits();
			int indexEntryAdded = 0;
			IndexEntry[] newKeyInTree = new IndexEntry[children.length];
			for (int i = 0; i < newKeyInTree.length; i++) {
				boolean OK = children[i].getCurrentEntry() != null;
				if (existingBitSet.get(i))
					OK = children[i].seekBackward(key);
				else {
					IndexEntry indexEntry = (IndexEntry)children[i]
							.getCurrentEntry();
					Object childKey = indexEntry == null ? null : indexEntry
							.getKey();
					if (compareWithKeyReverse(key, childKey) < 0 || (childKey != null && comparator.compare(childKey, keyInTree) == 0)) {
						OK = children[i].seekBackward(key);
					}
				}
				if (OK) {
					newKeyInTree[i] = (IndexEntry)children[i].getCurrentEntry();
					indexEntryAdded++;
				}
			}
			// No child on an entry puts the cursor before the start (boundary -1); otherwise the
			// bits come from getBitsReverse and the state is marked backward.
			return indexEntryAdded == 0 ? setCursorState(
					-1, null, false)
					: setCursorState(0, new CursorState(
							getBitsReverse(newKeyInTree), newKeyInTree, false),
							true);
		}
	}

	/**
	 * Converts a raw key into index column values, using the first element of the left set's keys
	 * as the list of key column positions.
	 */
	public Object normalizeKey(Object inputKey) throws DatabaseException {
		int[] columns = (int[])leftSet.getKeys()[0];
		IndexMetadata metadata = indexInfo.getMetadata();
		if (columns.length == 1) {
			if (!(inputKey instanceof DataValue)
					&& !(inputKey instanceof DataValue[])) {
				try {
					// On ClassCastException the key is treated as an array and only its first
					// element is converted.
					inputKey = metadata.convertValue(columns[0], inputKey);
				} catch (ClassCastException ex) {
					inputKey = metadata.convertValue(columns[0],
							((Object[])inputKey)[0]);
				}
			}
		} else {
			Object[] inputKeyinArray = (Object[])inputKey;
			// A shorter key converts only a prefix: with three key columns and a two-value key,
			// only columns[0] and columns[1] are converted. A key whose first element is already a
			// DataValue is left as is.
			int[] columnsToConvert = new int[inputKeyinArray.length];
			for (int j = 0; j < inputKeyinArray.length; j++)
				columnsToConvert[j] = columns[j];
			if (!(((Object[])inputKey)[0] instanceof DataValue))
				inputKey = metadata.convertValues(columnsToConvert,
						(Object[])inputKey);
		}
		return inputKey;
	}

	public ColumnValue getCell(Column column) throws DatabaseException {
		// Cells are readable only on a row; otherwise DSE2019 reports the current boundary.
		if (boundary != 0) {
			throw new DatabaseException("DSE2019", new Object[] {new Integer(
					boundary)});
		}
		int index = -1;
		try {
			index = column.getIndex();
		} catch (DatabaseException de) {
			// DSE565 means the column has no index yet, so it is looked up by name and stored on
			// the column, letting later calls skip the lookup.
			if (de.getErrorCode().equalsIgnoreCase("DSE565")) {
				index = indexInfo.getMetadata().getColumnIndex(column.getName());
				column.setIndex(index);
			} else
				throw de;
		}
		return getCellAt(index);
	}

	public ColumnValue[] getCells(Column[] columns) throws DatabaseException {
		if (boundary != 0)
			throw new DatabaseException("DSE2019", new Object[] {new Integer(
					boundary)});
		int index = -1;
		int[] indices = new int[columns.length];
		for (int i = 0; i < columns.length; i++) {
			index = -1;
			try {
				index = columns[i].getIndex();
			} catch (DatabaseException de) {
				if (de.getErrorCode().equalsIgnoreCase("DSE565")) {
					index = indexInfo.getMetadata().getColumnIndex(
							columns[i].getName());
					columns[i].setIndex(index);
				} else
					throw de;
			}
			indices[i] = index;
		}
		// Each unindexed column is resolved by name as in getCell before the cells are read
		// together.
		return getCellsAt(indices);
	}

	public ColumnValue[] getCellsAt(int[] indices) throws DatabaseException {
		// Filling the cache through getRow keeps its DSE2004 fallback to the right set.
		if (!cacheValid) {
			setCache(((Object[])getRow()));
			cacheValid = true;
		}
		ColumnValue[] newValues = new ColumnValue[indices.length];
		for (int i = 0; i < indices.length; i++) {
			newValues[i] = (ColumnValue)cachedValues[indices[i]];
		}
		return newValues;
	}

	public ColumnValue getCellAt(int index) throws DatabaseException {
		if (cacheValid) {
			return (ColumnValue)cachedValues[index];
		} else {
			return (ColumnValue)getValueAt(index);
		}
	}

	/**
	 * Reads from the base cursor directly. On DSE2004 with bit 0 set, it returns one value from
	 * the right set without caching it.
	 */
	public Object getValueAt(int index) throws DatabaseException {
		try {
			if (cacheValid)
				return cachedValues[index];
			else {
				Object[] row = ((Object[])super.getRow());
				setCache(row);
				cacheValid = true;
				return row[index];
			}
		} catch (DatabaseException de) {
			if (de.getErrorCode().equalsIgnoreCase("DSE2004")) {
				if (((CursorState)currentState).getBits().get(0)) {
					Object key = ((IndexEntry)currentState).getKey();
					if (rightSet.seek(key)) {
						return rightSet.getValueAt(index);
					}
				}
			}
			throw de;
		}
	}

	public Object getValuesAt(int[] indices) throws DatabaseException {
		try {
			if (!cacheValid) {
				// Reads from the base cursor directly. On DSE2004 with bit 0 set, it returns the
				// right set's values for the same indices without caching them.
				setCache(((Object[])super.getRow()));
				cacheValid = true;
			}
			int length = indices.length;
			Object[] values = new Object[length];
			for (int i = 0; i < length; i++) {
				values[i] = cachedValues[indices[i]];
			}
			return values;
		} catch (DatabaseException de) {
			if (de.getErrorCode().equalsIgnoreCase("DSE2004")) {
				if (((CursorState)currentState).getBits().get(0)) {
					Object key = ((IndexEntry)currentState).getKey();
					if (rightSet.seek(key)) {
						return rightSet.getValuesAt(indices);
					}
				}
			}
			throw de;
		}
	}

	/**
	 * Only stores the reference; callers set cacheValid themselves.
	 */
	private void setCache(Object[] valueObjects) throws DatabaseException {
		cachedValues = valueObjects;
	}

	public boolean hasAnyRecords() throws DatabaseException {
		throw new java.lang.UnsupportedOperationException(
				"method hasAnyRecords not supported for this class");
	}

	public Object[] getKeys() throws DatabaseException {
		// normalizeKey expects the first element of these keys to be an int array of column
		// positions.
		return leftSet.getKeys();
	}

	public boolean updateMatching(Expression[] expressions)
			throws DatabaseException {
		cacheValid = false;
		// The left set is tried first. If it matches, the right set, when present, is moved
		// backward to the key produced by applyExpressions; if only the right set matches, the
		// left set is moved instead. The method returns false when neither set matches.
		boolean updated = leftSet.updateMatching(expressions);
		if (updated == false) {
			// Updated in the right set: position the left set on the new key
			updated = rightSet != null ? rightSet.updateMatching(expressions)
					: false;
			if (!updated)
				return false;
			else {
				Object newRow = rightSet.getCurrentEntry();
				Object mappedKey = applyExpressions(((IndexEntry)newRow).getKey(),
						expressions);
				((WritableRecordSet)leftSet).seekNearest(mappedKey, false);
			}
		} else {
			// Updated in the left set: position the right set on the new key
			Object newRow = leftSet.getCurrentEntry();
			Object mappedKey = applyExpressions(((IndexEntry)newRow).getKey(),
					expressions);
			if (rightSet != null)
				((WritableRecordSet)rightSet).seekNearest(mappedKey, false);
		}
		// The merged state is rebuilt only after both children are positioned, and the cursor is
		// then marked as on a row.
		resetCursor();
		boundary = 0;
		return true;
	}

	public ColumnMeta[] getColumnMetas() throws DatabaseException {
		try {
			// A NullPointerException, such as from an absent right set, falls back to the left
			// set's column metadata.
			return rightSet.getColumnMetas();
		} catch (NullPointerException e) {
			return leftSet.getColumnMetas();
		}
	}

	/**
	 * Looks the row up in the left set, then in the right set, and moves the other set forward to
	 * the nearest entry. It returns true when either set holds the row.
	 */
	public boolean seek(Object row) throws DatabaseException {
		cacheValid = false;
		boolean succ = leftSet.seek(row);
		if (succ == false) {
			succ = rightSet != null ? rightSet.seek(row) : false;
			if (!succ)
				return false;
			((WritableRecordSet)leftSet).seekNearest(row, true);
		} else {
			if (rightSet != null)
				((WritableRecordSet)rightSet).seekNearest(row, true);
		}
		resetCursorAfterChange();
		boundary = 0;
		return true;
	}

	/**
	 * Works like updateMatching, but the other set is moved forward (seekNearest with true) to the
	 * mapped key.
	 */
	public boolean deleteMatching(Expression[] expressions) throws DatabaseException {
		cacheValid = false;
		boolean succ = leftSet.deleteMatching(expressions);
		if (succ == false) {
			succ = rightSet != null ? rightSet.deleteMatching(expressions) : false;
			if (!succ)
				return false;
			Object newRow = rightSet.getCurrentEntry();
			Object mappedKey = applyExpressions(((IndexEntry)newRow).getKey(),
					expressions);
			((WritableRecordSet)leftSet).seekNearest(mappedKey, true);
		} else {
			if (rightSet != null) {
				Object newRow = leftSet.getCurrentEntry();
				Object mappedKey = applyExpressions(((IndexEntry)newRow).getKey(),
						expressions);
				((WritableRecordSet)rightSet).seekNearest(mappedKey, true);
			}
		}
		resetCursorAfterChange();
		boundary = 0;
		return true;
	}

	// Only entries present in the right set alone are passed to the resolver.
	public void resolvePending() throws DatabaseException {
		CursorState state = (CursorState)currentState;
		// When the resolver succeeds, the right set is moved forward to the key and the merged
		// state is rebuilt; the cache is cleared in every case.
		if (state.getBits().get(1) && !state.getBits().get(0)) {
			Object keyToBeMapped = state.getKey();
			if(resolver.resolve(leftSet,rightSet,keyToBeMapped,comparator)){
				((WritableRecordSet)rightSet).seekNearest(keyToBeMapped, true);
				resetCursorAfterChange();
				boundary = 0;
			}
		}
		cacheValid = false;
	}

	public void updateCellsAt(int[] indices, ColumnValue[] valueObjects)
			throws DatabaseException {
		if (boundary != 0) {
			throw new DatabaseException("DSE2019", new Object[] {new Integer(
					boundary)});
		}
		BitSet existingBits = ((CursorState)currentState).getBits();
		// Only the first present child is written, which is the left set if it holds the row and
		// otherwise the right.
		for (int i = 0; i < 2; i++) {
			if (existingBits.get(i)) {
				children[i].updateCellsAt(indices, valueObjects);
				return;
			}
		}
	}

	public void updateCell(int atPos, ColumnValue newValue)
			throws DatabaseException {
		if (boundary != 0) {
			throw new DatabaseException("DSE2019", new Object[] {new Integer(
					boundary)});
		}
		BitSet existingBits = ((CursorState)currentState).getBits();
		// As in updateCellsAt, only the first present child receives the new value.
		for (int i = 0; i < 2; i++) {
			if (existingBits.get(i)) {
				children[i].updateCell(atPos, newValue);
				return;
			}
		}
	}

	/**
	 * Moves both children to their nearest entries in one direction, where true means forward.
	 * With no entries the cursor goes past the end when moving forward, or before the start when
	 * moving backward. Otherwise the bits come from getBits or getBitsReverse to match that
	 * direction.
	 */
	public boolean seekNearest(Object key, boolean state)
			throws DatabaseException {
		cacheValid = false;
		IndexEntry[] newKeyInTree = new IndexEntry[2];
		int indexEntryAdded = 0;
		for (int i = 0; i < 2; i++) {
			boolean ret = ((WritableRecordSet)children[i]).seekNearest(key,
					state);
			if (ret == true) {
				indexEntryAdded++;
				newKeyInTree[i] = (IndexEntry)children[i].getCurrentEntry();
			}
		}
		return indexEntryAdded == 0 ? setCursorState(
				state ? 1 : -1, null,
				false) : setCursorState(0,
				new CursorState(state ? getBits(newKeyInTree) : getBitsReverse(newKeyInTree), newKeyInTree, state), true);
	}

	public boolean containsRow(Object row) throws DatabaseException {
		// Asks only the first child present at the current position, and returns false when none
		// is present.
		BitSet existingBitSet = ((CursorState)currentState).getBits();
		for (int i = 0; i < children.length; i++) {
			if (existingBitSet.get(i)) {
				WritableRecordSet wrs = (WritableRecordSet)children[i];
				return wrs.containsRow(row);
			}
		}
		return false;
	}

	public Object getLastKey() throws DatabaseException {
		// Asks only the first child present at the current position, and returns null when none is
		// present.
		BitSet existingBitSet = ((CursorState)currentState).getBits();
		for (int i = 0; i < children.length; i++) {
			if (existingBitSet.get(i)) {
				WritableRecordSet wrs = (WritableRecordSet)children[i];
				return wrs.getLastKey();
			}
		}
		return null;
	}

	public BaseComparator getComparatorType() throws DatabaseException {
		return getComparator();
	}

	public BaseComparator getComparator() {
		return comparator;
	}

	public void deleteBlobClobRecord(TransactionContext transactionContext)
			throws DatabaseException {
		throw new java.lang.UnsupportedOperationException(
				"method deleteBlobClobRecord not supported ");
	}
}
