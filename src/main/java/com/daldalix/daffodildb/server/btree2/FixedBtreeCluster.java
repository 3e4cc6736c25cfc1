/*
 * Stores variable-length records in a fixed-size cluster byte array. Record bytes grow upward from
 * dataStartOffset, and the end of used data is kept as a short at offset 0. A table of short
 * offsets grows downward from intSize bytes below the cluster end; the slot for position p is at
 * clusterSize - intSize - (p + 1) * shortSize. Each record starts with a short holding its total
 * length, the prefix included. Deletes leave gaps that compact removes by rebuilding the whole
 * array, and a sibling or next-cluster address of 0 means none.
 */
package com.daldalix.daffodildb.server.btree2;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.cache.ClusterPage;
import com.daldalix.daffodildb.server.cache.CacheConfig;
import com.daldalix.daffodildb.server.cache.ClusterErrors;
import com.daldalix.daffodildb.server.cache.ClusterId;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.btree.IndexErrors;
import com.daldalix.common.exception.DatabaseException;

/**
 * B-tree cluster whose record data grows forward from the header and whose
 * table of record offsets grows backward from the end of the cluster.
 */
public class FixedBtreeCluster extends ClusterPage {

  public FixedBtreeCluster(ClusterId clusterId , CacheConfig cacheConfig , ClusterFormat clusterFormat ) throws DatabaseException {
    super(clusterId, cacheConfig, clusterFormat);
  }

  /**
   * Prepares an empty cluster: used data ends at dataStartOffset, the node is a leaf, there is no
   * next cluster and the level is 0.
   */
  public void initialize() throws DatabaseException {
      /* Intialising dataEnd */
      writeBytes(0 , ByteCodec.encodeShortValue(format.dataStartOffset));
      writeByte(format.leafFlagOffset, format.trueByte);
      writeBytes(format.nextClusterOffset , ByteCodec.encodeIntValue(0));
      writeBytes(format.levelOffset , ByteCodec.encodeShortValue((short) 0));
      return;
  }

  public boolean isLeaf() {
    return data[format.leafFlagOffset] == format.trueByte;
  }

  public void insertRecord(int position , byte[] record) throws DatabaseException {
    short dataBegin = ByteCodec.decodeShortAt(data, 0);
    int recordSize = record.length;
    // This check runs before any byte is written, so a thrown error leaves the cluster unchanged.
    // The record needs its slot as well.
    if (getRemainingSpace() < recordSize + format.shortSize)
      throw IndexErrors.missingRecordError;
    writeBytes(dataBegin, record);
    // This is the slot address for index entryCount, the first free slot. For example, a 4096-byte
    // cluster with 2-byte shorts, 4-byte ints and 3 entries gives 4096 - 4 - 8 = 4084.
    int insertPosition = header.clusterSize - format.intSize - (entryCount + 1) * format.shortSize;
    // Appending only writes the new slot; an insert in the middle moves the later slots first so
    // slot order keeps matching positions.
    if (position == entryCount) {
      writeBytes(insertPosition , ByteCodec.encodeShortValue(dataBegin));
    } else {
      shiftRecords(insertPosition + format.shortSize, position, dataBegin);
    }
    entryCount++;
    // allocatedCount counts slots filled since the last compaction, and deleteRecord compares
    // entryCount against it.
    allocatedCount++;
    setDataBegin( (short) (dataBegin + recordSize));
  }

 /**
 * Removes the record at the given position and compacts the cluster when few
 * records are left in it.
 */
public void deleteRecord(int position) throws DatabaseException {
  int recordIndex = header.clusterSize - format.intSize - (position + 1) * format.shortSize;
  short dataEnd = ByteCodec.decodeShortAt(data, 0);
  short offsetOfDeletedRecord = ByteCodec.decodeShortAt(data, recordIndex);
  short lengthOfDeletedRecord = ByteCodec.decodeShortAt(data, offsetOfDeletedRecord);
  // Only a record at the very end of the data area gives its bytes back at once; any other record
  // leaves a gap until compact runs.
  if (offsetOfDeletedRecord + lengthOfDeletedRecord == dataEnd) {
    writeBytes(0 , ByteCodec.encodeShortValue((short) (dataEnd - lengthOfDeletedRecord)));
  }
  // Slots for later positions sit at lower addresses, from shiftStartIndex up to recordIndex. They
  // are copied one slot higher and overwrite the removed slot; deleting position 1 of 4 moves
  // slots 3 and 2 into slots 2 and 1.
  if (position + 1 != entryCount) {
    int shiftStartIndex = header.clusterSize - format.intSize - entryCount * format.shortSize;
    byte[] shiftArray = new byte[recordIndex - shiftStartIndex];
    System.arraycopy(data, shiftStartIndex, shiftArray, 0, shiftArray.length);
    writeBytes(shiftStartIndex + format.shortSize, shiftArray);
  }
  entryCount--;
  // The count goes into the header short at 2 * shortSize, which writeHeader also fills.
  writeBytes(2 * format.shortSize, ByteCodec.encodeShortValue(entryCount));
  // Compaction runs when fewer than half the slots filled since the last compaction remain (for
  // example 4 of 10), or when one entry is left. With 0 entries, compact(0, -1) copies nothing and
  // only rewrites the header.
  if (entryCount < allocatedCount / 2 || entryCount == 1) {
    compact(0, entryCount - 1);
  }
}

 /**
 * Returns a copy of the record at the given position without its length prefix.
 */
  public DataValue getRecord(int index) throws DatabaseException {
   int position = header.clusterSize - format.intSize - (index + 1) * format.shortSize;
   short recordBegin = ByteCodec.decodeShortAt(data, position);
   // The length prefix counts itself, so the copy is shortSize bytes shorter than the stored
   // length and starts just after the prefix.
   short recordLength = (short)(ByteCodec.decodeShortAt(data, recordBegin)
                    - format.shortSize);
   byte[] returnBuffer = new byte[recordLength];
   System.arraycopy(data,recordBegin+format.shortSize,returnBuffer,0,
                recordLength);
   return new DataValue(returnBuffer,0,recordLength);
 }

  /**
   * Moves the slots of positions position through entryCount - 1 one slot lower in memory, one
   * position higher, and stores dataBegin in the slot of position. The buffer is copied before
   * that slot is overwritten, and writing it one slot lower ends exactly at sourceIndex. For
   * example, with 3 entries and position 1, slots 2 and 1 go to 3 and 2, and slot 1 gets the new
   * offset.
   */
  private void shiftRecords(int destination, int position, short dataBegin) throws DatabaseException {
  int sourceIndex = header.clusterSize - format.intSize - (position + 1) * format.shortSize;
  byte[] buffer = new byte[sourceIndex - destination + format.shortSize];
  System.arraycopy(data, destination, buffer, 0, buffer.length);
  writeBytes(sourceIndex , ByteCodec.encodeShortValue(dataBegin));
  writeBytes(destination - format.shortSize, buffer);
}

 public short getLevel() {
   return ByteCodec.decodeShortAt(data, format.levelOffset);
 }

  public void setLevel(short level) throws DatabaseException {
    writeBytes( format.levelOffset, ByteCodec.encodeShortValue(level));
  }

  /**
   * Rebuilds the cluster in a fresh array that holds only the records of positions initialPosition
   * through lastPosition. They are packed from dataStartOffset and renumbered from slot 0, so
   * records outside the range and any gaps are dropped. writeHeader copies the header fields, and
   * both counters become the number of kept records.
   */
  public void compact(int initialPosition, int lastPosition) throws
    DatabaseException {
    byte[] tempBuffer = new byte[header.clusterSize];
    int recordCount = lastPosition - initialPosition + 1;
    short compactDataOffset = format.dataStartOffset;
    int compactDataOffIdxPos = header.clusterSize - format.intSize -
                               format.shortSize;
    int oldRecordOffsetIdxPos = header.clusterSize - format.intSize -
                                (initialPosition + 1) * format.shortSize;
    short oldRecordOffset, oldRecordLength;
    for (int i = initialPosition; i <= lastPosition; i++) {
      oldRecordOffset = ByteCodec.decodeShortAt(data,
        oldRecordOffsetIdxPos);
      oldRecordLength = ByteCodec.decodeShortAt(data, oldRecordOffset);
      System.arraycopy(data, oldRecordOffset, tempBuffer,
                       compactDataOffset, oldRecordLength);
      // The packed offset goes into the new slot; both slot addresses step down one slot per
      // record.
      System.arraycopy(ByteCodec.encodeShortValue(compactDataOffset), 0,
                       tempBuffer,
                       compactDataOffIdxPos, format.shortSize);
      compactDataOffset += oldRecordLength;
      compactDataOffIdxPos -= format.shortSize;
      oldRecordOffsetIdxPos -= format.shortSize;
    }
    recordCount = (short)recordCount;
    writeHeader(tempBuffer, (short)recordCount,
                compactDataOffset);
    entryCount = (short)recordCount;
    allocatedCount = (short)recordCount;
    // The rebuilt array replaces the old one as a whole, and the page is flagged dirty.
    setData(tempBuffer);
    setDirty(true);
  }

  /**
   * Writes the new data end and the item count into the start of buffer, with the count stored
   * twice, at shortSize and at 2 * shortSize. It then copies the left and right sibling addresses
   * and the seven bytes from nextClusterOffset out of the current data.
   */
  private void writeHeader(byte[] buffer, short itemCount, short dataBegin) {
    byte[] itemCountBytes = ByteCodec.encodeShortValue(itemCount);
    System.arraycopy( ByteCodec.encodeShortValue(dataBegin), 0,
                     buffer, 0, format.shortSize);
    System.arraycopy(itemCountBytes,0, buffer, format.shortSize, format.shortSize);
    System.arraycopy(itemCountBytes,0, buffer,2 * format.shortSize, format.shortSize);
    System.arraycopy(data,header.leftSiblingOffset,buffer,header.leftSiblingOffset,format.intSize);
    System.arraycopy(data,format.rightSiblingOffset,buffer,format.rightSiblingOffset,format.intSize);
    System.arraycopy(data,format.nextClusterOffset,buffer,format.nextClusterOffset,7);
  }

  /**
   * Copies the records of positions initialPosition through lastPosition out of another cluster's
   * byte image. Data is placed from dataStartOffset + 3 * shortSize and slots from slot 1 on,
   * which fits a freshly initialized cluster holding only the 3-short record that
   * LeafNode.setParent inserts at slot 0.
   */
  public void appendRecords(byte[] buffer, int initialPosition, int lastPosition) throws
    DatabaseException {
    short dataStart = (short)(format.dataStartOffset + 3 * format.shortSize);
    int dataPositionOffset= header.clusterSize - 2 * format.shortSize - format.intSize;
    int recordOffset = header.clusterSize - format.intSize - (initialPosition + 1) *
                          format.shortSize;
    short recordItemPosition, recordOffsetAtCurrent;
    for (int i = initialPosition; i <= lastPosition; i++) {
      recordItemPosition = ByteCodec.decodeShortAt(buffer,
        recordOffset);
      recordOffsetAtCurrent = ByteCodec.decodeShortAt(buffer,
        recordItemPosition);
      System.arraycopy(buffer,recordItemPosition,data,dataStart,
                       recordOffsetAtCurrent);
      System.arraycopy(ByteCodec.encodeShortValue(dataStart),0,data,
                       dataPositionOffset,format.shortSize);
      dataStart += recordOffsetAtCurrent;
      dataPositionOffset -= format.shortSize;
      recordOffset -= format.shortSize;
    }
    short appendedRecords = (short)(lastPosition - initialPosition + 1);
    allocatedCount += appendedRecords;
    entryCount += appendedRecords;
    setDataBegin( dataStart);
    setDirty(true);
  }

  public ClusterId getNextClusterId() throws DatabaseException {
    int value = ByteCodec.decodeIntAt(data,format.nextClusterOffset);
    if (value == 0) return null;
    return new ClusterId(value, true);
  }

  public void setLeaf(boolean isLeaf) throws DatabaseException {
    writeByte(format.leafFlagOffset,
               (isLeaf ? format.trueByte
                 : format.falseByte));
  }

  public void setNextClusterId(ClusterId clusterId) throws
    DatabaseException {
    writeBytes(format.nextClusterOffset,ByteCodec.encodeIntValue(clusterId.
        getClusterAddress()));
  }

  /**
   * A non-leaf record ends with the child's cluster address. The slot gives the record start, the
   * length prefix gives its end, and the address is written over the last intSize bytes.
   */
  public void setChildPointer(int childPosition , Object child) throws DatabaseException {
    int nodeValue = ((ClusterId) child).getClusterAddress();
    byte[] valueAsBytes = ByteCodec.encodeIntValue(nodeValue);
    int recordOffset = header.clusterSize - format.intSize
                           - (childPosition + 1) * format.shortSize;
    short dataBegin = ByteCodec.decodeShortAt(data,recordOffset);
    short dataDestinationIndex = (short)(dataBegin + ByteCodec.decodeShortAt(data,
      dataBegin) - format.intSize);
    writeBytes(dataDestinationIndex,valueAsBytes);
  }

  public String toString() {
    return "FixedBtreeCluster " + super.toString();
  }

  public CacheConfig getHeader() {
    return header;
  }

  /**
   * Overwrites buffer.length bytes from the record's start and changes no slot or data end, so it
   * fits a buffer of the record's current length.
   */
  public void writeRecord(int position, byte[] buffer) throws DatabaseException {
    int recordOffsetIndex = header.clusterSize - format.intSize - (position + 1) *
                            format.shortSize;
    int dataBeginIndex = ByteCodec.decodeShortAt(data,recordOffsetIndex);
    writeBytes(dataBeginIndex,buffer);
  }

 /**
 * Replaces the record at the given position; when the length changes, the data
 * after it is written back behind the new record and the offsets of the records
 * behind it are moved by the difference (the same job as resizeRecord).
 */
public void replaceRecord(int position, byte[] dataBytes) throws DatabaseException {
    resizeRecord(position, dataBytes);
}

/**
 * Overwrites the record at the given index and, when its length changes, moves
 * the data stored after it and the offsets pointing behind it by the difference.
 */
public void resizeRecord(int index, byte[] bytes) throws DatabaseException {
    // Slot numbers are 1-based, so index + 1 selects the record at position index.
    short offset = getSlotOffset((short) (index + 1));
    short oldLength = ByteCodec.decodeShortAt(data, offset);
    // A record that ends at the data end can grow or shrink in place without moving anything after
    // it.
    boolean isLastRecord = offset + oldLength == ByteCodec.decodeShortAt(data, (short) 0);
    if (bytes.length <= (getFreeSpace() + oldLength)) {
        // newLength holds the change in length, for example 6 when a 20-byte record becomes 26
        // bytes.
        short newLength = (short) (bytes.length - oldLength);
        byte[] tempData = null;
        // The tail is copied before the write because a longer record overwrites its first bytes.
        if (!isLastRecord)
            tempData = copyTail((short) (offset + oldLength));
        writeBytes(offset, bytes);
        short end = (short) (offset + bytes.length);
        if (isLastRecord)
            setDataBegin(end);
        else if (newLength != 0) {
            writeBytes(end, tempData);
            setDataBegin((short) (end + tempData.length));
            short slotPosition = (short) (header.clusterSize - format.intSize - format.shortSize);
            short slotValue;
            // Every slot that points past the resized record shifts by the difference. For
            // example, a record at 100 growing from 20 to 26 bytes moves the data from 120 to 126,
            // and a slot holding 150 becomes 156.
            for (int i = 0; i < entryCount; i++) {
                slotValue = ByteCodec.decodeShortAt(data, slotPosition);
                if (slotValue > offset)
                    writeBytes(slotPosition, ByteCodec.encodeShortValue((short) (slotValue + newLength)));
                slotPosition = (short) (slotPosition - format.shortSize);
            }
        }
    } else {
        // The space check comes before any write, so a failed resize leaves the cluster unchanged.
        throw ClusterErrors.spaceExceeded;
    }
}

/** Copies the bytes from the given offset up to the end of the used data. */
private byte[] copyTail(short offset) throws DatabaseException {
    short size = (short) (ByteCodec.decodeShortAt(data, (short) 0) - offset);
    byte[] tempData = new byte[size];
    System.arraycopy(data, offset, tempData, 0, tempData.length);
    return tempData;
}


 /**
 * Returns the number of bytes left between the used data and the offset table.
 */
public int getFreeSpace() throws DatabaseException {
   int dataEnd = ByteCodec.decodeShortAt(getData(), 0);
   // For example, a 4096-byte cluster with data ending at 1000 and 10 slots of 2 bytes leaves 4096
   // - 1000 - 20 - 4 = 3072 bytes.
   return header.clusterSize - dataEnd - format.shortSize * entryCount -
       format.intSize;
 }


 /**
 * Returns the record offset stored in the given slot (1-based) of the offset table.
 */
short getSlotOffset(short slotNumber) throws DatabaseException {
   int x = header.clusterSize - format.intSize - slotNumber * format.shortSize;
   return ByteCodec.decodeShortAt(data, x);
 }

 /**
  * A node counts its slots (the parent record included) in entryCount.
  */
 public short getRecordCount() {
   return entryCount;
 }

 /**
  * The left and right sibling nodes; null when there is none (address 0).
  */
 public Object getLowerReference() {
   return clusterAt(header.leftSiblingOffset);
 }

 public Object getUpperReference() {
   return clusterAt(format.rightSiblingOffset);
 }

 /**
  * The child of the first entry (slot 1) of a non-leaf node, which setChildPointer keeps in the
  * last intSize bytes of the record; null for a leaf or a node without entries.
  */
 public Object getFirstReference() {
   if (isLeaf() || entryCount < 2)
     return null;
   short recordBegin = ByteCodec.decodeShortAt(data, header.clusterSize - format.intSize - 2 * format.shortSize);
   return clusterAt(recordBegin + ByteCodec.decodeShortAt(data, recordBegin) - format.intSize);
 }

 private ClusterId clusterAt(int offset) {
   int value = ByteCodec.decodeIntAt(data, offset);
   return value == 0 ? null : new ClusterId(value, true);
 }

 /**
  * These two methods reset only the in-memory counters; the count in the header bytes stays as it
  * is.
  */
 public void clearRecordCount() {
   entryCount = 0;
 }

 public void clearAllocCount() {
   allocatedCount = 0;
 }
}
