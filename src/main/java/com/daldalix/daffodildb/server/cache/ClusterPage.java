package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;

/**
 * The bytes of one cluster (page) with the in-memory state the page classes keep beside them: the
 * slot directory (start offset of every record, slot 1 first), the slot and record counts and
 * the modified flag. Offset 0 of the bytes holds the data start (first free byte), offset
 * shortLength the slot count and offset 2 * shortLength the record count; the slot directory grows
 * down from pageSize - trailerSize.
 * FixedBtreeCluster extends it (a B-tree node keeps its count in entryCount); the alias methods of
 * each pair do the same thing.
 */
public class ClusterPage {
  public byte[] data;
  public CacheConfig header;
  public ClusterFormat format;
  public ClusterId clusterId;
  /** Slots used, deleted ones included (the last slot number). */
  public short slotCount;
  /** Live records (SlottedPage, PageRowStore) or used slots (FixedRecordCluster). */
  public short recordCount;
  /** Live records of a FixedRecordCluster. */
  public short activeRecordCount;
  /** Live records when the page was last compacted. */
  public short liveAtCompact;
  /** The B-tree names (FixedBtreeCluster) of slotCount and liveAtCompact: a node has no deleted slots. */
  public short entryCount, allocatedCount;
  private short[] slotOffsets = new short[0];
  private boolean modified;
  /** Whether the value registered on this page (NullableValue) is null. */
  public boolean nullFlag;

  public ClusterPage(ClusterId clusterId, CacheConfig header, ClusterFormat format) {
    this.clusterId = clusterId;
    this.header = header;
    this.format = format;
    this.data = new byte[header.clusterSize];
  }

  /** Takes the bytes of a stored cluster and rebuilds the counts and the slot directory. */
  public void setData(byte[] bytes) {
    data = bytes;
    slotCount = ByteCodec.decodeShortAt(data, format.shortLength);
    entryCount = allocatedCount = ByteCodec.decodeShortAt(data, 2 * format.shortLength);
    recordCount = activeRecordCount = liveAtCompact = ByteCodec.decodeShortAt(data, 2 * format.shortLength);
    slotOffsets = new short[slotCount];
    for (int i = 0; i < slotCount; i++)
      slotOffsets[i] = ByteCodec.decodeShortAt(data, header.pageSize - format.trailerSize - (i + 1) * format.slotSize);
  }

  public byte[] getData() { return data; }
  public byte[] getBytes() { return data; }
  public byte[] getPageBytes() { return data; }

  public void putBytes(int offset, byte[] bytes) { writeRange(bytes, 0, offset, bytes.length); }
  public void writeBytes(int offset, byte[] bytes) { putBytes(offset, bytes); }

  public void writeRange(byte[] bytes, int from, int offset, int length) {
    System.arraycopy(bytes, from, data, offset, length);
    modified = true;
  }

  public void putByte(int offset, byte b) {
    data[offset] = b;
    modified = true;
  }
  public void writeByte(int offset, byte b) { putByte(offset, b); }
  public void setByte(int offset, byte b) { putByte(offset, b); }

  /** Moves length bytes of source (the page bytes) from one offset to another. */
  public void copyRecord(byte[] source, short from, short to, int length) {
    writeRange(source, from, to, length);
  }

  /** Writes the data start and the counts into the header. */
  public void setDataStart(short dataStart) {
    putBytes(0, ByteCodec.encodeShortValue(dataStart));
    putBytes(format.shortLength, ByteCodec.encodeShortValue(slotCount));
    putBytes(2 * format.shortLength, ByteCodec.encodeShortValue(recordCount));
  }

  /** The same for a B-tree node, whose entry count stands at both count offsets. */
  public void setDataBegin(short dataBegin) {
    putBytes(0, ByteCodec.encodeShortValue(dataBegin));
    putBytes(format.shortLength, ByteCodec.encodeShortValue(entryCount));
    putBytes(2 * format.shortLength, ByteCodec.encodeShortValue(entryCount));
  }

  /** Start offset of the record in slot n, numbered from 1. */
  public short getSlotStart(short n) { return slotOffsets[n - 1]; }

  /** Sets the start offset of the slot at index i, numbered from 0; -1 means the last slot. */
  public void setSlotOffset(short i, short offset) { slotOffsets[i == -1 ? slotOffsets.length - 1 : i] = offset; }
  public void setSlotStart(short i, short offset) { setSlotOffset(i, offset); }

  public short[] getSlotOffsets() { return slotOffsets; }
  public short[] getSlotStarts() { return slotOffsets; }

  /** Adds one slot at the end of the in-memory directory. */
  public void expandSlotDirectory() { slotOffsets = java.util.Arrays.copyOf(slotOffsets, slotOffsets.length + 1); }
  public void expandSlots() { expandSlotDirectory(); }

  public short getSlotCount() { return slotCount; }
  public short getLastSlotIndex() { return slotCount; }
  public short getRecordCount() { return recordCount; }

  /** Bytes for records and slots in an empty page. */
  public int getCapacity() { return header.pageSize - format.headerCode - format.trailerSize; }

  /** Bytes between the data start and the slot directory. */
  public int getAvailableSpace() {
    return header.pageSize - ByteCodec.decodeShortAt(data, 0) - format.trailerSize - slotCount * format.slotSize;
  }

  /** Bytes between the data end and the offset table of a B-tree node. */
  public int getRemainingSpace() {
    return header.clusterSize - ByteCodec.decodeShortAt(data, 0) - format.intSize - entryCount * format.shortSize;
  }

  /**
   * Takes the counts and the slot directory again from the bytes, after they were written
   * directly (TableStore.writeHeader lays out a fresh cluster this way).
   */
  public void detach() { setData(data); }

  public ClusterId getClusterId() { return clusterId; }
  public ClusterFormat getFormat() { return format; }
  public boolean isModified() { return modified; }
  public void setModified(boolean modified) { this.modified = modified; }
  public void setDirty(boolean dirty) { setModified(dirty); }
  public void setNullFlag(boolean nullFlag) { this.nullFlag = nullFlag; }

  public String toString() { return "ClusterPage " + clusterId; }
}
