package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.common.exception.DatabaseException;

/**
 * Fixed-size slots. Every slot takes recordSize bytes, and the slot for record n starts at
 * slotsStart + recordSize * (n - 1).
 */
public class FixedRecordCluster implements PageAccess {
static final int NO_SPACE = -1;
static final int FITS = 0;
static final int PARTIAL = 1;
protected ResultInfo layout;
protected ClusterPage page;
private int recordSize;
protected CacheConfig blockInfo;
protected ClusterFormat clusterInfo;
/**
 *
 * @param layout ResultInfo giving the lengths of the stored values
 * @param blockInfo CacheConfig for cache block info
 * @param clusterInfo configuration object for page
 * @exception DatabaseException
 */
public FixedRecordCluster(ResultInfo layout, CacheConfig blockInfo,
                          ClusterFormat clusterInfo) throws DatabaseException {
  this.layout = layout;
  this.blockInfo = blockInfo;
  this.clusterInfo = clusterInfo;
  // For example, key 8, value 4, flags 2 and header 0 give 14 bytes per slot.
  this.recordSize = this.layout.keyLength + this.layout.valueLength +
      this.clusterInfo.flagsLength +
      this.clusterInfo.headerLength;
}

/**
 * Stores a record in this cluster.
 *
 * @param vals - the raw bytes to be stored
 * @param preStoredLength - passed on when only a part of the record fits
 * @return {0,0} - if there is no space in this cluster.<br/>
 *   {2,0} - if the whole record was stored.<br/>
 * @exception DatabaseException
 */
public int[] insert(byte[] vals, int preStoredLength,boolean isUpdate) throws DatabaseException {
  int result = fitsInPage(vals, preStoredLength);
  if (result == NO_SPACE) {
    // {0,0} tells the caller that nothing was stored.
    return new int[] {0, 0};
  }
  else if (result == FITS) {
    // the input fits in the space
    return appendRecord(vals, getDataStart(),isUpdate);
  }
  else {
    return partialInsertRecord2(vals, getDataStart(), preStoredLength,isUpdate);
  }
}

private int fitsInPage(byte[] vals, int preStoredLength) throws DatabaseException {
  // the record needs its own bytes plus the two status bytes
  return vals.length+2 <= getUsableSpace() ? FITS : NO_SPACE;
}

private int[] appendRecord(byte[] vals, short dataStart,boolean isUpdate) throws DatabaseException {
  // Slot layout: overflow marker, complete marker, then the record bytes. The two marker bytes are
  // the +2 checked in fitsInPage.
  page.putByte(dataStart++, clusterInfo.notOverflowMarker);
  page.putByte(dataStart++, clusterInfo.completeMarker);
  page.putBytes(dataStart, vals);
  page.activeRecordCount++;
  page.recordCount++;
  // set the new dataStart
  page.setDataStart( (short) (dataStart + vals.length));
  return new int[] {  2, 0};
}
/**
 *
 * @param recordNo short
 * @param complete boolean
 * @exception DatabaseException
 * @return PageCursor - describing the page after the deletion
 */
public PageCursor deleteRecord(short recordNo, boolean complete) throws
    DatabaseException {
  // Record numbers start at 1, so recordCount itself is the last valid number.
  if (recordNo > page.recordCount) {
    throw new DatabaseException("DSE2007",
                                new Object[] {page.toString()});
  }
  byte[] bytes = page.getPageBytes();
  short slotSart = getSlotOffset(bytes, recordNo);
  // The byte after the marker tells whether the key is fixed length. It is read from the slot
  // before the marker byte is rewritten.
  boolean isVarLengthPK = bytes[slotSart + 1] != clusterInfo.fixedKeyMarker; // if variable length PK
  
  // the slot is only marked as deleted, it keeps its place
  page.putByte(slotSart , clusterInfo.deletedMarker);
  
  page.activeRecordCount--; // one less active record
  // Writes the active count into the page bytes too, so the stored header matches the field.
  // recordCount stays the same, which keeps later record numbers valid.
  page.putBytes( (short) (2 * clusterInfo.countIndex),
                   ByteCodec.encodeShortValue(page.activeRecordCount));

  return new PageCursor(page, page.activeRecordCount, this.page.recordCount, false, false,
                        isVarLengthPK);
}

public void update(short recordNo, byte[] value) throws DatabaseException {
  byte[] bytes = page.getPageBytes();
  short slotStart = getSlotOffset(bytes, recordNo);
	  // Skips the two marker bytes. The value is written in place and should be no longer than the
	  // stored record, or it runs into the next slot.
	  slotStart = (short) (slotStart + 2);
	  page.putBytes(slotStart , value);
}

public short getRecordCount() throws DatabaseException {
  return page.recordCount;
}

public int getUsableSpace() throws DatabaseException {
  byte[] pageBytes = page.getPageBytes();
  short p = ByteCodec.decodeShortAt(pageBytes, 0);
  // The data start is read from offset 0. For example, block 4096, data start 1000 and reserved 16
  // leave 3080 bytes.
  return blockInfo.blockSize - p - clusterInfo.reservedBytes;
}

public boolean isOverflow(short recordNumber) throws DatabaseException {
  throw new UnsupportedOperationException("Method isComplete() not yet implemented.");
}

public ClusterPage getHeader() {
  return this.page;
}

public void setHeader(ClusterPage header) throws DatabaseException {
  this.page = header;
}

public short getActiveRecordCount() {
  return page.activeRecordCount;
}

public String toString() {
  return "Fixed RecordCluster ";
}

public int getFreeSpace() throws DatabaseException {
  byte pageBytes[] = page.getPageBytes();
  short p = ByteCodec.decodeShortAt(pageBytes, 0);
  return blockInfo.blockSize - p - clusterInfo.reservedBytes;
}

protected short getDataStart() throws DatabaseException {
  // the data start is kept in the first bytes of the page
  return ByteCodec.decodeShortAt(page.getPageBytes(), 0);
}

protected short getSlotOffset(byte slots[], short recNumber) throws
    DatabaseException {
  // For example, slotsStart 20, recordSize 14 and record 3 give offset 48.
  return (short) (clusterInfo.slotsStart + recordSize * (recNumber - 1)); //determines the offset of required slot
}

public int getSlotOffset(short recordNumber) throws DatabaseException {
  return getSlotOffset(page.getPageBytes(), recordNumber);
}

public short getPageSize() {
  return (short) blockInfo.pageSize;
}

public void validateSlot(short recordNumber) throws DatabaseException {
  byte bytes[] = page.getPageBytes();
  short slotStart = getSlotOffset(bytes, recordNumber); //get slot offset of required slot
  short x = (short)(slotStart + 1);

  // A deleted slot raises DSE2004.
  if (bytes[slotStart] == clusterInfo.deletedMarker) { //check if the slot is deleted
    throw new DatabaseException("DSE2004", null);
  }
}

public DataValue readRecord(short recordNumber) throws DatabaseException {
  byte[] bytes = page.getPageBytes();
  short slotStart = getSlotOffset(bytes, recordNumber); //get slot offset of required slot
  short x = (short) (slotStart + 1);
  if (bytes[slotStart] == clusterInfo.deletedMarker) { //check if the slot is deleted
    throw new DatabaseException("DSE2004", null);
  }
  // Record data follows the one marker byte and headerLength header bytes. Only keyLength +
  // valueLength bytes are copied, without the flags.
  slotStart = (short) (x + clusterInfo.headerLength);
  int recLength = layout.keyLength + layout.valueLength;
  byte[] returnBytes = new byte[recLength];
  System.arraycopy(bytes, slotStart,
                   returnBytes, 0, recLength);

  return new DataValue(returnBytes, 0, recLength); //return record enclosed in
  // a DataValue object
}

public int writeAt(short recordNumber, int positionToUpdate, byte[] data) throws DatabaseException {
  throw new UnsupportedOperationException("Method partialUpdate() not yet implemented.");
}

public PageCursor freeChunk(short recordNumber) throws DatabaseException {
  throw new UnsupportedOperationException("Method partialDelete() not yet implemented.");
}

private int[] partialInsertRecord2(byte[] data, short dataStart, int preLength,boolean isUpdate) throws
  DatabaseException {
  throw new UnsupportedOperationException("Method partialInsertRecord() not yet implemented.");
}

public Object[] readChunk(short recordNo) throws DatabaseException {
  throw new UnsupportedOperationException(
      "Method partialRetrieve() not yet implemented.");
}

public int getPartialRecordLength(short recordNo) throws DatabaseException {
  throw new UnsupportedOperationException("Method getLength0fPartialRecord() not yet implemented.");
}

}
