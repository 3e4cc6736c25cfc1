/*
 * Maps tree entries onto the records of a FixedBtreeCluster and keeps a cache list, entries,
 * aligned one-to-one with the cluster's slots; null means that record has not been decoded yet.
 * Slot 0 holds a parent record written by setParent. Later slots hold a length prefix, one
 * null-flag byte per key column, a short per variable column, the fixed-size keys, the serialized
 * value and, in non-leaf nodes, a child cluster address. getChild decodes a record on first use
 * and caches it, and methods that add or remove records change the list at the same index.
 */
package com.daldalix.daffodildb.server.btree2;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.codec.ValueSerializer;
import com.daldalix.daffodildb.server.cache.CacheConfig;
import com.daldalix.daffodildb.server.cache.ClusterId;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.btree.IndexPosition;
import com.daldalix.daffodildb.server.btree.NodeLink;
import com.daldalix.daffodildb.server.btree.PageOperations;
import com.daldalix.daffodildb.server.btree.TreeNode;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * B-tree node stored in a {@link FixedBtreeCluster}. Entries read from the
 * cluster are cached by position.
 */
public class LeafNode implements PageOperations {
 CacheConfig header;
 protected ColumnMetadata columnInfo;
 public FixedBtreeCluster cluster;
 protected int dataOffset;
 ClusterFormat format;
 ArrayList entries;
 protected ValueSerializer serializer;

 public LeafNode(FixedBtreeCluster currentCluster , ColumnMetadata metadata , ValueSerializer s) throws DatabaseException {
   cluster = currentCluster;
   header = cluster.getHeader();
   format = cluster.getFormat();
   columnInfo = metadata;
   // This is the offset of the first key byte in a record: the length prefix, one flag byte per
   // column and a short per variable column. Two fixed columns with 2-byte shorts give 2 + 2 + 0 =
   // 4.
   dataOffset = format.shortSize + columnInfo.getFixedSizeFlags().length + columnInfo.getVariableColumnCount() * format.shortSize;
   serializer = s;
   short count = cluster.getRecordCount();
   // Starts with one null per existing record so positions line up with slots before anything is
   // decoded.
   entries = new ArrayList(count);
   for (int i = 0; i < count; i++) {
     entries.add(i,null);
   }
 }

public void setChild(int position , TreeNode child , boolean setLeft) throws DatabaseException {
   byte[] recordData = serializeEntry(child);
   cluster.insertRecord(position, recordData);
   entries.add(position,child);

 }

 /**
  * Key and value are set on the node that pos.getNode() returns at that index, then serialized
  * over the existing record, which has the same fixed size. A cached entry at that position, if
  * present, is updated to match.
  */
 public void insertEntry(IndexPosition pos , Object key , Object value) throws DatabaseException {
   int positionValue = pos.getIndex();
   TreeNode newEntry = pos.getNode().getNodeAt(positionValue, null);
   newEntry.setKey(key);
   newEntry.setValue(value);
   byte[] recordData = serializeEntry(newEntry);
   cluster.writeRecord(positionValue, recordData);
   TreeNode existingEntry = (TreeNode)entries.get(positionValue);
   if(existingEntry != null){
    existingEntry.setKey(key);
    existingEntry.setValue(value);
   }
 }

 public boolean isLeaf() {
   return cluster.isLeaf();
 }

public TreeNode getChild(int childIndex) throws DatabaseException {
    if (childIndex >= cluster.getRecordCount()) {
        throw new DatabaseException("DSE2043", new Object[]{new Integer(childIndex), new Integer(cluster.getRecordCount())});
    }
    LeafEntry leafEntry = null;
    TreeNode cachedLeafEntry = (TreeNode) entries.get(childIndex);
    if (cachedLeafEntry != null) {
        return cachedLeafEntry;
    }
    int offset = dataOffset;
    int keyLength = 0;
    DataValue dataValue = cluster.getRecord(childIndex);
    // Position 0 is the parent record. Its first int, just after the length prefix that getRecord
    // strips, is the parent's cluster address, and 0 means none.
    if (childIndex == 0) {
        leafEntry = new LeafEntry();
        int value = ByteCodec.readInt(dataValue, 0);
        leafEntry.setParentCluster(value == 0 ? null : new ClusterId(value, true));
        entries.set(childIndex, leafEntry);
        return leafEntry;
    }
    leafEntry = new LeafEntry();
    // decodeKeys returns the offset just past the keys, counted from the start of the record
    // without its prefix; the value starts there.
    keyLength = decodeKeys(dataValue, leafEntry);
    offset = keyLength;
    byte[] valueBlock = new byte[serializer.getLength()];
    System.arraycopy(dataValue.getArray(), dataValue.getOffset() + offset,
            valueBlock, 0, serializer.getLength());
    leafEntry.setValue(serializer.deserialize(valueBlock));
    // Only non-leaf records carry a child address after the value; it is read as an int and stored
    // through setParentCluster, with 0 as null.
    if (!cluster.isLeaf()) {
        offset += serializer.getLength();
        keyLength = ByteCodec.decodeIntAt(dataValue.getArray(),
                dataValue.getOffset() + offset);
        leafEntry.setParentCluster(keyLength == 0 ? null : new ClusterId(keyLength, true));
    }
    entries.set(childIndex, leafEntry);
    return leafEntry;
}

 public void removeAt(int position) throws DatabaseException {
   cluster.deleteRecord(position);
   // deleteRecord may compact the cluster, but compaction keeps the remaining records in order, so
   // removing the same list index keeps cache and slots aligned.
   entries.remove(position);
 }

 /**
  * Builds a record of the size computeRecordSize gives: length prefix, null flags and keys through
  * writeKey or writeKeys, then serializer.getLength() value bytes. In a non-leaf node the child
  * address from getParent() follows, left as zeros when that is null.
  */
 protected byte[] serializeEntry(TreeNode leafEntry) throws DatabaseException {
   int keyLength = columnInfo.getFixedSizeFlags().length;
   Object key = leafEntry.getKey();
   int[] keySizes = columnInfo.getColumnSizes();
   int recordSize = computeRecordSize(key , keyLength , keySizes);
   byte[] recordData = new byte[recordSize];
   System.arraycopy(ByteCodec.encodeShortValue( (short) recordSize), 0, recordData, 0,
                    format.shortSize);
   int dataOffset = keyLength == 1
     ? writeKey((DataValue) key, recordData, keySizes)
     : writeKeys((DataValue[]) key, recordData, keySizes);
   Object value = leafEntry.getValue();
   byte[] serializedValue = serializer.serialize(value);
   System.arraycopy(serializedValue, 0, recordData, dataOffset, serializer.getLength());
   if (!cluster.isLeaf()) {
     ClusterId parent = (ClusterId) leafEntry.getParent();
     if (parent != null) {
       System.arraycopy(ByteCodec.encodeIntValue(parent.getClusterAddress()), 0, recordData,
                        dataOffset + serializer.getLength(), format.clusterAddressSize);
     }
   }
   return recordData;
 }

 protected int computeRecordSize(Object key , int keyCount , int[] columnSizes) throws DatabaseException {
   // The size depends only on the column layout, not on the key passed in. For example, dataOffset
   // 4, an 8-byte value and 12 fixed key bytes give 24, plus clusterAddressSize in a non-leaf
   // node.
   int size = dataOffset + serializer.getLength() + columnInfo.getTotalFixedSize();
   if (!cluster.isLeaf()) {
     size += format.clusterAddressSize;
   }
   return size;
 }

 private int writeKey(DataValue key , byte[] recordData , int[] sizes) throws DatabaseException {
   int offset = dataOffset;
   // The null flag of the only column sits right after the length prefix; a null key leaves its
   // bytes zero, but its size is still reserved.
   recordData[format.shortSize] = key.isNull() ? format.nullByte :
       format.notNullByte;
   int size = sizes[0];
   if (!key.isNull())
     System.arraycopy(key.getArray(), key.getOffset(), recordData, offset, size);
   return offset + size;
 }

 private int writeKeys(DataValue[] keys , byte[] recordData , int[] sizes) throws DatabaseException {
   int offset = dataOffset;
   for (int i = 0; i < keys.length; i++) {
     // Flag i sits at shortSize + i. Each column advances the offset by its full size whether it
     // is null or not, so key positions do not move.
     recordData[i + format.shortSize] = keys[i].isNull() ? format.nullByte
         : format.notNullByte;
     int size = sizes[i];
     if (!keys[i].isNull())
       System.arraycopy(keys[i].getArray(), keys[i].getOffset(), recordData, offset,
                        size);
     offset += size;
   }
   return offset;
 }

protected int decodeKeys(DataValue dataValue , TreeNode leafEntry) throws DatabaseException {
   int[] sizes = columnInfo.getColumnSizes();
   int count = sizes.length;
   int arrayStart = dataValue.getOffset();
   DataValue[] keys = new DataValue[count];
   // The keys start where serializeEntry writes them: after the null flags and the variable column
   // lengths (dataOffset counts the length prefix, which the record read here lacks).
   int nextOffset = dataOffset - format.shortSize;
   for (int i = 0; i < count; i++) {
     int size = sizes[i];

        // Flags are read at byte i because the record read here has no length prefix; a null
        // column becomes new DataValue(true).
        keys[i] = (dataValue.getByte(i) == format.notNullByte) ?
         new DataValue(dataValue.getArray(), (nextOffset + arrayStart), size)
         : new DataValue(true);
     nextOffset += size;
   }
   if (count == 1) {
     leafEntry.setKey(keys[0]);
   } else {
     leafEntry.setKey(keys);
   }
   return nextOffset;
 }

 public void setFlag(int flagIndex , boolean flagValue) throws DatabaseException {
   return; // no use
 }

 public Object getKeyValue(TransactionContext tranContext) throws DatabaseException {
   return cluster.getNextClusterId();
 }

 public final int getCount() throws DatabaseException {
   return cluster.getRecordCount();
 }

 public TreeNode splitNode(boolean isLeaf , TransactionContext tranContext , Object entryData , Object metadata , NodeLink left , NodeLink right) throws DatabaseException {
   return new LeafEntry(entryData, metadata);
 }

 public short getLevel() {
   return cluster.getLevel();
 }

 public void setLevel(short level) throws DatabaseException {
   cluster.setLevel(level);
 }

 public void setLeaf(boolean isLeaf) throws DatabaseException {
   return; // no use

 }

 /**
  * Nodes with more than 10 records get four fifths of the entries past slot 0, others get half,
  * rounded down. For example, 21 records give 16 and 5 records give 2.
  */
 public int getCapacity() throws DatabaseException {
   short size = cluster.getRecordCount();
   return (size > 10) ? ( (size - 1) * 4) / 5 :
       ( (size - 1) / 2);
 }

 public void copyEntries(Object records , int startIndex , int endIndex) throws DatabaseException {
  // appendRecords places records from slot 1 on, so one null per copied record is inserted from
  // index 1.
  cluster.appendRecords((byte[]) records, startIndex, endIndex);
  for (int i = 1; i <= endIndex - startIndex + 1; i++) {
    entries.add(i, null);
  }
 }

 public void retainEntries(int start , int end) throws DatabaseException {
   // compact keeps records start through end, renumbered from 0. Cached entries past index end are
   // dropped, removed from the back so earlier indices do not shift.
   cluster.compact(start, end);
   for(int i = entries.size()-1 ;i>end;i--){
    entries.remove(i);
   }
 }

 public Object getData() throws DatabaseException {
   return cluster.getData();
 }

 public Object getLeftSibling(TransactionContext context) throws DatabaseException {
   return cluster.getLowerReference();
 }

 public Object getRightSibling(TransactionContext context) throws DatabaseException {
   return cluster.getUpperReference();
 }

 public void setLeftSibling(NodeLink leftSibling) throws DatabaseException {
   int clusterId = ( (ClusterId) leftSibling.getClusterId()).getClusterAddress();
   cluster.writeBytes(header.leftSiblingOffset , ByteCodec.encodeIntValue(clusterId));
 }

 public void setRightSibling(NodeLink rightSibling) throws DatabaseException {
   int clusterId = ( (ClusterId) rightSibling.getClusterId()).getClusterAddress();
   cluster.writeBytes(format.rightSiblingOffset , ByteCodec.encodeIntValue(clusterId));
 }

 public Object getFirstKey() throws DatabaseException {
   return cluster.getFirstReference();
 }

 public void setRoot(boolean isRoot) throws DatabaseException {
   cluster.setLeaf(isRoot);
 }

 public void setParent(TreeNode parent) throws DatabaseException {
   NodeLink value = parent.getNodeLink();
   // A parent record is three shorts: the length prefix plus room for an intSize parent address,
   // for example 6 bytes with 2-byte shorts and 4-byte ints.
   byte[] parentData = new byte[1 * format.shortSize + 2 * format.shortSize];
   System.arraycopy(ByteCodec.encodeShortValue( (short) parentData.length), 0, parentData, 0,
                    format.shortSize);
   // Without a parent link the address bytes stay zero, which getChild reads back as no parent.
   if (value == null) {
     cluster.insertRecord(0, parentData);
   } else {

     int dataPosition = format.shortSize;
     int parentId = ( (ClusterId)value.getClusterId()).getClusterAddress();
     System.arraycopy(ByteCodec.encodeIntValue(parentId), 0, parentData,
                      dataPosition, format.intSize);

     cluster.insertRecord(0, parentData);
   }
   // The parent record goes in front of all the others, so every cached entry moves up one index
   // to stay aligned.
   entries.add(0,null);
 }

 public String toString() {
   try {
     String returnString = " ISLEAF NODE :: " + isLeaf();
     int count = getCount();
     for (int i = 0; i < count; i++) {
       TreeNode newNode = getChild(i);
       returnString += "[" + newNode + "]";
     }
     return returnString;
   }
   catch (DatabaseException ex) {
     return " ISLEAF NODE :: <error: " + ex + ">";
   }
 }

 public void setPrevious(NodeLink previous) throws DatabaseException {
   // Writes the link's address into the next-cluster field; a null link leaves the field as it
   // was.
   if (previous != null)
    cluster.setNextClusterId(( (ClusterId) previous.getClusterId()));
   return;

 }

 public void setChildAt(int position, Object child) throws DatabaseException {
   cluster.setChildPointer(position, child);
 }

 public Object getKeyAt(int position) throws DatabaseException {
   TreeNode leafEntry = getChild(position);
   return leafEntry.getKey();
 }

public Object getChildAt(int position) throws DatabaseException {
  if (position >= cluster.getRecordCount()) {
      throw new DatabaseException("DSE2043", new Object[]{new Integer(position), new Integer(cluster.getRecordCount())});
  }
  TreeNode leafEntry = getChild(position);
  // Returns the entry's getParent(), which in non-leaf records is the child address that
  // serializeEntry stores.
  return leafEntry.getParent();
}

public Object getValueAt(int position) throws DatabaseException {
  if (position >= cluster.getRecordCount()) {
      throw new DatabaseException("DSE2043", new Object[]{new Integer(position), new Integer(cluster.getRecordCount())});
  }
  // Slot 0 is the parent record and has no value.
  if (position == 0) {
      return null;
  }
  TreeNode leafEntry = getChild(position);
  return leafEntry.getValue();
}

 public int getFreeSpace() throws DatabaseException {
 return cluster.getRemainingSpace();
 }

 public FixedBtreeCluster getCluster() {
   return cluster;
 }

 public void releaseEntries() {
  // Entries are set to null rather than removed, so the list keeps one place per slot and later
  // getChild calls decode them again.
  for (int i = 0; i < entries.size(); i++) {
    LeafEntry entry = (LeafEntry) entries.set(i, null);
    if (entry != null) {
      entry.clear();
    }
  }

 }

 public void clearEntries(){
   // Removes from the back so no removal shifts other elements; afterwards the list is empty
   // whatever the slot count.
   for(int i = entries.size()-1; i >= 0; i--){
    entries.remove(i);
   }
 }
}
