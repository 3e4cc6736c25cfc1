/*
 * Describes the key columns of an index record: each column's name, type, byte size and codec,
 * whether it has a fixed size, the total fixed size and the number of variable-size columns. One
 * constructor builds this from column definitions, initializing each definition first; the other
 * takes it from an index's column set. Getters return the internal arrays themselves, so changes
 * made by callers show here.
 */
package com.daldalix.daffodildb.server.btree2;

import com.daldalix.daffodildb.codec.Column;
import com.daldalix.daffodildb.server.storage.codec.CodecFactory;
import com.daldalix.daffodildb.server.cache.ColumnSet;
import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.request.ExecutionRequest;
import com.daldalix.common.exception.DatabaseException;

public class ColumnMetadata {
 /**
  * The five arrays are parallel and indexed by key column position.
  */
 private Column[] columnCodecs;
 private int[] columnSizes;
 private boolean[] fixedSizeFlags;
 private int[] columnTypes;
 private String[] columnNames;

 private int totalFixedSize;
 private int variableColumnCount;
 /**
  * Set when any column has one of the types that the first constructor lists as variable-size; in
  * the second constructor the caller supplies it.
  */
 private boolean specialFlag = false;

 public ColumnMetadata(ColumnDefinition[] columnDefinitions , ExecutionRequest executionRequest) throws DatabaseException {
   int columnCount = columnDefinitions.length;

   columnSizes = new int[columnCount];
   columnTypes = new int[columnCount];
   fixedSizeFlags = new boolean[columnCount];
   columnNames = new String[columnCount];
   columnCodecs = new Column[columnCount];

   for (int i = 0; i < columnCount; i++) {
     columnNames[i] = columnDefinitions[i].getColumnName();
     // The definition is initialized before its type and size are read from it.
     columnDefinitions[i].initialize(executionRequest);
     columnTypes[i] = columnDefinitions[i].getDataType();

     // columns of these types have no fixed size
     if (columnTypes[i] == 12 || columnTypes[i] == 13 || columnTypes[i] == 14 ||
         columnTypes[i] == 15 || columnTypes[i] == 16 ||
         columnTypes[i] == 18 || columnTypes[i] == 19 ||
         columnTypes[i] == 40 || columnTypes[i] == 43 || columnTypes[i] == 47
         || columnTypes[i] == 17 || columnTypes[i] == 20) {
       fixedSizeFlags[i] = false;
       specialFlag = true;
     }
     else {
       // Variable-size columns keep size 0 in columnSizes, so they add nothing to totalFixedSize.
       columnSizes[i] = columnDefinitions[i].getSize();
       fixedSizeFlags[i] = true;
     }

     columnCodecs[i] = CodecFactory.createColumn(columnTypes[i], columnTypes[i], null);
     // For example, fixed columns of 4 and 8 bytes plus one variable column give totalFixedSize 12
     // and variableColumnCount 1.
     if (fixedSizeFlags[i])
       totalFixedSize += columnSizes[i];
     else
       variableColumnCount++;
   }
 }

public ColumnMetadata(IndexMetadata indexMetadata, Object[][] keyColumns, boolean hasBinaryOrLobKey)
       throws DatabaseException {
   int columnCount = keyColumns.length;

   columnSizes = new int[columnCount];
   columnTypes = new int[columnCount];
   fixedSizeFlags = new boolean[columnCount];
   columnNames = new String[columnCount];
   columnCodecs = new Column[columnCount];

   for (int i = 0; i < columnCount; i++) {
       Object[] keyColumn = keyColumns[i];
       columnNames[i] = (String) keyColumn[0];

       // The column id is the hash code of the third element of each key column entry; the first
       // element is the column name.
       int columnId = keyColumn[2].hashCode();

       // indexMetadata must also be a ColumnSet; any other implementation throws
       // ClassCastException here.
       columnSizes[i] = ((ColumnSet) indexMetadata).getColumnSize(columnId);
       columnTypes[i] = ((ColumnSet) indexMetadata).getColumnType(columnId);

       fixedSizeFlags[i] = ((ColumnSet) indexMetadata).isFixedSize(columnId);
       columnCodecs[i] = ((ColumnSet) indexMetadata).getColumn(columnId);

       if (fixedSizeFlags[i]) {
           totalFixedSize += columnSizes[i];
       } else {
           variableColumnCount++;
       }
   }
   this.specialFlag = hasBinaryOrLobKey;
}

 public boolean[] getFixedSizeFlags() {
   return fixedSizeFlags;
 }

 public int[] getColumnSizes() {
   return columnSizes;
 }

 public int getVariableColumnCount() {
   return variableColumnCount;
 }

 public int getTotalFixedSize() {
   return totalFixedSize;
 }

 public boolean hasSpecialColumns() throws DatabaseException {
   return specialFlag;
 }

 public Column[] getColumnCodecs() throws DatabaseException {
   return columnCodecs;
 }

 public int[] getColumnTypes() {
   return columnTypes;
 }

 public String[] getColumnNames() {
   return columnNames;
 }

}
