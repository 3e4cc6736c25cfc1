/*
 * Records unique-key entries in insertion order and answers whether a new key clashes with any
 * recorded one. isUnique wraps its arguments in a UniqueEntry and scans the list. It returns false
 * at the first entry whose compareTo gives 0; an empty list yields true.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.session2.access.unique.UniqueEntry;
import com.daldalix.daffodildb.server.sql99.e.StateChange;
import com.daldalix.database.index.IndexKey;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

public class UniqueKeyRegistry implements ConstraintChecker {
  ArrayList entries;
  public UniqueKeyRegistry() throws DatabaseException{
    entries = new ArrayList();
  }
  /**
   * Appends without calling isUnique, so equal entries can be stored twice. Callers that need the
   * check call isUnique before this.
   */
  public void addEntry(QualifiedIdentifier QCN, IndexKey key, int[] indexes,String name) throws DatabaseException{
    UniqueEntry entry = new UniqueEntry(QCN,key , indexes, name);
    entries.add(entry);
  }
  public boolean isUnique(QualifiedIdentifier QCN, IndexKey key, int[] indexes, String QCN1) throws DatabaseException{
     UniqueEntry entry = new UniqueEntry(QCN,key , indexes, QCN1);
     if(entries.size() > 0){
       for(int i=0;i<entries.size();i++){
         if (entry.compareTo((UniqueEntry)entries.get(i)) == 0) return false;
       }
     }
     return true;
  }
  public void executeUpdate(String s,StateChange sc, int[] indexes, String name) throws DatabaseException{
    throw new UnsupportedOperationException("Method addStateChange() not yet implemented.");

  }
  public boolean checkConstraint(String s,StateChange sc, int[] indexes, String name) throws DatabaseException{
    throw new UnsupportedOperationException("Method ValidateStateOfRow() not yet implemented.");
  }


}
