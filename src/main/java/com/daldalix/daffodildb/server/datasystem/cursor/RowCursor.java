/*
 * Reads and changes table rows through one B-tree index. The cursor sits on one index entry, and
 * each entry points at a row location. Every method that moves the cursor records two things: a
 * state (-1 before the first entry, 0 on an entry, 1 after the last) and the current Entry. Every
 * method that reads or writes a row first points the row-level access at the current entry's row
 * location. Tree walks and row changes lock on the table object. The row access and the tree are
 * loaded from the table on first use unless a row access was passed in.
 */
package com.daldalix.daffodildb.server.datasystem.cursor;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;
import com.daldalix.daffodildb.server.sql.column.Column;
import com.daldalix.daffodildb.server.variable.Condition;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.datasystem.index2.BTree;
import com.daldalix.daffodildb.server.datasystem.index2.Entry;
import com.daldalix.daffodildb.server.datasystem.index2.Table;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnAdapter;
import com.daldalix.daffodildb.server.datasystem.index2.ColumnDef;
import com.daldalix.daffodildb.server.datasystem.interfaces.ComparatorProvider;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.PositionalCursor;
import com.daldalix.daffodildb.server.datasystem.interfaces.TableMetadata;
import com.daldalix.daffodildb.server.datasystem.interfaces.KeyValuePair;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueMatcher;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowModifier;
import com.daldalix.daffodildb.server.datasystem.interfaces.RecordFormatProvider;
import com.daldalix.daffodildb.server.datasystem.interfaces.ValueWriter;

import java.util.ArrayList;
import java.util.Comparator;

public class RowCursor implements  RowFilterAccess, ValueWriter, RowModifier, ComparatorProvider, ValueMatcher, PositionalCursor, RecordFormatProvider, DataRowAccess {
    /**
     * The tree that every positioning method searches; it also supplies the comparator and the
     * column descriptor.
     */
    public BTree indexAccess;
    /**
     * Holds the Entry the cursor is on while state is 0; setPosition stores null here on a miss.
     */
    Object current;
    Table table;
    int state;
    /**
     * Picks the tree through getIndexTree and is passed to every table insert, update and delete,
     * so those calls keep this index in step.
     */
    int indexId;
    /**
     * Row-level access that is moved to an entry's row location before values are read or written
     * through it.
     */
    public DataRowAccess indexTable;
    public static String tag;
    public RowCursor(TableMetadata table, int indexId, DataRowAccess indexTable) {
        // The metadata is cast to Table, so a TableMetadata of another type fails here with a
        // ClassCastException.
        this.table = (Table) table;
        this.indexId = indexId;
	this.indexTable = indexTable;
        // Starting before the first entry makes the first next() call fall through to first().
        state = -1;
    }

    public RowCursor(BTree indexAccess) {
        // Only indexAccess is set here; getComparator, getColumnDescriptors and getRowValues read
        // nothing but that field.
        this.indexAccess = indexAccess;
    }

    // state: -1 before the first entry, 0 on an entry, 1 after the last entry
    protected boolean setPosition(int state, Object current, boolean found) {
        // Returns the found flag unchanged, so callers can end with a single return
        // setPosition(...).
        this.state = state;
        this.current = current;
        return found;
    }

    public boolean seekRow(Object key, boolean isForward) throws DatabaseException {
        // With no index data the call returns false and the position is left as it was.
        if (table.getIndexData() == null)
            return false;
        // Loads the row access and the tree together the first time, when no row access was
        // supplied.
        if (indexTable == null) {
	    indexTable = table.getRowAccess();
            indexAccess = table.getIndexTree(indexId);
        }
        synchronized (table) {
        Object o = indexAccess.search(key, isForward);
        // On a miss the side depends on direction: a failed forward search leaves the cursor after
        // the end (state 1), so next() then returns false; a failed backward search leaves it
        // before the start (state -1).
        if (isForward) {
            if (o != null)
                return setPosition(0, o, true);
            return setPosition(1, null, false);
        } else {
            if (o != null)
                return setPosition(0, o, true);
            return setPosition(-1, null, false);
        }
        }
    }

    public void reset2() throws DatabaseException {
        throw new UnsupportedOperationException("Method ensureRecordInMemory() not yet implemented.");
    }

    public void setCurrent(Object key) throws DatabaseException {
        throw new UnsupportedOperationException("Method moveOnActualKey() not yet implemented.");
    }

    public Object getCurrent() throws DatabaseException {
        throw new UnsupportedOperationException("Method getActualKey() not yet implemented.");
    }

    public Object findRowWhere(ColumnReference column) throws DatabaseException {
        throw new UnsupportedOperationException("Method getColumnValues() not yet implemented.");
    }

    public byte[][] findEncodedRowsWhere(ColumnReference[] columns) throws DatabaseException {
        throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
    }

    public byte[] findEncodedRowWhere(ColumnReference column) throws DatabaseException {
        throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
    }

    public Object getValueAt(int index) throws DatabaseException {
        throw new UnsupportedOperationException("Method getColumnValues() not yet implemented.");
    }

    public Object getCurrentKey() throws DatabaseException {
        throw new UnsupportedOperationException("Method getColumnValues() not yet implemented.");
    }

    public byte[] getEncodedValueAt(int index) throws DatabaseException {
        throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
    }

    public byte[][] getEncodedRows(int[] indices) throws DatabaseException {
        throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
    }

    public byte[][] getAllEncodedRows() throws DatabaseException {
        throw new UnsupportedOperationException("Method getColumnBytes() not yet implemented.");
    }

    public Comparator getObjectComparator() throws DatabaseException {
        throw new UnsupportedOperationException("Method getObjectComparator() not yet implemented.");
    }

    public boolean advanceTo(Object key) throws DatabaseException {
        throw new UnsupportedOperationException("Method seekKeyAddress() not yet implemented.");
    }

    public Object getCursorKey() throws DatabaseException {
        throw new UnsupportedOperationException("Method getPhysicalAddress() not yet implemented.");
    }


    /**
     * Moves to the lowest entry in the tree. On an empty tree the cursor is set before the start,
     * so a later next() tries first() again.
     */
    public boolean first() throws DatabaseException {
        if (table.getIndexData() == null)
            return false;
        if (indexTable == null) {
	    indexTable = table.getRowAccess();
            indexAccess = table.getIndexTree(indexId);
        }
        synchronized (table) {
            Object firstRow = indexAccess.first();
            if (firstRow != null) {
                setCurrentRow(firstRow);
                return true;
            }
            return setPosition(-1, null, false);
        }
    }

    /**
     * Moves to the highest entry. On an empty tree the cursor is set after the end, so a later
     * previous() calls last() again.
     */
    public boolean last() throws DatabaseException {
        if (table.getIndexData() == null)
            return false;
        if (indexTable == null) {
	    indexTable = table.getRowAccess();
            indexAccess = table.getIndexTree(indexId);
        }
        synchronized (table) {
            Object lastRow = indexAccess.last();
            if (lastRow != null) {
                setCurrentRow(lastRow);
                return true;
            }
            return setPosition(1, null, false);
        }
    }

    /**
     * Steps from the current entry through Entry.next(). After the end it stays false, and before
     * the start it begins at first(), so a fresh cursor can be walked with next() alone.
     */
    public boolean next() throws DatabaseException {
        if (table.getIndexData() == null)
            return false;
        synchronized (table) {
            if (state == 0) { // Current Row
                Entry curr = (Entry) current;
                Entry next = null;
                try {
                    next = curr.next();
                } catch (DatabaseException db) {
                    // If the entry cannot step on its own, the tree is searched forward from the
                    // current key to find the next entry again.
                    next = indexAccess.search(curr.getKey(), true);
                }
                if (next != null) {
                    setCurrentRow(next);
                    return true;
                } else {
                    // Stepping past the last entry leaves the cursor after the end, so later calls
                    // take the state 1 branch and return false.
                    return setPosition(1, null, false);
                }
            } else if (state == 1) {
                return false;
            } else
                return first();
        }
    }


    /**
     * Mirror of next: steps backward, starts at the last entry when after the end, and stays
     * false when before the first.
     */
    public boolean previous() throws DatabaseException {
        if (table.getIndexData() == null)
            return false;
        synchronized (table) {
            if (state == 0) { // Current Row
                Entry curr = (Entry) current;
                Entry prev = null;
                try {
                    prev = curr.previous();
                } catch (DatabaseException db) {
                    // Same recovery as next, but the tree search runs backward from the current
                    // entry's key.
                    prev = indexAccess.search(curr.getKey(), false);
                }
                if (prev != null) {
                    setCurrentRow(prev);
                    return true;
                } else {
                    return setPosition(-1, null, false);
                }
            } else if (state == -1) {
                return false;
            } else {
                return last();
            }
        }
    }


    public void refresh(int columnIndices[], Object newValues[]) throws DatabaseException {
        synchronized (table) {
            Object actual = table.insertRow(indexTable, null, indexId);
            setCurrentRow(actual);
        }
    }

    public void updateRow(int columnIndices[], Object newValues[]) throws DatabaseException {
        synchronized (table) {
            // Each column index needs one new value; for example, columnIndices {2} and newValues
            // {"x"} on row [a, b, c] give [a, b, "x"].
            if (columnIndices.length != newValues.length)
                throw new DatabaseException("DSE754", null);
            // Changing a row needs a current entry; in any other state DSE1216 is thrown with the
            // state as its argument.
            if (state == 0) { // Current Row
                Entry rData  = (Entry) current;
                indexTable.setCurrentRow(rData.getRowLocation());
                Object values[] = (Object[]) fetchValues(null);
                Object columnValues[] = new Object[values.length];
                // The new values go into a copy, so the array returned by fetchValues is not
                // written to.
                System.arraycopy(values, 0, columnValues, 0, values.length);
                for (int i = 0; i < columnIndices.length; i++) {
                    columnValues[columnIndices[i]] = newValues[i];
                }
                table.updateRow(indexTable, columnValues, indexId);
            } else
                throw new DatabaseException("DSE1216", new Object[]{new Integer(state)});
        }
    }


    public void addRow(Object values) throws DatabaseException {
        synchronized (table) {
            // insertRow returns the new entry, and the cursor moves onto it; setCurrentRow ignores
            // a result that is not an Entry.
            Object actual = table.insertRow(indexTable, (Object[]) values, indexId);
            setCurrentRow(actual);
        }
    }

    public void removeRow(Object values) throws DatabaseException {
        synchronized (table) {
            if (state == 0) { // Current Row
                Entry rData  = (Entry) current;
                indexTable.setCurrentRow(rData.getRowLocation());
                table.updateRow(indexTable, (Object[]) values, indexId);
            } else
                throw new DatabaseException("DSE1216", new Object[]{new Integer(state)});
        }
    }

    /**
     * Deletes the row under the current entry through table.deleteRow. The cursor keeps the same
     * current entry and state 0 afterwards.
     */
    public void flush() throws DatabaseException {
        synchronized (table) {
            if (state == 0) { // Current Row
                Entry rData = (Entry) current;
                indexTable.setCurrentRow(rData.getRowLocation());
                Entry actual = (Entry) table.deleteRow(indexTable, indexId);
            } else
                throw new DatabaseException("DSE1216", new Object[]{new Integer(state)});
        }
    }

    public Object getCurrentRow() throws DatabaseException {
        return current;
    }

    public void setCurrentRow(Object location) throws DatabaseException {
        try {
            // The cast only checks the type: for a location that is not an Entry, it throws before
            // current and state are changed.
            Entry e = (Entry) location;
            current = location;
            state = 0;
        } catch (ClassCastException cce) {
            // locations that are not index entries leave the position unchanged
        }
    }


    public Object fetchValues(int[] indices) throws DatabaseException{
        // Unlike the positioning methods, a missing table is an explicit error here rather than a
        // false return.
        if (table == null)
            throw new DatabaseException("index table not initialized",null);
        if (indexTable == null) {
	    indexTable = table.getRowAccess();
            indexAccess = table.getIndexTree(indexId);
        }

        synchronized (table) {
            if (state == 0) { // Current Row
                Object r = ((Entry)current).getRowLocation();
                // An entry with no row location yields null instead of moving the row access.
                if (r == null)
                    return null;
                indexTable.setCurrentRow(r);
                return indexTable.fetchValues(indices);
            } else
                throw new DatabaseException("DSE1216", new Object[]{new Integer(state)});
        }
    }

    /**
     * Moves to whatever entry indexAccess.findLastMatch returns for the conditions. A miss returns
     * false and, unlike seekRow, leaves the state and the current entry as they were.
     */
    public boolean checkAllConditions(Condition conditions[]) throws DatabaseException {
	if (table.getIndexData() == null)
            return false;

	if (indexTable == null) {
	    indexTable = table.getRowAccess();
            indexAccess = table.getIndexTree(indexId);
        }

        synchronized (table) {
		Entry value = (Entry) indexAccess.findLastMatch(conditions);
		if (value != null) {
                    setCurrentRow(value);
                    return true;
		}
		return false;}
    }
public boolean checkAnyCondition(Condition conditions[]) throws DatabaseException{
	if (table.getIndexData() == null)
            return false;

	if (indexTable == null) {
	    indexTable = table.getRowAccess();
            indexAccess = table.getIndexTree(indexId);
        }

        synchronized (table) {
		// Uses findFirstMatch instead of findLastMatch; otherwise it behaves the same, and a miss
		// leaves the position unchanged.
		Entry value = (Entry) indexAccess.findFirstMatch(conditions);
		if (value != null) {
                    setCurrentRow(value);
                    return true;
		}
		return false;}

}

    public Object[] collectAll(boolean forward) throws DatabaseException {
        ArrayList returnList = new ArrayList();
        RowCursor curs = this;
        // Walks from the first entry until next reports past the end, so a full walk leaves
        // the cursor after the last entry. An empty index gives a zero-length array.
        if (curs.first()) {
            do {
                // Each fetched row must be an Object[]; the cast fails on any other result before
                // the row is added.
                returnList.add((Object[]) (curs.fetchValues(null)));
            } while (curs.next());
        }
        if (returnList.size() == 0)
            return new Object[0];
        return returnList.toArray();
    }

    /**
     * Same as addRow but inserts under the given transaction; the cursor then sits on the inserted
     * entry.
     */
    public void insertValue(Transaction t, Object rowValues) throws DatabaseException {
        synchronized (table) {
            Object actual = table.insertRow(indexTable, t, (Object[]) rowValues, indexId);
            setCurrentRow(actual);
        }
    }

    public void deleteValue(Transaction t, Object rowValues) throws DatabaseException {
        synchronized (table) {
            if (state == 0) { // Current Row
                Entry rData  = (Entry) current;
                indexTable.setCurrentRow(rData.getRowLocation());
                table.updateRow(indexTable, t, (Object[]) rowValues, indexId);
            } else
                throw new DatabaseException("DSE1216", new Object[]{new Integer(state)});
        }
    }

    /**
     * Same steps as updateRow under transaction t, except that the new values are written straight
     * into the array fetchValues returns, with no copy.
     */
    public void updateValues(Transaction t, int columnIndices[], Object newValues[]) throws DatabaseException {
        synchronized (table) {
            // Mismatched array lengths are rejected with DSE754 before the state is checked.
            if (columnIndices.length != newValues.length)
                throw new DatabaseException("DSE754", null);
            if (state == 0) { // Current Row
                Entry rData  = (Entry) current;
                indexTable.setCurrentRow(rData.getRowLocation());
                Object columnValues[] = (Object[]) fetchValues(null);
                for (int i = 0; i < columnIndices.length; i++) {
                    columnValues[columnIndices[i]] = newValues[i];
                }
                table.updateRow(indexTable, t, columnValues, indexId);
            } else
                throw new DatabaseException("DSE1216", new Object[]{new Integer(state)});
        }
    }

    /**
     * Deletes the current entry's row under transaction t. It needs state 0; afterwards current
     * still names the same entry.
     */
    public void clear(Transaction t) throws DatabaseException {
        synchronized (table) {
            if (state == 0) { // Current Row
                Entry rData  = (Entry) current;
                indexTable.setCurrentRow(rData.getRowLocation());
                Entry actual = (Entry) table.deleteRow(indexTable, t, indexId);
            } else
                throw new DatabaseException("DSE1216", new Object[]{new Integer(state)});
        }
    }

    /**
     * Wraps the current row's values in a RowBuffer built from the table's record format; because
     * it calls fetchValues, it throws DSE1216 when not on an entry.
     */
    public RowSet getStore() throws DatabaseException {
        RowBuffer rowStore = new RowBuffer(table.getRecordFormat(),null);
        rowStore.setValues((Object[])fetchValues(null));
        return rowStore;
    }

    /**
     * Fetches only the named columns of the current row, turning each ColumnReference into a field
     * index first.
     */
    public Object findRow(ColumnReference[] cref) throws DatabaseException{
        synchronized (table) {
            if (state != 0)
                throw new DatabaseException("DSE1216", new Object[]{new Integer(state)});
            int[] indexes = new int[cref.length];
            SerializedRecordFormat serializer = table.getRecordFormat();
            for (int i = 0; i < cref.length; i++) {
                try {
                    indexes[i] = cref[i].getColumnIndex();
                } catch (DatabaseException indexNotThere) {
                    // Only DSE565 from getColumnIndex triggers the fallback; any other error is
                    // thrown again unchanged.
                    if (!indexNotThere.getErrorCode().equalsIgnoreCase("DSE565"))
                        throw indexNotThere;
                    // The index is looked up by column name in the record format and stored back
                    // on the reference. For example, a reference named "price" that the format
                    // places at field 3 gets index 3, and later calls with that reference find it
                    // directly.
                    indexes[i] = serializer.getFieldIndex(cref[i].getColumnName());
                    cref[i].setColumnIndex(indexes[i]);
                }
            }
            return fetchValues(indexes);
        }
    }

    public boolean isValueMatch(Object values) throws DatabaseException {
        if (table.getIndexData() == null)
            return false;
        if (indexTable == null) {
	    indexTable = table.getRowAccess();
            indexAccess = table.getIndexTree(indexId); }
        synchronized (table) {
            // Looks up an entry for the given values. A hit puts the cursor on it; a miss returns
            // false and leaves the position unchanged.
            Object match = indexAccess.lookup(values);
            if (match != null)
                return setPosition(0, match, true);
        return false;}
    }

    public Column[] getColumnDescriptors() throws DatabaseException {
        // Builds one Column per index column, pairing its name with the ascending flag at the same
        // position; both arrays are read from the same descriptor and must be the same length.
        String columns[] = indexAccess.getDescriptor().getColumnNames();
        boolean ascendings[] = indexAccess.getDescriptor().getAscendingFlags();
        int length = columns.length;
        Column iDefs[] = new Column[length];
        for (int i = 0; i < length; i++) {
            ColumnDescriptor sefs = new ColumnDescriptor();
            sefs.setColumnNames(
                new String[] {columns[i]});
            iDefs[i] = new ColumnAdapter(sefs, ascendings[i]);
        }
        return iDefs;
    }

    public Object[] getRowValues() throws DatabaseException {
        // Returns a two-element array: the descriptor's key info at [0] and its column names at
        // [1].
        return new Object[] {indexAccess.getDescriptor().getKeyInfo(),
                             indexAccess.getDescriptor().getColumnNames()};
    }

    public int getRowCount() throws DatabaseException {
        return indexId;
    }

    public Comparator getComparator() {
        // Comes straight from the tree, so key order here matches the order the tree searches and
        // walks in.
        return indexAccess.getComparator();
    }

    public boolean matches(Object lower, Object upper) throws DatabaseException {
        Comparator comp = getComparator();
        if (comp.compare(((KeyValuePair) lower).getKey(), ((KeyValuePair) current).getKey()) < 0 &&
            comp.compare(((KeyValuePair) lower).getKey(), ((KeyValuePair) upper).getKey()) > 0) {
            setCurrentRow(lower);
            return true;
        }
        return false;
    }


    /**
     * Searches upward from the current entry with ceilingEntry. A hit becomes the current entry; a
     * miss leaves the cursor after the end.
     */
    public boolean isKeyMatch(Object key) throws DatabaseException {
        if (table.getIndexData() == null)
            return false;
        if (indexTable == null) {
	    indexTable = table.getRowAccess();
            indexAccess = table.getIndexTree(indexId); }
        synchronized (table) {
            Object match = null;
            try {
                match = (Entry) indexAccess.ceilingEntry(current, key);
            } catch (DatabaseException db) {
                // If the ceiling search throws, the tree is searched forward from the current
                // entry's key instead, as next does.
                match = indexAccess.search(((Entry) current).getKey(), true);
            }

            if (match != null)
                return setPosition(0, match, true);
            return setPosition(1, null, false);
        }
    }

    /**
     * Searches downward from the current entry with floorEntry. There is no fallback search here,
     * so any DatabaseException is passed on; a miss leaves the cursor before the start.
     */
    public boolean isRowMatch(Object key) throws DatabaseException {
        if (table.getIndexData() == null)
            return false;
        if (indexTable == null) {
	    indexTable = table.getRowAccess();
           indexAccess = table.getIndexTree(indexId); }
        synchronized (table) {
            Object match = null;
            match = (Entry) indexAccess.floorEntry(current, key);
            if (match != null)
                return setPosition(0, match, true);
            return	setPosition(-1, null, false);
        }
    }

    /**
     * Gives the table's own record format, the same one getStore and findRow use.
     */
    public SerializedRecordFormat getRowSerializer() throws DatabaseException {
       return table.getRecordFormat();
    }

    /**
     * Gives the table's column definitions, not only the columns of this index, which
     * getColumnDescriptors describes.
     */
    public ColumnDef[] getColumnDefinitions() throws DatabaseException {
        return table.getColumns();
    }


}
