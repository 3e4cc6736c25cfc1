/*
 * Keeps one lazily built TriggerSet per table, so a table's trigger definitions are built once and
 * reused across statements. Each lookup method finds or creates the TriggerSet for the key that
 * qi.getIdentifier() returns. It then passes the table's trigger metadata, the session context and
 * qi on to that set, which tracks which kinds of trigger it has already loaded. invalidate drops
 * the entry, so the next lookup starts with an empty TriggerSet that reads the triggers again from
 * the TableTriggerInfo it is given.
 */
package com.daldalix.daffodildb.server.session2.trigger;

import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.TableTriggerInfo;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.HashMap;

public class TriggerCache {

//Constructor starts here///////////////////////////////////////////////////////

  public TriggerCache() {}

//Constructor ends here/////////////////////////////////////////////////////////

//Methods starts here///////////////////////////////////////////////////////////

  public void invalidate(QualifiedIdentifier qi) {
    // Removing a key that is absent does nothing; only the set for this identifier is dropped, and
    // the sets of other tables stay loaded.
    cache.remove(qi.getIdentifier());
  }

  public TriggerInfo[]  getRowTriggers(TableTriggerInfo tableInfo, QualifiedIdentifier qi,SessionContext sc) throws DatabaseException{
    // Every lookup below opens with this same find-or-create step, so identifiers that yield equal
    // keys share one TriggerSet and reuse whatever it has already loaded.
    TriggerSet triggers = (TriggerSet) cache.get(qi.getIdentifier());
    if (triggers == null) {
      triggers = new TriggerSet();
      cache.put(qi.getIdentifier(), triggers);
    }
    return triggers.getRowTriggers(tableInfo,sc,qi);
  }
  
  public TriggerInfo[]  getStatementTriggers(TableTriggerInfo tableInfo, QualifiedIdentifier qi,SessionContext sc) throws DatabaseException{
    TriggerSet triggers = (TriggerSet) cache.get(qi.getIdentifier());
    if (triggers == null) {
      triggers = new TriggerSet();
      cache.put(qi.getIdentifier(), triggers);
    }
    return triggers.getStatementTriggers(tableInfo,sc,qi);
  }
  
  /**
   * columnIndexes are the columns the statement touches; the set filters its loaded triggers by
   * them on every call, so they must not be null (the same holds for deletes).
   */
  public TriggerInfo[]  getUpdateTriggers(TableTriggerInfo tableInfo, QualifiedIdentifier qi,SessionContext sc, int[] columnIndexes) throws DatabaseException {
    TriggerSet triggers = (TriggerSet) cache.get(qi.getIdentifier());
    if (triggers == null) {
      triggers = new TriggerSet();
      cache.put(qi.getIdentifier(), triggers);
    }
    return triggers.getUpdateTriggers(tableInfo,sc,qi,columnIndexes);
  }
  
  public TriggerInfo[]  getDeleteTriggers(TableTriggerInfo tableInfo, QualifiedIdentifier qi,SessionContext sc, int[] columnIndexes) throws DatabaseException{
    TriggerSet triggers = (TriggerSet) cache.get(qi.getIdentifier());
    if (triggers == null) {
      triggers = new TriggerSet();
      cache.put(qi.getIdentifier(), triggers);
    }
    return triggers.getDeleteTriggers(tableInfo,sc,qi,columnIndexes);
  }
  
  public TriggerInfo[]  getInsertTriggers(TableTriggerInfo tableInfo, QualifiedIdentifier qi,SessionContext sc) throws DatabaseException{
    TriggerSet triggers = (TriggerSet) cache.get(qi.getIdentifier());
    if (triggers == null) {
      triggers = new TriggerSet();
      cache.put(qi.getIdentifier(), triggers);
    }
    return triggers.getInsertTriggers(tableInfo,sc,qi);
  }

  public TriggerInfo[]  getReferencingTriggers(TableTriggerInfo tableInfo, QualifiedIdentifier qi,SessionContext sc) throws DatabaseException{
    TriggerSet triggers = (TriggerSet) cache.get(qi.getIdentifier());
    if (triggers == null) {
      triggers = new TriggerSet();
      cache.put(qi.getIdentifier(), triggers);
    }
    return triggers.getReferencingTriggers(tableInfo,sc,qi);
  }
  
//Methods ends here/////////////////////////////////////////////////////////////

//Fields starts here////////////////////////////////////////////////////////////

  private HashMap cache;
  {
    cache = new HashMap();
  }

//Fields ends here//////////////////////////////////////////////////////////////
}
