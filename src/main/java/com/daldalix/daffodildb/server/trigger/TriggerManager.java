/*
 * Routes trigger registrations to one of two registries. A ValueRow that carries a row goes to the
 * IndexedEventRegistry, keyed by that row's values, and one without a row goes to the
 * PlainEventRegistry. Data events are matched against both registries, plain first, and each adds
 * its matches to the same caller-owned HashMap.
 */
package com.daldalix.daffodildb.server.trigger;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.variable.ValueRow;

import java.util.HashMap;

public class TriggerManager {
  IndexedEventRegistry indexedRegistry;
  PlainEventRegistry plainRegistry;

  public TriggerManager() {
    indexedRegistry = new IndexedEventRegistry();
    plainRegistry = new PlainEventRegistry();
  }

  public void register ( TableIndex tableName,ValueRow iRow, ConditionFilter filter, EventCallback cb,boolean isTemp)throws DatabaseException {
    if (iRow.getRow() != null)
      indexedRegistry.register(tableName, iRow.getCondition(), iRow.getRow(), filter,cb, isTemp);
    else
      plainRegistry.register(tableName, iRow.getCondition(), filter,cb, isTemp);
  }

  /**
   * Returns true only when the registry that handled the call reports itself empty and the other
   * registry holds no conditions, meaning nothing at all remains registered.
   */
  public boolean unregister ( ValueRow iRow, ConditionFilter filter)throws DatabaseException {
    if (iRow.getRow() != null)
      return indexedRegistry.unregister(iRow.getCondition(), iRow.getRow(), filter) &&
          plainRegistry.size() == 0;
    else
      return plainRegistry.unregister(iRow.getCondition(), filter) &&
          indexedRegistry.size() == 0;
  }

  /**
   * Both registries write into hm, so an entry collected by the plain registry can be overwritten
   * or joined by the indexed one, depending on EventEntry.collect.
   */
  public void collectAffected ( DataEvent event,HashMap hm,int referencingOption)throws DatabaseException {
    plainRegistry.collectAffected(event, hm,referencingOption);
    indexedRegistry.collectAffected(event, hm,referencingOption);
  }

  /**
   * Clears every registration in both registries.
   */
  public void reset(QualifiedIdentifier table)throws DatabaseException{
    plainRegistry.reset();
    indexedRegistry.reset();
  }
}
