package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.storage.api.IndexTable;
import com.daldalix.database.utility.ArrayFormatter;
import com.daldalix.common.exception.DatabaseException;

    // Returns the values of index key columns stored in the current entry;
    // partial keys are supported.

 /**
  * <p>Description: This is an implementation of AbstractIterator for Accessing Keys from IndexEntry </p>
  */
 public class KeyIterator extends AbstractIterator {

   public KeyIterator(IndexTable source) {
     super(source);
   }

   /**
    * Returns null when there is no node or the index is 0, which is the state a failed move
    * leaves.
    */
   public Object getValidPosition() throws DatabaseException {
     IndexPosition position = (IndexPosition) cursor;
     if(position.getNode() == null || position.getIndex() == 0)
      return null;
     return position;  
   }

   public Object getCurrentKey() throws DatabaseException {
     IndexPosition position = (IndexPosition) cursor;
     // An invalid position prints a trace and returns null.
     if (position.getNode() == null || position.getIndex() == 0) {
       (new Exception("CHECK THE CASE")).printStackTrace();
       return null;
     }
     Object valueAtPosition = position.getValue();
     TreeNode node1 = position.getNode().getNodeAt(position.getIndex(),null);
     Object valueAtThisPositionNow = node1.getValue();
     // If the node's value at this index differs from the snapshot, the entry has changed since
     // positioning, and DSE2004 is thrown.
     if (valueAtPosition.equals(valueAtThisPositionNow)) {
     return node1.getKey();
    }
    else throw new DatabaseException("DSE2004",null);
   }

   /**
    * Returns the snapshot value without rereading the node.
    */
   public Object getCurrentKeyValue() throws DatabaseException {
     IndexPosition position = (IndexPosition) cursor;
     if (position.getNode() == null || position.getIndex() == 0) {
       (new Exception("CHECK THE CASE "+position.getNode()+" position "+position.getIndex())).printStackTrace();
     }
     return position.getValue();
   }

   /**
    * Maps a table column to its place in the key. A single-column key is stored bare, not as an
    * array. For example, key positions {3,5} with column 5 give element 1 of the key array.
    */
   public Object getValueAt(int columnIndex) throws DatabaseException {
     int[] keyIndex = source.getIndexInfo().getKeyPositions();
     int positionTomap = ArrayFormatter.indexOf(keyIndex, columnIndex);
     Object rowValues = cursor.getKey();
     if(positionTomap==-1){
       throw IndexErrors.lockTimeoutError;
     }
     return keyIndex.length==1?rowValues:((Object[])rowValues)[positionTomap];
   }

   public Object getValuesAt(int[] columnIndex) throws DatabaseException {
     int[] keyIndex = source.getIndexInfo().getKeyPositions();
     int[] positionToMap = null;
     // Throws when any requested column is not part of the key.
     if((positionToMap = findIndexes(keyIndex, columnIndex))==null){
       throw IndexErrors.lockTimeoutError;
     }
     // A single-column key is stored bare and is wrapped in an array. For example, key positions {3,5,7} with
     // request {7,3} map to key elements {2,0}.
     Object key = cursor.getKey();
     Object[] row = keyIndex.length==1 ? new Object[]{key} : (Object[]) key;
     DataValue[] partialRow = new DataValue[columnIndex.length];
     for(int i =0;i<columnIndex.length;i++ ){
       partialRow[i] = (DataValue)row[positionToMap[i]];
     }
     return partialRow;
   }
   
   // Finds the positions in the key of the columns of a partial key
   private int[] findIndexes(int[] keyIndexes,int[] partialRow){
     // Returns null if more columns are requested than the key holds or if any requested column is
     // absent from it.
     if(partialRow.length > keyIndexes.length){
       return null;
     }
     int[] indexes = new int[partialRow.length];
     for(int i =0 ;i < partialRow.length;i++){
       indexes[i] = ArrayFormatter.indexOf(keyIndexes,partialRow[i]);
       if(indexes[i]==-1){
         return null;
       }
     }
     return indexes;
   }  
 }
