/*
 * Wraps an IndexTable with one reusable row that serves as the cursor. The constructor gets that
 * row from the table, and each move method passes it to the matching table call. When a move
 * fails, the row is cleared with setEntry(null, 0), so later reads see no position. Subclasses
 * decide how key, value and columns are read from the cursor.
 */
package com.daldalix.daffodildb.server.btree;

import com.daldalix.daffodildb.server.storage.api.IndexTable;
import com.daldalix.daffodildb.server.storage.api.Row;
import com.daldalix.common.exception.DatabaseException;

 /**
  * <p>Description: Abstract base class for iterators over an index table.
  * A failed move resets the current row.</p>
  */
 public abstract class AbstractIterator {

   protected IndexTable source;
   protected Row cursor = null;

   public AbstractIterator(IndexTable source) {
     this.source = source;
     cursor = this.source.newRow();
   }

   public boolean moveNext() throws DatabaseException {
     boolean moved = source.moveNext(cursor);
     if (!moved) {
       // Clearing here means a cursor that ran off either end stops reporting the entry it last
       // held.
       cursor.setEntry(null, 0);
     }
     return moved;
   }

   public boolean moveNextKey() throws DatabaseException {
     boolean moved = source.moveNextKey(cursor);
     if (!moved) {
       cursor.setEntry(null, 0);
     }
     return moved;
   }

   public boolean movePrevious() throws DatabaseException {
     boolean moved = source.movePrevious(cursor);
     if (!moved) {
       cursor.setEntry(null, 0);
     }
     return moved;
   }

   public boolean movePreviousKey() throws DatabaseException {
     boolean moved = source.movePreviousKey(cursor);
     if (!moved) {
       cursor.setEntry(null, 0);
     }
     return moved;
   }

   public abstract Object getValidPosition() throws DatabaseException;

   public abstract Object getCurrentKey() throws DatabaseException;

   public abstract Object getCurrentKeyValue() throws DatabaseException;

   /**
    * getValueAt
    *
    * @param columnIndex int
    * @return Object
    * @throws DatabaseException
    */
   public abstract Object getValueAt(int columnIndex)throws DatabaseException;

   public abstract Object getValuesAt(int[]columnIndexes)throws DatabaseException;

   public void setEntry(Object node, int index) throws DatabaseException{
     cursor.setEntry(node,index);
   }

   public void setCursor(Object newCursor)throws DatabaseException{
     // Replaces the row made in the constructor; an object that is not a Row fails the cast with
     // ClassCastException.
     cursor = (Row)newCursor;
   } 
   
 }
