/*
 * Gathers the triggers fired by a table whose TRIGGER privilege was revoked, and later deletes
 * them. AbandonedObjectHandler builds one instance and passes each revoked TRIGGER table privilege
 * to abandonTriggersOnTable. Once every privilege is routed, it calls dropAbandonedTriggers.
 * abandonedList therefore grows across calls, and no method here empties it. Matching uses the
 * grantor's schema rows, which the handler fetches in abandonObjects before routing begins.
 */
package com.daldalix.daffodildb.server.sql99.ddl.abandoned;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.TablePrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptor.TriggerDescriptor;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

public class AbandonedTrigger
{
  DatabaseSession2 serverSession;   
  AbandonedObjectHandler abanObjHan;
    
  /**
   * Triggers to delete, in the order found; each trigger name appears once.
   */
  ArrayList abandonedList;

  // is executed to get the triggers on a table whose schema is owned by the given user
  PlanStatement executerTriggerOnTableForUser;

  /**
   * Returns the triggers fired by the given table whose own schema is owned by the given user; the
   * fourth parameter is the grantor, so triggers outside the grantor's schemas are not returned.
   */
  String triggerOnTableForUser =
      "select * from " + CatalogConstants.TRIGGERS +
      " as one, " +
      CatalogConstants.SCHEMATA + " as two " +
      " where one.EVENT_OBJECT_CATALOG = ? " +
      " and one.EVENT_OBJECT_SCHEMA = ? " +
      " and  one.EVENT_OBJECT_TABLE = ? " +
      " and one.TRIGGER_CATALOG = two.CATALOG_NAME " +
      " and one.TRIGGER_SCHEMA = two.SCHEMA_NAME " +
      " and two.SCHEMA_OWNER = ? ";

  
  public AbandonedTrigger( AbandonedObjectHandler abanObjHan, DatabaseSession2 serverSession)
      throws DatabaseException
  {
    this.serverSession = serverSession;
    this.abanObjHan = abanObjHan;
    abandonedList = new ArrayList();

    // Prepared once on a sub-session and reused for every routed privilege.
    DatabaseSession2 subSession = serverSession.getSubSession();    
    this.executerTriggerOnTableForUser =
        (PlanStatement)subSession.prepareStatement( triggerOnTableForUser, 0);    
  }
  
  public void abandonTriggersOnTable( TablePrivilegeDescriptor tablePrivilege)
    throws DatabaseException
  {
    ArrayList userNSchema = abanObjHan.getUserNSchema();
    QueryIterator qcursor =
        (QueryIterator)executerTriggerOnTableForUser.execute( new Object[]{
           tablePrivilege.object_catalog,
           tablePrivilege.object_schema,
           tablePrivilege.object_name,
           tablePrivilege.getGrantor()});
    if( qcursor.first() == false)
    {
      return;
    }
    do
    {
      TriggerDescriptor trigger = new TriggerDescriptor();
      trigger.load( qcursor);
      int size = userNSchema.size();
      for ( int i = 0; i < size; i++)
      {
        Object[] temp = (Object[])userNSchema.get( i);
        // A second check against the handler's rows, ignoring case: for example, grantor "alice"
        // and row {"ALICE", "SALES", "MAIN"} match a trigger in catalog MAIN, schema SALES.
        if( tablePrivilege.getGrantor().equalsIgnoreCase( (String)temp[ 0]) &&
           trigger.trigger_schema.equalsIgnoreCase( (String)temp[1]) &&
           trigger.trigger_catalog.equalsIgnoreCase( (String)temp[2]))
        {          
          // As with views and constraints, a trigger matched again through another privilege
          // is added only once.
          // TriggerDescriptor has no equals, so a trigger is known by its name.
          boolean listed = false;
          // Names are compared exactly with equals, while schema and catalog above ignore case;
          // the scan also covers triggers listed for earlier privileges.
          for( int j = 0; j < abandonedList.size(); j++)
          {
            listed |= ( (TriggerDescriptor)abandonedList.get( j)).getTriggerName().equals(
                trigger.getTriggerName());
          }
          if( !listed)
          {
            abandonedList.add( trigger);
          }
        }
      }      
    }
    while( qcursor.next() != false);    
  }    

  public void dropAbandonedTriggers()
      throws DatabaseException
  {
   int size = abandonedList.size();
   for ( int i = 0; i < size; i++)
   {
    TriggerDescriptor trigger = ( TriggerDescriptor)abandonedList.get( i);
    // Deleted through the main session, not the sub-session the query ran on.
    trigger.delete( serverSession);
   }
  }
  
  public void printAbandonedTriggers()
  {
    if( abandonedList.size() == 0)
    {
      return;
    }
    int size = abandonedList.size();    
    for( int i = 0; i < size; i++)
    {
      // Each line is labelled with a tab and its index in brackets, for example "\t[2] " for the
      // third trigger.
      printTrigger( (TriggerDescriptor)abandonedList.get( i), "\t[" + i + "] ");
    }
  }
  
  public void printTrigger( TriggerDescriptor trigger, String format)
  {
    
  }
}
