package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.server.storage.api.IndexEntry;
import com.daldalix.daffodildb.server.storage.api.Row;
import com.daldalix.database.utility.ArrayFormatter;
import com.daldalix.common.exception.DatabaseException;

 /**
  * <p>Description: This an Implementation of Row Interface.
  * Key and value are copied from the node when the position is set.</p>
  */

 public class IndexPosition implements IndexEntry,Row {
     /**
      * oldKey and oldValue are snapshots taken in setEntry or setIndex. Later changes to the node
      * are not seen until the position is set again.
      */
     private NodeLink node;
     private int index;
     private Object oldKey;
     private Object oldValue;

     public IndexPosition() {
     }

     public IndexPosition(NodeLink node, int index) {
         this.node = node;
         this.index = index;
     }

     /**
      * returns the key of this row entry.
      * <br>
      * @return the key or null
      *   if this entry is not valid.
      */
     public Object getKey() throws DatabaseException {
       return oldKey;
     }

     /**
      * returns the value of this row entry.
      * <br>
      * @return the value or null
      *   if this entry is not valid.
      */
     public Object getValue() throws DatabaseException {
       return oldValue;
     }

     public NodeLink getNode(){
       return node;
     }

     // retrieve index
     public int getIndex(){
       return index;
     }

     /**
      * A null node clears both snapshots, which is how AbstractIterator marks a failed move.
      */
     public void setEntry(Object objectNode, int index) throws DatabaseException {
       node = ( (NodeLink) objectNode);
       this.index = index;
       if(node!=null){
         TreeNode postionNode = node.getNodeAt(this.index,null);
         oldKey = postionNode.getKeyValue();
         oldValue = postionNode.getValue();
       }else{
         oldKey = null;
         oldValue = null;
       }
     }

     /**
      * Requires a non-null node, since the snapshot is read from it immediately.
      */
     public void setIndex(int i) throws DatabaseException {
        this.index = i;
        TreeNode postionNode = node.getNodeAt(this.index,null);
         oldKey = postionNode.getKeyValue();
         oldValue = postionNode.getValue();
     }

     public String toString() {
       String positionString = " OLD KEY :: " + (oldKey instanceof Object[]?ArrayFormatter.format(oldKey):oldKey)+ " OLD VALUE " +
           oldValue;
       positionString = positionString + " ** " + index;
       return positionString;
     }

     public Object getOldKey() throws DatabaseException {
       return oldKey;
     }

     public Object getOldValue() throws DatabaseException {
       return oldValue;
     }

     /**
      * Throws DSE2041 once the node is no longer valid.
      */
     public void checkValid() throws DatabaseException {
       if (!node.isValid()) {
         throw new DatabaseException("DSE2041", null);
       }
     }

     /**
      * getKeyValue
      *
      * @return Object
      */
     public Object getKeyValue() throws DatabaseException{
       return getKey();
     }
     /**
      * Equal when node hash codes and indexes match; the snapshots are not compared. this.node
      * must be non-null.
      */
     public boolean equals(Object obj){
      if(obj instanceof IndexPosition){
        IndexPosition indexPosition = (IndexPosition) obj;
        return ( (this.node.hashCode() == indexPosition.getNode().hashCode() &&
                  (this.index == indexPosition.getIndex())));
      }
      return false;  
     }
     
     public int hashCode(){
       return (node == null ? 0 : node.hashCode()) * 31 + index;
     }

     /**
      * The copy shares the same node and keeps this position's snapshots.
      */
     public Object clone(){
       IndexPosition newposition = new IndexPosition(this.node,this.index);
       newposition.oldKey = this.oldKey;
       newposition.oldValue = this.oldValue;
       return newposition;
     }     
 }
