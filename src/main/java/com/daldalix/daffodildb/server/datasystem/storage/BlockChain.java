package com.daldalix.daffodildb.server.datasystem.storage;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;
import com.daldalix.daffodildb.server.datasystem.interfaces.Transaction;

/**
 * A chain of index nodes holding data as chunks. The nodes are linked to
 * their next and previous nodes.
 */
public class BlockChain implements BlockReader, BlockNode {
    /**
     * Used for accessing link and node info.
     */
    DatabaseSession storage;

    /**
     * Key identifying this chain.
     */
    public QualifiedIdentifier key;

    /**
     * address of first block in chain
     */
    PageAddress first;

    /**
     * address of last block in chain
     */
    PageAddress last;

    /**
     * Creates a new chain.
     */
    public BlockChain(QualifiedIdentifier key, DatabaseSession session, PageAddress lastCreated, PageAddress firstCreated)
            throws DatabaseException {
        this.key = key;
        storage = session;
        last = lastCreated;
        first = firstCreated;
    }

    /**
     * Appends the given bytes as chunks, allocating and linking new nodes
     * while the data does not fit. Returns a reference to the written chunk.
     */

    public Object appendChunks(Transaction transaction, final ChunkCursor cursor,
            final Object blocks) throws DatabaseException {
    	// The bytes are always written from the chain's first node, since index is never set
    	// before this call.
    	final byte[] bytes = (byte[]) blocks;        
      PageAddress index = null;
        cursor.setNode(index == null ? getFirstNode(transaction) : storage.fetchNode(transaction, index));
      int chunkCount = cursor.chunkCount();
      int[] scan;
      ChunkCursor lastIndex = cursor;
      int offset = 0;
      int acquiredLevel = -1;
      int acquiredChunkNo = -1;

      IndexNode acquiredNode = null;
      while (true) {

          // A scan[0] of 2 ends the append. A scan[0] of 1 means part of the data was written and
          // scan[1] is the offset of the rest. Any other value rescans the same offset on a newly
          // linked node.
          scan = cursor.insertChunk(bytes, offset, false);
          if (scan[0] == 2) {
        	  
              new Long(cursor.node().address.id);              
              int where = (acquiredLevel == -1 ? cursor.chunkCount() :  1);

              if (index == null) {
                  first = cursor.node().address;
              }
              storage.release(cursor.node());
              storage.release(cursor.node());
              // The reference points where the data begins. If everything fitted in the first
              // scanned node (offset still 0), that is the cursor's node at its level; otherwise
              // it is the node and chunk recorded on the first partial write.
              int chunkNo = offset == 0 ? where : acquiredChunkNo;
              IndexNode range = offset == 0 ? cursor.node() : acquiredNode;

              // The cursor is cleared so it no longer refers to the node just released.
              cursor.setNode(null);

              return new ChunkRef(range.address.id, chunkNo);
          } 
          else if (offset == 0 && scan[0] == 1) {
              // This is recorded only on the first partial write (offset 0), so later passes keep
              // pointing at the head of the data: the chunk just written, the last of its node.
              acquiredChunkNo = acquiredLevel == -1 ? cursor.chunkCount() :
                  acquiredLevel;
              acquiredNode = cursor.node();
          }
          
          // add a new node to the chain
          PageAddress newAddress           = storage.allocate(transaction, key);
          IndexNode   addressNode         = storage.fetchNode(transaction, newAddress);
          // The link must be made before the cursor moves, because afterwards cursor.node() is the
          // new node.
          cursor.node().setNext(addressNode);
          storage.link(key, newAddress.id, transaction);         
          cursor.setNode(addressNode); // new Node is set on the cursor            
          if (scan[0] == 1) {
              offset = scan[1]; // continue with the remaining data
              continue;
          }
          else{
        	  lastIndex = cursor;
          }
      } // while continue to append         
    }

    /**
     * Deletes the record whose first chunk ndx references and releases its
     * node. Errors while deleting are rethrown after moving the cursor.
     */
    public Object trimChunks(Transaction transaction, ChunkCursor cursor, Object ndx) throws DatabaseException {
        ChunkRef nd = (ChunkRef) ndx;
        PageAddress address = new PageAddress(nd.key());

        cursor.setNode(getNodeInContext(transaction, address));       
        int index = nd.index();
        try {
            // On DSE2005 the exception's first argument is a ChunkRef, and the cursor is
            // repositioned on that node. On DSE2006 the cursor is stepped through the following
            // nodes until a step reports no next node. Any other error propagates.
            cursor.deleteChunk(index);
        } catch (DatabaseException e) {
            if (e.getCode().equalsIgnoreCase("DSE2005")) {
                nd = (ChunkRef) e.getArgs()[0];
                address = new PageAddress(nd.key(), 16000);
                cursor.setNode(storage.fetchNode(transaction, address));
                cursor.deleteChunk(nd.index());
            }
            if (e.getCode().equalsIgnoreCase("DSE2006")) {
                while (true) {
                    NodeStep ns = cursor.freeChunk(index);
                    cursor.setNode(getNext(cursor.node(), transaction));
                    // Every node after the first is entered at position 1.
                    index = 1;
                    if (ns.hasNext == false) {
                        break;
                    }
                }
            }
            if (!e.getCode().equalsIgnoreCase("DSE2005") && !e.getCode().equalsIgnoreCase("DSE2006")) {
                throw e;
            }
            return ndx;
        }
        // This is reached only when the delete succeeded.
        storage.release(cursor.node());        
        return ndx;
    }

    /**
     * Replaces the data of the chunk referenced by startChunk. If the data
     * does not fit, it is spread over the following nodes when there is
     * room, else it is written to new nodes linked from the chunk.
     */
    public Object replaceChunks(Transaction transaction, ChunkCursor cursor, Object startChunk, 
                                Object newData) throws DatabaseException {
        byte[] bytes = (byte[]) newData;
       
        ChunkRef ref = (ChunkRef) startChunk;
        int n = ref.index();
        PageAddress address = new PageAddress(ref.key());
        
        IndexNode firstNode = getNodeInContext(transaction, address);
        cursor.setNode(firstNode);                
        try {
            // The chunk is first rewritten in place. Each error code below chooses a different
            // recovery.
            cursor.writeChunk(n, bytes);
        } catch (DatabaseException e) {
            // DSE2003 propagates without any recovery.
            if (e.getCode().equalsIgnoreCase("DSE2003")) {
                throw e;
            }
            if (e.getCode().equalsIgnoreCase("DSE2006")) {
                Object[] args = e.getArgs();
              
                // The two arguments are read as ints through hashCode, which for Integer arguments
                // is the value itself.
                int slots = args[0].hashCode();
                int space = args[1].hashCode();
                // Chunk bytes and free space are added up over the following nodes until a node
                // reports no more chunks. For example, 40 + 60 covers a 90-byte value, so it is
                // spread over the existing nodes.
                while (true) {
                  
                    cursor.setNode(getNext(cursor.node(), transaction));
            
                    n = 1;
                    slots =slots+ cursor.countBytes(n);
              
                    space =space+ cursor.remainingBytes();
                    if (!cursor.hasMore(n)) {
                        if (slots+ space >= bytes.length) { 

                            writeAllChunks(transaction, cursor, startChunk, bytes);
                            return startChunk;
                        }                                             
                        // There is not enough room, so the cursor goes back to the start chunk.
                        // Control then falls through to writing the data on new nodes.
                        cursor.setNode(firstNode);
                        cursor.deleteChunk(ref.index());                            
                        break;
                    }
                }
            }
            if (e.getCode().equalsIgnoreCase("DSE2005")) {
                ref = (ChunkRef) e.getArgs()[0];
                address = new PageAddress(ref.key(), 16000);
                cursor.setNode(storage.fetchNode(transaction, address));
                cursor.writeChunk(ref.index(), bytes);

                return startChunk;
            }
            // The data goes to new nodes, and the start chunk's header is replaced with a 10-byte
            // link to them.
            ref = (ChunkRef) writeChunksDirect(transaction, cursor, bytes);           
            // -- store new link!
            byte[] temp = buildHeader(ref.index(), ref.key());
            cursor.setNode(firstNode);
            ((ChunkUpdater) cursor).updateHeader(((ChunkRef) startChunk).index(), temp);
        }
      
        // Whichever node the cursor ends on is released, including the new-node path.
        storage.release(cursor.node()); // release last
        cursor.setNode(null);           // block node released.        
        return startChunk;
    }
    /**
     * The header is 10 bytes: the 8-byte key, then the index as 2 bytes. The index is cast to
     * short, so values above 32767 wrap.
     */
    private byte[] buildHeader(int index, long key) {
        byte[] temp = new byte[8 + 2];
        System.arraycopy(ByteCodec.longToBytes(key), 0, temp, 0, 8);
        System.arraycopy(ByteCodec.encodeShort(new Short((short) index)), 0, temp, 8, 2);
        return temp;
    }
    private void writeAllChunks(Transaction transaction, ChunkCursor cursor, Object startChunk, byte[] bytes) throws
            DatabaseException {
        ChunkRef ref = (ChunkRef) startChunk;
        PageAddress address = new PageAddress(ref.key());
        IndexNode  firstNode = getNodeInContext(transaction, address);                    
        cursor.setNode(firstNode);
        int start = 0;
        int index = ref.index();        
        while (true) {                          
            // fill returns the running count of bytes written, which becomes the next start.
            // Writing stops only when it equals bytes.length.
            start = cursor.fill(index, start, bytes); // fill returns the number of bytes written
            if (start == bytes.length) {
                return;
            }
            cursor.setNode(getNext(cursor.node(), transaction));
            storage.fetchNode(transaction, cursor.node().address);
            // Every following node is filled from position 1.
            index = 1;                   
        }
    }
    /**
     * Not supported.
     */
    public void attach(BlockNode next) {
        throw new RuntimeException("Method Not Supported");

    }

    public void link(BlockNode next) {
        attach(next);
    }

    /**
     * Not supported.
     */
    public BlockNode detach() {
        throw new RuntimeException("Method Not Supported");

    }

    public BlockNode atLevel(int level) {
        // The same chain is returned whatever level is asked. TableHandle relies on this to cast
        // to BlockChain.
        return this;
    }

    /**
     * Reloads the address of the first block from storage.
     */
    public void reloadFirst() throws DatabaseException {
        first = storage.firstAddress(key);
    }

    public String toString() {
        return "" + key + "   " + getClass() + "@" + hashCode();
    }

    public int getChunkCount() throws DatabaseException {
        throw new UnsupportedOperationException("method not supported ");
    }

    public Object readAll(ChunkCursor cursor, Object oldchunk, final int indexes[]) throws DatabaseException {
        return readChunkArray(cursor, oldchunk);

    }

    // -- HELPERS

    private byte[] concatBytes(byte[] base, byte[] add) {
        // For example, a 3-byte base plus 2 added bytes gives 5 bytes, with base first.
        byte[] nw = new byte[base.length + add.length];
        System.arraycopy(base, 0, nw, 0, base.length);
        System.arraycopy(add, 0, nw, base.length, add.length);
        return nw;
    }

    /**Set The Cursor to the required Position.
     * The Chunk Ref has the Address of Block and the Required Chunk Index
     * Which ChunkCursor need to be set. 
     * 
     * @param cursor It is the ChunkCursor to Position
     * @param chunkStart the ChunkRef of the Chunk to be used
     * @throws DatabaseException
     */
    public void seekChunk(ChunkCursor cursor, Object chunkStart) throws DatabaseException {
        ChunkRef cf = (ChunkRef) chunkStart;
        PageAddress address = new PageAddress(cf.key());
        IndexNode node = getNodeByKey(address);

        int ndx = cf.index();
        // Valid indexes run from 1 to chunkCount inclusive. Anything else throws DSE2002 before
        // the cursor is touched.
        if (ndx > node.chunkCount || ndx < 1) {
            throw new DatabaseException("DSE2002", null);
        }

        cursor.setNode(node);
        cursor.setPosition(cf.index());

    }

    /**Returns a new ChunkIterator over this chain.
     */
    public ChunkIterator newIterator() throws DatabaseException {
        return new ChunkIterator(this);
    }

    public SerializedRecordFormat describeTable() throws DatabaseException {
        throw new UnsupportedOperationException("Method getTableCharacteristics() not yet implemented.");
    }

    public KeyLayout getStatistics() throws DatabaseException {
        throw new UnsupportedOperationException(" method not define yet ");
    }
    private void walkNodes(Transaction transaction, NodeStep ns, ChunkCursor lastIndex) throws DatabaseException {
        IndexNode previous;
        IndexNode current = ns.node;

        if (current.address.equals(first)) {
            lastIndex.setNode(current);
            if (ns.done) {
                lastIndex.markEnd(true);
            } else {
                current.unlock();
            }
            return;
        }         

        if (current.address.equals(last)) {
        	IndexNode next;
            do {
                next = getNext(current, transaction);
                if (next != null) {
                	current.unlock();
                    storage.record(transaction, new Long(current.address.id));
                    PageAddress na = next.address;
                    storage.link(key, transaction, na.id);
                    last = na;
                    current = next;
                }                
            } while (next != null && current.kind == 0);
            return;            
        }
        
        if (ns.walkBack) {
            IndexNode next = getNext(current, transaction);            
            while (next != null && next.kind == 0) {
                if (next.address.equals(first)) {
                    next.unlock();
                    break;
                }
                IndexNode temp = next;
                next = getNext(next, transaction);
                temp.unlock();
                storage.record(transaction, new Long(temp.address.id));                                
                current.setNext(next);                
            }
        }
        
        if (!ns.done) {
            previous = getPrevious(current, transaction);
            IndexNode next = getNext(current, transaction);
            previous.setNext(next);   
            current.unlock();
            storage.record(transaction, new Long(current.address.id));            
        }
    }
    IndexNode getLastNode() throws DatabaseException {
        return getNodeByKey(last);
    }

    // -- NAVIGATION
    IndexNode getFirstNode(Transaction transaction) throws DatabaseException {
        // With no transaction, the node is read by address alone.
        return transaction == null ? getNodeByKey(first) : getNodeInContext(transaction, first);
    }

    IndexNode getNext(IndexNode node, Transaction transaction) throws DatabaseException {
        PageAddress nextKey = node.nextKey();
        // Returns null at the end of the chain.
        return nextKey == null ? null : (transaction == null ? getNodeByKey(nextKey) : getNodeInContext(transaction,
                nextKey));
    }

    IndexNode getPrevious(IndexNode node, Transaction transaction) throws DatabaseException {
        PageAddress prevKey = node.prevKey();
        return prevKey == null ? null : (transaction == null ? getNodeByKey(prevKey) : getNodeInContext(transaction,
                prevKey));
    }
    /**
     * Writes the bytes as chunks starting at the first node, allocating new
     * nodes as needed, and returns a reference to the written chunk.
     */
    private Object writeChunksDirect(Transaction transaction, ChunkCursor cursor, Object blocks)
            throws DatabaseException {
        byte[] bytes = (byte[]) blocks;
		
        cursor.setNode(getFirstNode(transaction)); 

        int chunkCount = cursor.chunkCount();       
        int nodeLevel  = -1;
        int chunkIndex = -1;
        IndexNode current = null;
        IndexNode next;
        int offset     = 0;     
        while (true) {
            int[] scan = cursor.insertChunk(bytes, offset, true);            
            if (scan[0] == 2) {
                new Long(cursor.node().address.id);
                int where = (nodeLevel == -1 ? cursor.chunkCount() :  1);
                first = cursor.node().address;               
                int chunkNo = offset == 0 ? where : chunkIndex;
                IndexNode range = offset == 0 ? cursor.node() : current;
              
                // The reference uses the same rule as appendChunks: the current node if all data
                // fitted, else the node of the first partial write.
                return new ChunkRef(range.address.id, chunkNo);
            } 
            else if (offset == 0 && scan[0] == 1) {               
                chunkIndex = nodeLevel == -1 ? cursor.chunkCount() :
                    nodeLevel;
                current = cursor.node();
            }            
            PageAddress na = storage.allocate(transaction, key);
            next = storage.fetchNode(transaction, na);
            cursor.node().setNext(next);            
            storage.link(key, na.id, transaction);
            // new Node is set on the cursor
            cursor.setNode(next);            
            if (scan[0] == 1) {
                // continue with the remaining data
                offset = scan[1];
                continue;
            }
        } // while continue to append
    }
    /**
     * Read the node for decoding records.
     */
    IndexNode getNodeByKey(PageAddress key) throws DatabaseException {
        return storage.fetchByAddress(key);
    }

    IndexNode getNodeInContext(Transaction transaction, PageAddress address) throws DatabaseException {
        return storage.fetchNode(transaction, address);
    }
    private PageAddress computeKey(Transaction transaction, long chunkCount) throws DatabaseException {
        long offset = chunkCount + 2 + 2;
        long address = -1;

        return address == -1 ? null : new PageAddress(address, 16000);
    }

    public Object skipChunk(ChunkCursor cursor, Object blocks) throws DatabaseException {
        throw new UnsupportedOperationException("method can't be supported");
    }

    public byte[][] readChunkArray(ChunkCursor cursor, Object blocks) throws DatabaseException {
        throw new UnsupportedOperationException("method can't be supported");
    }

    public byte[][] readChunksIndexed(ChunkCursor cursor, Object chunkStart, final int indexes[]) throws
            DatabaseException {
        throw new UnsupportedOperationException(" method can not be supported ");
    }

    public Object readChunkAt(ChunkCursor cursor, Object chunkStart, int chunkNo) throws DatabaseException {
        return readRange(cursor, chunkStart, chunkNo);
    }

    public byte[] readRange(ChunkCursor cursor, Object chunkStart, int chunkNo) throws DatabaseException {
        ChunkRef i = (ChunkRef) chunkStart;        
        new Long(i.key());        
        IndexNode chunkNode = getNodeByKey(new PageAddress(i.key()));
        cursor.setNode(chunkNode);
        try {
            return cursor.readChunk(i.index());
        }
        catch (DatabaseException e) {
            
            // On DSE2006, args[0] holds the bytes read so far. Each following node is read from
            // position 1 and appended until its status byte args[1][0] equals ChunkCursor.LAST.
            if (e.getCode().equalsIgnoreCase("DSE2006")) {
       
                byte[] slots = (byte[]) e.getArgs()[0];
                boolean finish = false;
             
                while (!finish) {                    
                    // These reads take no transaction, so they go by address only.
                    chunkNode = getNext(chunkNode, null);
                    cursor.setNode(chunkNode);
                    Object[] args = cursor.readNext(1);
                    slots = concatBytes(slots, (byte[]) args[0]);
                    finish = ((byte[]) args[1])[0] == ChunkCursor.LAST;
                }                
                cursor.setNode(null);
              
                return slots;
            }
            // On DSE2005, the chunk is read from the node named by the exception's ChunkRef.
            if (e.getCode().equalsIgnoreCase("DSE2005")) {
               i = (ChunkRef) e.getArgs()[0];
               chunkNode = storage.fetchByAddress(new PageAddress(i.key(), 16000));
               cursor.setNode(chunkNode);
               return cursor.readChunk(i.index());
            }
            throw e;
        }
    }
	public IndexNode getNodeForKey(PageAddress addres) throws DatabaseException{
		return storage.fetchByAddress(addres);		
	}
}
