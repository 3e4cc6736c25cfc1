/*
 * Declares the operations on one page of records addressed by short slot numbers. These cover
 * inserting, updating, reading and deleting records, reading chunks, writing inside a record,
 * checking slots and overflow, reporting free and usable space, and getting or setting the page's
 * ClusterPage header.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.common.exception.DatabaseException;

public interface PageAccess {
    /**
     * As interface fields these mode values, 0 to 2, are implicitly public static final.
     */
    int MODE_NONE=0;
    int MODE_SINGLE=1;
    int MODE_MULTI=2;
    /**
     * In SlottedPage, whose insert has this signature, {0, 0} means the record did not fit and {2,
     * 0} means it was appended.
     */
    int[] insert(byte[] source,int index,boolean b) throws DatabaseException;
    public void	update(short position, byte[] record)throws DatabaseException;
    PageCursor deleteRecord(short slotNo,boolean asSelectedInTransactionList)throws DatabaseException;
    public DataValue readRecord(short slotNo) throws DatabaseException;
    Object[] readChunk(short slotNo)throws DatabaseException;
    short getRecordCount()throws DatabaseException;
    short getPageSize();
    ClusterPage getHeader()throws DatabaseException;
    void setHeader(ClusterPage header)throws DatabaseException;
    public void validateSlot(short colNo) throws DatabaseException;
    int getSlotOffset(short colNo)throws DatabaseException;
    boolean isOverflow(short slotNo)throws DatabaseException;
    int writeAt(short slotNo,int positionWithinRecord,byte[] data) throws DatabaseException ;
    public int getFreeSpace()throws DatabaseException;
    PageCursor freeChunk(short slotNo) throws DatabaseException;
    public int getUsableSpace()throws DatabaseException ;


}
