/*
 * Reads column values from a stored record, given as an Object[] whose slots hold encoded bytes.
 * Each method first resolves a ColumnReference's index. When getColumnIndex throws DSE565, the
 * name is matched case-insensitively against columnNames and the index found is stored back on the
 * reference, so later calls skip the search. columnIndexes maps that index to a record slot
 * through element [1]. readValues and readValue decode the bytes with the SerializedRecordFormat,
 * while readByteArrays and readBytes return them without decoding.
 */
package com.daldalix.daffodildb.server.datasystem.index2;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.variable.ColumnReference;
import com.daldalix.daffodildb.server.datasystem.interfaces.SerializedRecordFormat;

public class ValueExtractor implements ValueAccessor{
  String[] columnNames;
  /**
   * For each column, element [1] is the record slot that holds that column's bytes.
   */
  int[][] columnIndexes;
  SerializedRecordFormat decoder;
  public ValueExtractor( String[] columnNames,int[][] columnIndexes,SerializedRecordFormat decoder) {
    this.columnNames=columnNames;
    this.columnIndexes=columnIndexes;
    this.decoder=decoder;
  }
  public Object readValues(ColumnReference[] refs,Object value) throws DatabaseException{
    int refCount=refs.length;
    Object[] vals=(Object[]) value;
    Object[] outputVals=new Object[refCount];
    for(int i=0;i<refCount;++i){
      int columnIndex=-1;
      try{
        columnIndex=refs[i].getColumnIndex();
      }catch(DatabaseException de){
        // index not resolved yet: look the column up by name
        if(de.getDseCode().equalsIgnoreCase("DSE565")){
          // The first matching name wins, and an unknown name raises DSE2032; any other error code
          // is rethrown.
          String nm=refs[i].getColumnName();
          for(int j=0,len=columnNames.length;j<len;++j){
            if(nm.equalsIgnoreCase(columnNames[j])){
              columnIndex=j;
              break;
            }
          }
          if(columnIndex==-1)throw new DatabaseException("DSE2032",new Object[]{nm});
          // Stored on the reference so that the next call gets its index directly.
          refs[i].setColumnIndex(columnIndex);
        }else throw de;
      }
			try{
	      byte b[]=(byte[])vals[columnIndexes[columnIndex][1]];
	      // decodeField is given the column index, not the record slot.
	      outputVals[i]=decoder.decodeField(columnIndex,b);
			}catch(ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException){
				throw arrayIndexOutOfBoundsException;
			}
    }
    return outputVals;
  }
   public Object readValue(ColumnReference ref,Object value) throws DatabaseException{
    Object[] vals=(Object[]) value;
    Object returnValue=null;
     int columnIndex=-1;
      try{
        columnIndex=ref.getColumnIndex();
      }catch(DatabaseException de){
        if(de.getDseCode().equalsIgnoreCase("DSE565")){
          String nm=ref.getColumnName();
          for(int j=0,len=columnNames.length;j<len;++j){
            if(nm.equalsIgnoreCase(columnNames[j])){
              columnIndex=j;
              break;
            }
          }
          if(columnIndex==-1)throw new DatabaseException("DSE2032",new Object[]{nm});
          ref.setColumnIndex(columnIndex);
        }else throw de;
      }
       // Same resolution as readValues for a single reference, returning the decoded value.
       return decoder.decodeField(columnIndex,(byte[])vals[columnIndexes[columnIndex][1]]);
  }
  
   public byte[][] readByteArrays(ColumnReference[] refs,Object value) throws DatabaseException{
    int refCount=refs.length;
    Object[] vals=(Object[]) value;
    byte[][] outputVals=new byte[refCount][];
    for(int i=0;i<refCount;++i){
      int columnIndex=-1;
      try{
        columnIndex=refs[i].getColumnIndex();
      }catch(DatabaseException de){
        if(de.getDseCode().equalsIgnoreCase("DSE565")){
          String nm=refs[i].getColumnName();
          for(int j=0,len=columnNames.length;j<len;++j){
            if(nm.equalsIgnoreCase(columnNames[j])){
              columnIndex=j;
              break;
            }
          }
          if(columnIndex==-1)throw new DatabaseException("DSE2032",new Object[]{nm});
          refs[i].setColumnIndex(columnIndex);
        }else throw de;
      }
      // The record's bytes are placed in the result without decoding.
      outputVals[i]=(byte[])vals[columnIndexes[columnIndex][1]];
    }
    return outputVals;
  }
  public byte[] readBytes(ColumnReference ref,Object value) throws DatabaseException{
   Object[] vals=(Object[]) value;
    Object returnValue=null;
     int columnIndex=-1;
      try{
        columnIndex=ref.getColumnIndex();
      }catch(DatabaseException de){
        if(de.getDseCode().equalsIgnoreCase("DSE565")){
          String nm=ref.getColumnName();
          for(int j=0,len=columnNames.length;j<len;++j){
            if(nm.equalsIgnoreCase(columnNames[j])){
              columnIndex=j;
              break;
            }
          }
          if(columnIndex==-1)throw new DatabaseException("DSE2032",new Object[]{nm});
          ref.setColumnIndex(columnIndex);
        }else throw de;
      }
       // Same resolution as readValue, returning the record slot's bytes as they are.
       return (byte[])vals[columnIndexes[columnIndex][1]];  
  }
}
