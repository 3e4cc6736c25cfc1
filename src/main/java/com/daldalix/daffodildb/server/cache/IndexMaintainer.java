/*
 * Keeps a persistent correspondence index whose entries are keyed by a table identifier's three
 * name parts plus an int value, each entry holding a long position, next to an optional IndexTable
 * that maps those keys to cursor positions. Each operation first calls checkUnique, which reports
 * an existing entry by throwing DSE2037 carrying the found node. The callers catch that code, move
 * the cursor to the node's value, update or delete the row there, and repeat the change in the
 * index store. Until setIndexStore runs, lookups take checkUnique's null-store path.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.comparator.CollationComparator;
import com.daldalix.daffodildb.server.btree.TreeNode;
import com.daldalix.daffodildb.server.storage.keys.CompositeKeyComparator;
import com.daldalix.daffodildb.server.storage.access.Index;
import com.daldalix.daffodildb.server.storage.api.IndexTable;
import com.daldalix.daffodildb.server.storage.access.RowUtils;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

public class IndexMaintainer {

	private Index container;
	private IndexTable indexStore;

	/**
	 * Compares the three identifier parts of a key, each by collation; findNextRecord uses it to
	 * tell this table's rows from others.
	 */
	private CompositeKeyComparator index;

	public IndexMaintainer(Index corrMap) {
		CollationComparator col = new CollationComparator();
		index = new CompositeKeyComparator( new boolean[] { true, true, true },
			     new BaseComparator[] {col, col, col});
		container = corrMap;
	}

	void insertEntry(TransactionContext cont, QualifiedIdentifier tni, int val, long pos) throws DatabaseException {
		// Entries for these three catalog tables are never recorded or updated here.
		if (!tni.equals(CatalogConstants.POSITION_MAP) && !tni.equals(CatalogConstants.CLUSTER_MAP) &&
		    !tni.equals(CatalogConstants.FREE_ID_POOL)) {
			QueryCursor correspondance = (QueryCursor) ( ( (PersistentIndex) container).getCursor());

			DataValue keys[] = buildKey(tni, val);
			TreeNode node;
			try {
				checkUnique(tni, keys);
				// Five columns: the three identifier parts, the int value, and the position
				// encoded as a long in column 4.
				correspondance.insert(cont, new DataValue[] {keys[0], keys[1], keys[2], keys[3], new DataValue(ByteCodec.encodeLongValue(pos))});
				// The store maps the key to the new row's cursor position; this step is skipped
				// while no store is set.
				if (indexStore != null)
					indexStore.insert(cont, keys, correspondance.getPosition());
			}
			catch (DatabaseException e) {
				// an entry exists already: store the new position in it
				if (!"DSE2037".equals(e.getErrorCode())) throw e; // only checkUnique's own report carries a node
				node = (TreeNode) e.getParameters()[0];

			    Object nodequote = node.getValue();
			    // Column 4 holds the position, so only it is rewritten; the store is then moved
			    // from the old node value to the cursor's current position.
			    correspondance.moveTo(nodequote);
			    correspondance.updateColumns(cont, new int[] {4}, new byte[][] {ByteCodec.encodeLongValue(pos)});
			    Object nodeq = correspondance.getPosition();
				indexStore.update(cont, keys, keys, nodequote, nodeq);
			}
		}

	}

	/**
	 * Behaves like insertEntry's existing-entry branch: an entry that is absent stays absent and
	 * is never inserted.
	 */
	void validateEntry(TransactionContext cont, QualifiedIdentifier tni, int val, long pos) throws DatabaseException {
		if (!tni.equals(CatalogConstants.POSITION_MAP) && !tni.equals(CatalogConstants.CLUSTER_MAP) &&
		    !tni.equals(CatalogConstants.FREE_ID_POOL)) {
			QueryCursor correspondance = (QueryCursor) ( ( (PersistentIndex) container).getCursor());

			DataValue keys[] = buildKey(tni, val);
			TreeNode node;
			try {
				checkUnique(tni, keys);
			}
			catch (DatabaseException e) {
				if (!"DSE2037".equals(e.getErrorCode())) throw e; // only checkUnique's own report carries a node
				node = (TreeNode) e.getParameters()[0];
			    Object nodequote = node.getValue();
			    correspondance.moveTo(nodequote);
			    correspondance.updateColumns(cont, new int[] {4}, new byte[][] {ByteCodec.encodeLongValue(pos)});
			    Object nodeq = correspondance.getPosition();
				indexStore.update(cont, keys, keys, nodequote, nodeq);
			}
		}
	}

	/**
	 * Finds the first entry of this table, from the table's key onward, whose stored position
	 * exceeds recordnum, lowers that position by recordnum and returns column 3; -1 when none.
	 * Example: recordnum 3 and a stored 5 leave 2 in column 4.
	 */
	long findNextRecord(TransactionContext cont, QualifiedIdentifier tni, long recordnum) throws DatabaseException {
		QueryCursor correspondance = (QueryCursor) ( ( (PersistentIndex) container).getCursor());

		DataValue keys[] = RowUtils.getIdentifierKey(tni);

		TreeNode node;
		try {
			checkUnique(tni, keys);
		} catch (DatabaseException e) {
			if (!"DSE2037".equals(e.getErrorCode())) throw e; // only checkUnique's own report carries a node
			node = (TreeNode) e.getParameters()[0];
			Object nodequote = node.getValue();
			correspondance.moveTo(nodequote);
			// Walks each later row to the cursor's end, skipping rows whose identifier parts
			// differ instead of stopping at them.
			do {
				DataValue []value = (DataValue[]) correspondance.getRecord();
				if (index.compare(keys, new DataValue[] {value[0], value[1], value[2]}) == 0) {
					long recordno = ByteCodec.decodeLong(value[4].getBytes());
					if (recordno > recordnum) {
						Object arrq = correspondance.getPosition();
						correspondance.updateColumns(cont, new int[] {4}, new byte[][]{ByteCodec.encodeLong(new Long(recordno-recordnum))});
						DataValue []value2 = new DataValue[] {keys[0], keys[1], keys[2], value[3]};
						Object arrq2 = correspondance.getPosition();
						indexStore.update(cont, value2, value2, arrq, arrq2);
						return ByteCodec.decodeLong(value[3].getBytes());
					}
				}
			} while (correspondance.next());
		}
		return -1;
	}

	/**
	 * Deletes the entry for the key from both the cursor and the index store; a missing entry is
	 * left alone. Unlike insertEntry, the catalog tables are not excluded.
	 */
	void removeEntry(TransactionContext cont, QualifiedIdentifier tni, int val) throws DatabaseException {
	    QueryCursor correspondance = (QueryCursor) ( ( (PersistentIndex) container).getCursor());

		DataValue keys[] = buildKey(tni, val);
		TreeNode node;
		try {
			checkUnique(tni, keys);
		}
		catch (DatabaseException e) {
			if (!"DSE2037".equals(e.getErrorCode())) throw e; // only checkUnique's own report carries a node
			node = (TreeNode) e.getParameters()[0];
			Object nodequote = node.getValue();
		    correspondance.moveTo(nodequote);
		    correspondance.delete(cont);
			indexStore.delete(cont, keys, nodequote);
		}
	}

	/**
	 * Returns normally when no entry exists, otherwise throws DSE2037 with the found object as its
	 * only parameter. With no index store, find raises NullPointerException; for cluster info,
	 * cluster map, index info, free id pool and the TEMP copies of the first two this passes
	 * silently, other tables get DSE2025.
	 */
	private void checkUnique(QualifiedIdentifier tni, DataValue[] keys) throws DatabaseException {
		// an entry already stored under the keys is reported through the exception
		try {
			Object obj =    indexStore.find(keys);
			if (obj != null) {
				throw new DatabaseException("DSE2037", new Object[] {obj});
			}
		}
		catch (NullPointerException npe) {
			// only the listed tables may be checked without an index store
			if (!tni.equals(CatalogConstants.CLUSTER_INFO) &&
		    !tni.equals(CatalogConstants.CLUSTER_MAP) && !tni.equals(CatalogConstants.INDEX_INFO) &&
		    !tni.equals(CatalogConstants.FREE_ID_POOL) && !tni.equals(new QualifiedIdentifier(CatalogConstants.CLUSTER_INFO.catalog,CatalogConstants.CLUSTER_INFO.schema,CatalogConstants.CLUSTER_INFO.name+"TEMP")) && !tni.equals(new QualifiedIdentifier(CatalogConstants.
			CLUSTER_MAP.catalog,CatalogConstants.
			CLUSTER_MAP.schema,CatalogConstants.
			CLUSTER_MAP.name+"TEMP")))
		{
			   throw new DatabaseException("DSE2025", new Object[] {"null pointer Exception"});
			 }
		}
	}

	void setIndexStore(IndexTable indexStore) throws DatabaseException {
		this.indexStore = indexStore;
	}

	/**
	 * The key is the identifier's first three parts plus val encoded as an int; val 7 gives four
	 * values with 7 last.
	 */
	private DataValue[] buildKey(QualifiedIdentifier tni, int val) {
		DataValue val1 = new DataValue(ByteCodec.encodeIntValue(val));
		DataValue[] keys = RowUtils.getIdentifierKey(tni);
		return new DataValue[] {keys[0], keys[1], keys[2], val1};
	}

}
