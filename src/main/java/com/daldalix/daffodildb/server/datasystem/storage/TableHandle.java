package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.row.RowBuffer;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataSource;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;

/**
 * Simple wrapper for the blocks provided by storage.
 *
 */
public class TableHandle implements DataSource {
    /**
     * Chunked data.
     */
    public BlockNode block;
    private QualifiedIdentifier key;
    private DatabaseSession storage;

    public TableHandle(QualifiedIdentifier key, DatabaseSession database, BlockNode node) {
        storage = database;
        block = node;
        this.key = key;
    }

    /**
     *Returns a Cursor for availing the Data in the DataSystem
    @return DataRowAccess
     * @throws DatabaseException
     */
    public DataRowAccess openRowCursor() throws DatabaseException {
        CursorState scanPosition = storage.openCursorState(key, block);

        // atLevel must yield a BlockChain; any other BlockNode raises ClassCastException here.
        ChunkIterator iterator =((BlockChain)block.atLevel(5)).newIterator();
       
        return new PageStore(scanPosition, iterator);
       
    }

    /**
     * Describes the contents of this Chunk.
     */
    public  SerializedRecordFormat getTableDescription() throws DatabaseException {
        return block.describeTable();
    }

    /**
     * The number of chunks in this table
     */
    public int countChunks() throws  DatabaseException{
        return block.getChunkCount();
    }

    /**
     * Returns the concurrency level, always 1.
     */
    public int getConcurrency() throws DatabaseException {
        return 1;
    }
    /**
     * This runs only when the garbage collector reclaims the handle, so the key stays open until
     * then.
     */
    public void finalize() {
        storage.closeKey(key);
    }

	public RowSet newRowBuffer() throws DatabaseException {
		SerializedRecordFormat desc = block.describeTable();
		// The new row has one null slot per field of the table description.
		return new RowBuffer(desc,new Object[desc.getFieldCount()]);
	}

	public QualifiedIdentifier getKey() {
		return key;
	}
	/**
	 * Reloads the first block of the chain.
	 */
	public void resetBlock()throws DatabaseException{
		// For a BlockChain, this re-reads the first block's address from storage.
		block.reloadFirst();
	}

	// DataSource, joined to the names above
	public DataRowAccess getCursor() throws DatabaseException {
		return openRowCursor();
	}

	public void refresh() throws DatabaseException {
		resetBlock();
	}

	public RowSet getDataStore() throws DatabaseException {
		return newRowBuffer();
	}

	public SerializedRecordFormat getRecordFormat() throws DatabaseException {
		return getTableDescription();
	}



}
