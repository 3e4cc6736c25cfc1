/*
 * Stores variable-length records in one slotted page, where each record is a status byte, a
 * continuation flag byte and its data, and a record's length is the next slot's start, or for the
 * last slot the data end held as a short at offset 0, minus its own start. Slot starts are kept in
 * the page's slot array and mirrored as shorts in a directory that grows down from the end of the
 * page. A record too large for one page goes in through repeated insert calls, each feeding back
 * the returned offset. Freeing, deleting, growing or replacing a record moves the following
 * records and shifts every later slot start by the same amount. Deleted, forwarded and multi-chunk
 * records are reported through DatabaseException codes.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.common.exception.DatabaseException;

public class PageRowStore extends SlottedPage {
  public PageRowStore(ResultInfo resultInfo, CacheConfig CacheConfig,
                      ClusterFormat clusterFormat) throws DatabaseException {
    super(resultInfo, CacheConfig, clusterFormat);
  }

  /**
   * Returns the data bytes of slot pos and, in a one-byte array, the byte at start + 1, which
   * writeChunk uses as the continuation flag; no status check is made, so deleted chunks are read
   * as well.
   */
  public Object[] readChunk(short pos) throws DatabaseException {
    byte[] page1 = page.getBytes();
    short cursor = page.getSlotStart(pos);
    short newCursor = (short)(cursor + 1);
    int len;
    byte status = page1[newCursor];
    newCursor++;
    // Slots are numbered so that pos == slotCount is the last one, whose data ends at the data end
    // stored at offset 0 rather than at a following slot start.
    if (pos == page.slotCount)
      len = ByteCodec.decodeShortAt(page1, 0) - newCursor;
    else
      len = page.getSlotStart( (short) (pos + 1)) - newCursor;
    byte[] recordBytes = new byte[len];
    System.arraycopy(page1, newCursor, recordBytes, 0, len);
    byte[] flag = new byte[1];
    flag[0] = status;
    return new Object[] {recordBytes, flag};
  }

  /**
   * Returns {0, 0} when nothing was written, otherwise the writeChunk result: {2, 0} when the
   * record is finished, or {1, nextOffset} when the caller must call again, for example on another
   * page, with that offset.
   */
  public int[] insert(byte[] element, int offSetLength, boolean isOverFlowCluster) throws DatabaseException {
    int check = checkFit(element, offSetLength);
    short used = getDataStart();
    if (check == -1) {
      return new int[] {0, 0};
    }
    else {
      return writeChunk(element, used, offSetLength,isOverFlowCluster);
    }
  }

  /**
   * Checks whether a record (or a chunk) can be written into the current page.
   *
   * @return 0 — fits fully, -1 — does not fit at all, 1 — is written in chunks
   */
  private int checkFit(byte[] element, int offset) throws DatabaseException {
    // The whole element length is counted even for a continuation call, but the offset > 0 branch
    // returns before the size is used.
    int totalNeeded = element.length
        + PageConstants.STATUS_LENGTH
        + PageConstants.FLAG_LENGTH
        + PageConstants.SLOT_SIZE; // directory slot
    int freeAtStart = 0;
    // Continuation chunks are always accepted, so a partly written record keeps going regardless
    // of how little space is left.
    if (offset > 0) {
      return 1;
    }
    int availableFreeSpace = page.getAvailableSpace();
    // A record that does not fit whole is split only when it exceeds LARGE_RECORD_SIZE and more
    // than MIN_FREE_FOR_OVERFLOW bytes are free; a small record that does not fit gets -1 and
    // waits for another page.
    if (totalNeeded <= availableFreeSpace) {
      return 0;
    }
    else if(totalNeeded >PageConstants.LARGE_RECORD_SIZE && availableFreeSpace >PageConstants.MIN_FREE_FOR_OVERFLOW){
        return 1;
    }
    return -1;
  }

  /**
 * Writes one chunk (or a whole record) into the current position.
 *
 * @return status (1 - more to write, 2 - end) and the new offset
 */
private int[] writeChunk(byte[] element, short dataStart, int offSetLength, boolean isOverFlowCluster)
      throws DatabaseException {
    short newDataStart = dataStart;
    // write index
    short ind = (short) (blockInfo.pageSize - PageConstants.DIRECTORY_OFFSET -
                         page.slotCount * PageConstants.SLOT_SIZE - PageConstants.SLOT_SIZE);
    page.writeBytes(ind, ByteCodec.encodeShortValue(newDataStart));

    page.expandSlots();
    page.setSlotStart( (short) - 1, newDataStart);
    // Only a record's first chunk is marked ACTIVE or OVERFLOW_START; later chunks are marked
    // DELETED, so they never raise recordCount and freeChunk does not lower it for them.
    page.getBytes();

    // status byte
    page.setByte(newDataStart,
                offSetLength == 0
                ? (isOverFlowCluster ? PageConstants.OVERFLOW_START : PageConstants.ACTIVE)
                : PageConstants.DELETED);
    newDataStart++;

    // Room for the data is what remains after one directory slot plus three more header bytes.
    // With 603 bytes available this leaves 600, so a 1000-byte element at offset 0 writes 600
    // bytes with CONTINUED and returns {1, 600}.
    short spaceLeft = (short) (page.getAvailableSpace() - PageConstants.SLOT_SIZE - 1 - 1 - 1);
    int delta = (element.length - offSetLength);
    short chunkSize = (spaceLeft < delta ? spaceLeft : (short) delta);

    // continuation flag
    page.setByte(newDataStart, (spaceLeft < delta ? PageConstants.CONTINUED : PageConstants.LAST_CHUNK));
    newDataStart++;

    // actual data
    page.writeRange(element, offSetLength, newDataStart, chunkSize);
    newDataStart += chunkSize;

        short freePosition = newDataStart;

        // slotCount grows for every chunk, while recordCount grows only for a first chunk, so a
        // page can hold more slots than live records.
        page.slotCount = ( (short) (page.slotCount + 1));
        short ccount = page.recordCount;
        if(offSetLength==0)
          page.recordCount = ((short)(ccount + 1));

      page.setDataStart(freePosition);

        // The offset is advanced by the bytes written here; equality with the element length means
        // this chunk carried the tail and was flagged LAST_CHUNK.
        offSetLength += chunkSize;
        if (offSetLength == element.length)
          return new int[] {2, 0};
        return new int[] {1, offSetLength};
  }

  /**
   * Frees the data of the given slot, moves the following records back and
   * returns the resulting page state.
   */
  public PageCursor freeChunk(short int_start_pointer) throws
      DatabaseException {
    short movableWithLastOffset;
    byte[] bytes = page.getBytes();
    short cursor;
    cursor = page.getSlotStart(int_start_pointer);
    // The flag byte equal to LAST_CHUNK means this slot ended a record written in chunks, and that
    // is reported back in the PageCursor.
    boolean isLargeRecord = bytes[cursor + 1] == PageConstants.LAST_CHUNK;
    // Only an ACTIVE or OVERFLOW_START record lowers the count; chunks written as DELETED were
    // never counted.
    if (bytes[cursor] == PageConstants.ACTIVE || bytes[cursor] == PageConstants.OVERFLOW_START)
      page.recordCount--;
    page.setByte(cursor, PageConstants.DELETED);
    boolean largestElement = (int_start_pointer == page.slotCount);

    short dataEnd = ByteCodec.decodeShortAt(bytes, 0);
    short startPointerRatio;
    if (largestElement)
      startPointerRatio = dataEnd;
    else
      startPointerRatio = page.getSlotStart( (short) (int_start_pointer + 1));

    // The freed length includes the status and flag bytes. For example, a 50-byte record at 100
    // before a data end of 400 leads to the later records moving to 101 and a new data end of 351.
    int deletedRecordLen = startPointerRatio - cursor;
    movableWithLastOffset = (short)deletedRecordLen;
    if (!largestElement) {
      // The later records are copied to one byte past the freed slot, so its DELETED status byte
      // stays in the page and the gap shrinks by length - 1.
      byte[] base2 = extractRecordBytes( (short) (int_start_pointer + 1),
                                    bytes);
      page.writeBytes(cursor + 1, base2);

        short insertionOffSet = (short) (blockInfo.pageSize - PageConstants.DIRECTORY_OFFSET -int_start_pointer * PageConstants.SLOT_SIZE -  PageConstants.SLOT_SIZE);
         int length = page.getSlotStarts().length;
         for(int index0 = int_start_pointer; index0 < length ; index0++){
           // Each slot from this one on takes the next slot's start pulled back by length - 1, and
           // the directory entry is rewritten with it, so the records renumber down by one.
           page.setSlotStart((short) index0,(short) (page.getSlotStart((short)(index0+1))-movableWithLastOffset+1));
         page.writeBytes(insertionOffSet, ByteCodec.encodeShortValue(page.getSlotStarts()[index0]));
           insertionOffSet-=PageConstants.SLOT_SIZE;
       }
     }
    page.setDataStart( (short) (dataEnd - movableWithLastOffset +1));
    // Both flags compare against COMPLETE, the flag insert(short, int, byte[]) sets when a whole
    // record fits in one write, so a chunk flagged CONTINUED or LAST_CHUNK makes them true.
    boolean isCR = (bytes[PageConstants.FIRST_RECORD + 1] !=
                    PageConstants.COMPLETE);
    boolean isLastElement = (bytes[page.getSlotStart(page.slotCount) + 1] !=
                             PageConstants.COMPLETE);
    return new PageCursor(page,  page.recordCount, page.slotCount, isCR, isLastElement, isLargeRecord);
  }

  /**
   * Writes the next part of a record into an existing slot.
   * @param int_number slot of the record
   * @param int_orgRecInfo offset of the data already written
   * @param localStorage record bytes
   * @return offset after the written part
   */
  public int insert(short int_number, int int_orgRecInfo, byte[] localStorage) throws DatabaseException {
          short short_number = int_number;
          short short_pos = page.getSlotStart(int_number);
          byte[] bytes = page.getBytes();
      short deletedRecordLen;
      boolean isLastElement = (int_number == page.slotCount);
      if (isLastElement)
        deletedRecordLen = ByteCodec.decodeShortAt(bytes, 0);
      else
        deletedRecordLen = page.getSlotStart( (short) (int_number + 1));
      short elementLength = (short) (deletedRecordLen - short_pos);
          // The slot may grow into the page's free space plus its own current bytes, minus the two
          // header bytes.
          short vacanct_space = (short) (getFreeSpace() + elementLength - PageConstants.
                                         STATUS_LENGTH - PageConstants.FLAG_LENGTH);
          short cursor = short_pos;
          cursor++;
          byte[] base2 = null;
          short elementEnd = 0;
          int remainingData = (localStorage.length - int_orgRecInfo);
          // dataToAdd is the smaller of the room and what is left of the record; with 300 bytes of
          // room and 500 left it writes 300, flags CONTINUED and returns the old offset + 300.
          short dataToAdd = (vacanct_space < remainingData ?  vacanct_space : (short)remainingData );
          if (int_orgRecInfo ==0 && dataToAdd == remainingData)
            page.setByte(cursor++,PageConstants.COMPLETE);
          else
            page.setByte(cursor++,(vacanct_space < remainingData ?  PageConstants.CONTINUED : PageConstants.LAST_CHUNK ));
          // The bytes of the later records are copied out before the data is written, because a
          // longer write would overwrite them.
          if (!isLastElement) {
            base2 = extractRecordBytes( (short) (int_number + 1),
                                      bytes);
            elementEnd = page.getSlotStart( (short) (int_number + 1));
          }
      page.writeRange(localStorage, int_orgRecInfo, cursor,dataToAdd);
          cursor += dataToAdd;
          // addition is how far the later records move; it can be negative when the new part is
          // shorter than the old slot. It is used only when a later slot exists, since elementEnd
          // stays 0 otherwise.
          short addition = (short)(cursor - elementEnd);
          if (!isLastElement) {
            page.writeBytes(cursor, base2);
            if (addition != 0) {
        // update start pointers of other elements and Indexes
        short insertionOffSet = (short) (blockInfo.pageSize - PageConstants.DIRECTORY_OFFSET -short_number * PageConstants.SLOT_SIZE -  PageConstants.SLOT_SIZE);
        short highestIndex = (short)page.getSlotStarts().length;

        for (short index = short_number; index < highestIndex; index++) {
                page.setSlotStart(index,
                                (short) (page.getSlotStart( (short) (index + 1)) + addition));
          // update Indexes
          page.writeBytes(insertionOffSet, ByteCodec.encodeShortValue(page.getSlotStarts()[index]));
          insertionOffSet -= PageConstants.SLOT_SIZE;
        }
      }
    }

    // The data end at offset 0 is written directly here as the end of the moved records, or the
    // end of this slot when it is the last.
    page.writeBytes( 0,
                  ByteCodec.

                  encodeShortValue(elementEnd == 0 ? cursor : (short)(cursor + base2.length))
                  );

          return int_orgRecInfo + dataToAdd;

  }

  public int getSlotOffset(short index) throws DatabaseException{
    // Gives the full byte length of a slot, status and flag included, by the same
    // next-start-or-data-end rule as the reads.
    return ((index == page.slotCount) ? ByteCodec.decodeShortAt(page.getBytes(), 0) : page.getSlotStart( (short) (index + 1))) - page.getSlotStart(index);

  }

  public PageCursor deleteRecord(short int_pointer, boolean replace) throws
      DatabaseException {
    // A slot number above slotCount is rejected with DSE2007 before any byte is touched.
    if(int_pointer>page.slotCount) 	throw new DatabaseException("DSE2007", new Object[]{new Integer(int_pointer)});
    short datalen;
    byte[] records = page.getBytes();
    if (replace)
			assertNotDeleted(int_pointer, records);

    short elementoffset;
    elementoffset = page.getSlotStart(int_pointer);
    // The head of a record still flagged CONTINUED is refused with DSE2006 and the page is left
    // unchanged.
    boolean moreCluster = records[elementoffset + 1] == PageConstants.CONTINUED;
    if(moreCluster)
      throw new DatabaseException("DSE2006", null);
    Object tobereturn=null;
    // A forwarded record is still deleted and compacted here; the linked location read now is
    // thrown in DSE2005 only after the page has been rewritten.
    if(records[elementoffset] == PageConstants.FORWARDED){
      tobereturn = readLinkedRecord(int_pointer, elementoffset, records);
      moreCluster = true;
    }
    page.setByte( elementoffset, PageConstants.DELETED);
    // Unlike freeChunk, the count drops whatever the status was.
    page.recordCount = ( (short) (page.recordCount - 1));

    boolean isLastElement = (int_pointer == page.slotCount);
    short dataEnd = ByteCodec.decodeShortAt(records, 0);

    if (isLastElement)
      datalen = dataEnd;
    else
      datalen = page.getSlotStart( (short) (int_pointer + 1));
    short elementDataLen = (short) (datalen - elementoffset);

    if (!isLastElement) {
      byte[] base2 = extractRecordBytes( (short) (int_pointer + 1),
                                    records);
         page.writeBytes(elementoffset + 1, base2);
      // As in freeChunk, the freed slot's status byte stays, so the later records move back by
      // length - 1.
      short elementDataLenMinusOne = (short)(elementDataLen -1);

            int insertionpointer = blockInfo.pageSize - PageConstants.DIRECTORY_OFFSET - (int_pointer + 1) * PageConstants.SLOT_SIZE;
       short i  = ((short)(int_pointer + 1));

            // When the slot array length differs from slotCount a stack trace is printed, and the
            // delete goes on.
            if(page.getSlotCount()!=page.getSlotStarts().length)
            java.lang.Thread.dumpStack();

            short max = page.getSlotCount();

       // Slot i - 1 takes slot i's start minus the moved distance, for every i up to slotCount.
       for(;i<=max ; i++){
         short k = ((short)(i-1));
         short l = (short)(page.getSlotStart( i) - (elementDataLenMinusOne));
         page.setSlotStart(k,l);
                page.writeBytes(insertionpointer,
                                ByteCodec.
                                encodeShortValue(l));
          insertionpointer -= PageConstants.SLOT_SIZE ;
       }
    }
    int temp = dataEnd - elementDataLen + 1;
    page.setDataStart( (short) temp);
    if(moreCluster){
        throw new DatabaseException("DSE2005", new Object[]{tobereturn});
    }
    boolean isCR = (records[PageConstants.FIRST_RECORD + 1] !=
                    PageConstants.COMPLETE);
    boolean isLastclusterofRecord = (records[page.getSlotStart(page.slotCount) + 1] !=
                                     PageConstants.COMPLETE);
    // moreCluster is always false here, because both ways it becomes true end in a thrown
    // exception.
    return new PageCursor(page, page.recordCount, page.slotCount, isCR, isLastclusterofRecord,moreCluster);
  }

  public void update(short int_number, byte[] localStorage) throws
      DatabaseException {
    short short_pos;
    byte[] refcordInfo = page.getBytes();
    int vacantSpace = getFreeSpace();
    short_pos = page.getSlotStart(int_number);
    short deletedRecordLen;
    boolean isLastCluster = int_number == page.slotCount;
    if (isLastCluster) {
      deletedRecordLen = ByteCodec.decodeShortAt(refcordInfo, 0);
    }
    else
      deletedRecordLen = page.getSlotStart( (short) (int_number + 1));
    // The new content may use the page's free space plus the whole current slot.
    int newVacantSpace = vacantSpace + (deletedRecordLen - short_pos);
    if(refcordInfo[short_pos] == PageConstants.DELETED){
       throw new DatabaseException("DSE2003", new Object[] {new Integer(int_number)});
    }
    if(refcordInfo[short_pos] == PageConstants.FORWARDED){
       Object tobereturn = readLinkedRecord(int_number, short_pos, refcordInfo);
       throw new DatabaseException("DSE2005",new Object[]{tobereturn});
  }
  // Only single-chunk records are replaced; a CONTINUED record gives DSE2006 carrying its current
  // length and the page's free space.
  if (refcordInfo[short_pos + 1] == PageConstants.CONTINUED) {
        throw new DatabaseException("DSE2006",
                                    new Object[] {new Integer(deletedRecordLen -
        short_pos), new Integer(vacantSpace)});
        }
    if (localStorage.length + PageConstants.STATUS_LENGTH + PageConstants.FLAG_LENGTH <=
        newVacantSpace) {
      byte[] base2 = null;
      short nextRecordStart = 0;
      if (!isLastCluster) {
        base2 = extractRecordBytes( (short) (int_number + 1),
                                      refcordInfo);
        nextRecordStart = deletedRecordLen;
      }
      // The new data goes right after the untouched status and flag bytes; the later records were
      // copied out first because this write can overwrite them.
      page.writeBytes( (short) (short_pos + 2), localStorage);
      short k = ( (short) (short_pos + 2 + localStorage.length));
      // digit is the shift of the later records, positive when the new content is longer and
      // negative when shorter; no shift is done when it is 0.
      short digit = (short) (k - nextRecordStart);
      if (!isLastCluster) {
        page.writeBytes(k, base2);
        if (digit != 0) {
          // update start pointers of other elements and Indexes
          short insertionOffSet = (short) (blockInfo.pageSize - 2 * PageConstants.SLOT_SIZE -int_number * PageConstants.SLOT_SIZE -  PageConstants.SLOT_SIZE);
          short highestIndex = (short)page.getSlotStarts().length;

          for (short index = int_number; index < highestIndex; index++) {
            page.setSlotStart(index,
                            (short) (page.getSlotStart( (short) (index + 1)) + digit));
            // update Indexes
            page.writeBytes(insertionOffSet, ByteCodec.encodeShortValue(page.getSlotStarts()[index]));
            insertionOffSet -= PageConstants.SLOT_SIZE;
          }
        }
      }
      // The data end becomes the end of the new content for the last slot, or the end of the moved
      // records otherwise.
      page.setDataStart(nextRecordStart == 0 ? k : (short) (k + base2.length));
    }
    else
      throw ClusterErrors.INSUFFICIENT_SPACE;
  }

  public DataValue readRecord(short pointer) throws DatabaseException {
    byte[] b = page.getBytes();
    short cursor = page.getSlotStart(pointer);
    if (b[cursor] == PageConstants.DELETED)
      throw new DatabaseException("DSE2004",null);
    if(b[cursor] == PageConstants.FORWARDED){
      Object tobereturn = readLinkedRecord(pointer, cursor, b);
     throw new DatabaseException("DSE2005",new Object[]{tobereturn});
   }
    cursor++;
    byte status = b[cursor];
    cursor++;
    int len;
     if (pointer == page.slotCount)
       len = ByteCodec.decodeShortAt(b, 0) - cursor;
     else
       len = page.getSlotStart( (short) (pointer + 1)) - cursor;
    byte[] recordByte = new byte[len];
    System.arraycopy(b, cursor, recordByte, 0, len);
    DataValue record = new DataValue(recordByte, 0, len);
    // A CONTINUED first chunk is not returned; it is thrown in DSE2006 as a DataValue so the rest
    // can be read elsewhere, while LAST_CHUNK and COMPLETE are returned normally.
    if(status == PageConstants.CONTINUED)
      throw new DatabaseException("DSE2006",new Object[]{record });
    return record;
  }



}
