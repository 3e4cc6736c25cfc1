/*
 * Loads and keeps the built triggers of one table, split into six kinds: row, statement, update,
 * delete, insert and referencing. Each getter checks its bit in loadedFlags. On first use it asks
 * TableTriggerInfo for the descriptors of that kind, builds a TriggerDefinition for each, and
 * reuses that array on later calls. Update and delete triggers are loaded unfiltered once, then
 * narrowed on every call to those that fire for the given columns.
 */
package com.daldalix.daffodildb.server.session2.trigger;

import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.TableTriggerInfo;
import com.daldalix.daffodildb.server.sql99.ddl.descriptor.TriggerDescriptor;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;

public class TriggerSet {

//Constructor starts here///////////////////////////////////////////////////////

  public TriggerSet() {
    // Bit 0 marks row triggers, 1 statement, 2 update, 3 delete, 4 insert and 5 referencing.
    loadedFlags = new BitSet(6);
  }

//Constructor ends here/////////////////////////////////////////////////////////

//Methods starts here///////////////////////////////////////////////////////////

  public TriggerInfo[] getRowTriggers(TableTriggerInfo tableInfo, SessionContext cache,QualifiedIdentifier qi) throws
      DatabaseException {
    // This flag is set only after a successful load, so when the table reports no row triggers the
    // next call asks tableInfo again.
    if (loadedFlags.get(0))return rowTriggers;        
    TriggerDescriptor[] activeTriggers = (TriggerDescriptor[])tableInfo.getRowTriggers();
    if (activeTriggers==null)return null;
    rowTriggers = new TriggerDefinition[activeTriggers.length];
    for (int i=0;i<activeTriggers.length;i++){
      rowTriggers[i] = new TriggerDefinition(activeTriggers[i], cache,qi);
    }
    loadedFlags.set(0);
    return rowTriggers;
  }

  public TriggerInfo[] getStatementTriggers(TableTriggerInfo tableInfo, SessionContext cache,QualifiedIdentifier qi) throws
      DatabaseException {
    if (loadedFlags.get(1))return statementTriggers;
    TriggerDescriptor[] activeTriggers = (TriggerDescriptor[])tableInfo.getStatementTriggers();     
    // Unlike for row triggers, the flag is set before the null check, so a table without statement
    // triggers is not asked again while this set is kept.
    loadedFlags.set(1);
    if (activeTriggers==null)return null;
    statementTriggers = new TriggerDefinition[activeTriggers.length];
    for (int i=0;i<activeTriggers.length;i++){
      statementTriggers[i] = new TriggerDefinition(activeTriggers[i], cache,qi);
    }
    return statementTriggers;    
  }

  public TriggerInfo[] getUpdateTriggers(TableTriggerInfo tableInfo, SessionContext cache,QualifiedIdentifier qi, int[] columnIndexes) throws
      DatabaseException {    
    if (!loadedFlags.get(2)){          
      // Passing null fetches all update triggers; filtering by column happens below on each call.
      TriggerDescriptor[] activeTriggers = (TriggerDescriptor[])tableInfo.getUpdateTriggers(null);     
      loadedFlags.set(2);
      if (activeTriggers==null)return null;
      updateTriggers = new TriggerDefinition[activeTriggers.length];
      for (int i=0;i<activeTriggers.length;i++){
        updateTriggers[i] = new TriggerDefinition(activeTriggers[i], cache,qi);
      }
    }
    // Stays null when the table has no update triggers, so later calls return null without
    // loading.
    if (updateTriggers==null)return null;
    // Picks, once each and in definition order, the triggers that fire for any of the given
    // columns. Example: with triggers [A on column 1, B with no list] and columns {1,3}, the
    // result is [A, B].
    ArrayList update = affecting(updateTriggers, columnIndexes);
    // An empty selection comes back as null rather than an empty array, the same as when the table
    // has no such triggers.
    return update.size()==0?null:(TriggerInfo[])update.toArray(new TriggerInfo[0]);
  }

  public TriggerInfo[] getDeleteTriggers(TableTriggerInfo tableInfo, SessionContext cache,QualifiedIdentifier qi, int[] columnIndexes) throws
      DatabaseException {
    if (!loadedFlags.get(3)){
      // As with updates, all delete triggers are loaded once with a null argument and filtered by
      // the given columns on each call, so columnIndexes must not be null.
      TriggerDescriptor[] activeTriggers = (TriggerDescriptor[])tableInfo.getDeleteTriggers(null);     
      loadedFlags.set(3);
      if (activeTriggers==null)return null;
      deleteTriggers = new TriggerDefinition[activeTriggers.length];
      for (int i=0;i<activeTriggers.length;i++){
        deleteTriggers[i] = new TriggerDefinition(activeTriggers[i], cache,qi);
      }
    }
    if (deleteTriggers==null)return null;
    ArrayList update = affecting(deleteTriggers, columnIndexes);
    return update.size()==0?null:(TriggerInfo[])update.toArray(new TriggerInfo[0]);
  }

  public TriggerInfo[] getInsertTriggers(TableTriggerInfo tableInfo, SessionContext cache,QualifiedIdentifier qi) throws
      DatabaseException {
    if (loadedFlags.get(4))return insertTriggers;
    TriggerDescriptor[] activeTriggers = (TriggerDescriptor[])tableInfo.getInsertTriggers();   
    // The flag is set before the null check, so a null result is remembered too.
    loadedFlags.set(4);
    if (activeTriggers==null)return null;
    insertTriggers = new TriggerDefinition[activeTriggers.length];
    for (int i=0;i<activeTriggers.length;i++){
      insertTriggers[i] = new TriggerDefinition(activeTriggers[i], cache,qi);
    }
    return insertTriggers;
  }

  public TriggerInfo[] getReferencingTriggers(TableTriggerInfo tableInfo, SessionContext cache,QualifiedIdentifier qi) throws
      DatabaseException {
    if (loadedFlags.get(5))return referencingTriggers;
    TriggerDescriptor[] activeTriggers = (TriggerDescriptor[])tableInfo.getReferencingTriggers();  
    loadedFlags.set(5);
    if (activeTriggers==null)return null;
    referencingTriggers = new TriggerDefinition[activeTriggers.length];
    for (int i=0;i<activeTriggers.length;i++){
      referencingTriggers[i] = new TriggerDefinition(activeTriggers[i], cache,qi);
    }
    return referencingTriggers;
  }
  /** The triggers, in their order, that fire for any of the columns. */
  private static ArrayList affecting(TriggerInfo[] triggers, int[] columnIndexes) {
    ArrayList picked = new ArrayList();
    for (int j=0;j<triggers.length;j++){
      // The break stops at the first matching column, so a trigger is added at most once however
      // many of its columns are listed; an empty columnIndexes selects nothing.
      for (int i=0;i<columnIndexes.length;i++){
        if(((TriggerDefinition)triggers[j]).affectsColumn(columnIndexes[i])){
          picked.add(triggers[j]);
          break;
        }
      }
    }
    return picked;
  }
//Methods ends here/////////////////////////////////////////////////////////////

//Fields starts here////////////////////////////////////////////////////////////
  // One bit per kind of trigger, set once that kind has been loaded.
  private BitSet loadedFlags;

  /**
   * Each array holds TriggerDefinition instances in descriptor order and counts as loaded only
   * once its flag is set.
   */
  private TriggerInfo[] rowTriggers = null;
  private TriggerInfo[] statementTriggers = null;
  private TriggerInfo[] updateTriggers = null;
  private TriggerInfo[] deleteTriggers = null;
  private TriggerInfo[] insertTriggers = null;
  private TriggerInfo[] referencingTriggers = null;

//Fields ends here//////////////////////////////////////////////////////////////
}
