package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.Column;
import com.daldalix.daffodildb.server.storage.api.IndexEntry;
import com.daldalix.database.utility.ArrayFormatter;
import com.daldalix.common.exception.DatabaseException;

 /**
  * The <code>TreeNode</code> class is a node of a balanced tree
  * that holds a key value, a reference value, a link to the
  * next level of the tree and a link to its column handlers.
  * <br>
  */

 public class TreeNode implements IndexEntry {
   /**
    * Sentinel nodes built by the no-arg constructor keep a null key and value.
    */
   private Object key;
   private Object value;
   protected int position = -1;
   protected NodeLink child;
   protected NodeLink handlers;
   private boolean sentinel;

   /**
    * Constructs a new <code>TreeNode</code>
    * for sentinel object in balanced tree
    * <br>
    */
   public TreeNode() {
     sentinel = true;
   }

   /**
    * Constructs a new <code>TreeNode</code>
    * for the indicated key value and reference value.
    * <br>
    * @param key key value
    * @param ref reference value
    */
   public TreeNode(Object key, Object ref) {
     this.key = key;
     value = ref;
     sentinel = false;
   }

   /**
    * Returns the key of the TreeNode.
    * @return the key object.
    */
   public Object getKey() throws DatabaseException {
     return key;
   }

   /**
    * Returns the value (reference) part of the TreeNode.
    * <br>
    * @return the value object (reference).
    */
   public Object getValue() throws DatabaseException {
     return value;
   }

   /**
    * Returns the link to the next level of the tree.
    * <br>
    * @return the child link.
    */

   public NodeLink getChild() throws DatabaseException {
     return child;
   }

   /**
    * Sets the key.
    * <br>
    * @param key the key object.
    */

   public void setKey(Object key) {
     this.key = key;
   }

   /**
    * Sets the reference value.
    * <br>
    * @param value the referential object.
    */
   public void setValue(Object value) {
     this.value = value;
   }

   /**
    * Returns the link that supplies the column handlers.
    * <br>
    * @return the handlers link
    */

   public NodeLink getHandlers() {
     return handlers;
   }

   /**
    * Returns the link of the node that holds this entry (the handlers link).
    */
   public NodeLink getNodeLink() {
     return handlers;
   }

   /**
    * Returns the position of the node.
    * <br>
    * @return int
    */

   public int getPosition() {
     return position;
   }

   /**
    * Sets up the link that supplies the column handlers.
    * <br>
    * @param handlers link that supplies the column handlers
    */
   public void setHandlers(NodeLink handlers) {
     this.handlers = handlers;
   }

   /**
    * Sets up the position of the node; a stack trace is
    * dumped when the position is set to -1.
    * <br>
    * @param position int
    */
   public void setPosition(int position) {
     // -1 is the initial "no position" value. Setting it again prints a stack trace but is still
     // stored.
     if (position == -1) {
       Thread.dumpStack();
     }
     this.position = position;
   }

   /**
    * Returns the key of the node.
    * <br>
    * @return <code>Object</code>
    * @exception <code>DatabaseException</code>
    */
   public Object getKeyValue() throws DatabaseException {
     return getKey();
   }

   /**
    * Never throws. It returns " HANDLERS ARE NULL " when the column handlers cannot be read,
    * including when handlers is null. A later failure returns whatever text was built so far,
    * possibly "".
    */
   public String toString() {
     String treeNodeString = "";
     try {
       Column[] typefulColumns = null;
       try {
         typefulColumns = handlers.getColumns();
       }
       catch (Exception ex) {
         return " HANDLERS ARE NULL ";
       }
       Object  decodedKey  = formatKey(key, typefulColumns);
       decodedKey = decodedKey instanceof Object[]?ArrayFormatter.format(decodedKey):decodedKey;
       treeNodeString += "KEY  : " +decodedKey + " VALUE : " + value;
       // getParent returns the child link, so this prints the next-level link.
       treeNodeString += " child node :: " + getParent();
     }
     catch (Exception ex) {
     }
     return treeNodeString;
   }

   /**
    * A single DataValue is decoded with the first column and first key index and is returned as
    * decoded. An array is decoded element by element, with column i and keyIndexes[i], and
    * converted with toObject. SQL null values become Java null.
    */
   private Object formatKey(Object key, Column[] typefulColumns) throws
       DatabaseException {
     if (key == null) {
       return null;
     }
     int[] keyIndexes = handlers.getKeyIndexes();
     if (key instanceof DataValue) {
       if ( ( (DataValue) key).isNull()) {
         return null;
       }
       return typefulColumns[0].decode( (DataValue) key, keyIndexes[0]);
     }
     else {
       DataValue[] dataValueKey = ( (DataValue[]) key);
       Object[] decodedKey = new Object[dataValueKey.length];
       for (int i = 0; i < dataValueKey.length; i++) {
         if (dataValueKey[i].isNull()) {
           decodedKey[i] = null;
           continue;
         }
         decodedKey[i] = typefulColumns[i].decode(dataValueKey[i],
             keyIndexes[i]).toObject();
       }
       return decodedKey;
     }
   }

   /**
    * The child receives this node's handlers and a back link to this node. A null child is stored
    * without linking anything.
    */
   public void setChild(NodeLink node) throws DatabaseException {
     child = node;
     if(child != null){
       child.linkHandlers(handlers);
       child.linkNode(this);
     }
   }

   public void markHead() {
     sentinel = true;
   }

   public boolean isHead() {
     return sentinel;
   }

   /**
    * Same as setChild; parent and child share one field here.
    */
   public void setParent(NodeLink node) throws DatabaseException {
     setChild(node);
   }

   public Object getParent() {
     return child;
   }

   public void clearChild() {
     child = null;
   }
 }
