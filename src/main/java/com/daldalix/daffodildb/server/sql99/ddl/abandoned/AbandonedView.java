/*
 * Two catalog queries, prepared on a sub-session, find the views that use a given column or table.
 * Each view found is checked against the grantor's schema rows fetched by the handler and against
 * restsOn, then kept once in abandonedList. AbandonedObjectHandler calls the abandon methods while
 * it routes privileges, and calls dropAbandonedViews last, after triggers and constraints. Each
 * drop also writes every object it removed into the handler's shared abandoned list, so a view
 * already removed by an earlier cascade is skipped.
 */
package com.daldalix.daffodildb.server.sql99.ddl.abandoned;

import com.daldalix.daffodildb.utils.SqlUtility;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.ColumnPrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.TablePrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.ViewDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.statements.DropViewStatement;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * Collects the views that use a table or column whose SELECT privilege was revoked, when the view
 * lies in a schema owned by the grantor and rests on the privilege (AbandonedObjectHandler.restsOn).
 * They are dropped with cascade.
 */
public class AbandonedView
{
  DatabaseSession2 serverSession;
  AbandonedObjectHandler abanObjHan;
     
  /**
   * Views found across all routed privileges, in the order found.
   */
  ArrayList abandonedList;

  // are executed to get the views which use a column or a table
  PlanStatement executerAbandonedViewForColumn;
  PlanStatement executerAbandonedViewForTable;

  /**
   * The query strings are declared at the end of the class, but every field initializer runs
   * before this body, so both are set when prepared here.
   */
  public AbandonedView( AbandonedObjectHandler abanObjHan, DatabaseSession2 serverSession)
      throws DatabaseException
  {
    this.serverSession = serverSession;
    abandonedList = new ArrayList();
    this.abanObjHan = abanObjHan;

    DatabaseSession2 subSession = serverSession.getSubSession();    
    this.executerAbandonedViewForColumn =
        (PlanStatement)subSession.prepareStatement( queryAbandonedViewForColumn, 0);
    this.executerAbandonedViewForTable =
        (PlanStatement)subSession.prepareStatement( queryAbandonedViewForTable, 0);    
  }
  
  public void abandonViewsForColumnRef( ColumnPrivilegeDescriptor columnPrivilege)
      throws DatabaseException
  {
    // Null when fetchUserSchemas found no schema owned by any grantor; no view could then match,
    // so the query is not run.
    ArrayList userNSchema = abanObjHan.getUserNSchema();
    if( userNSchema == null)
    {
      return;
    }
    // Binds catalog, schema, table and column in the order of the four placeholders in
    // queryAbandonedViewForColumn.
    QueryIterator resultSet =
        (QueryIterator)executerAbandonedViewForColumn.execute( new Object[]{ columnPrivilege.object_catalog,
                                                            columnPrivilege.object_schema,
                                                            columnPrivilege.object_name,
                                                            columnPrivilege.column_name});
    if( resultSet.first() == false)
    {
      return;
    }
    do
    {
      ViewDescriptor view = new ViewDescriptor();
      // The query selects only VIEWS columns, so table_catalog, table_schema and table_name here
      // name the view itself, not the table it uses.
      view.load( resultSet, serverSession);
      
      int size = userNSchema.size();
      for( int i = 0; i < size; i++)
      {
        Object[] temp = (Object[])userNSchema.get( i);
        // Passing the view's own name to restsOn asks whether the view's maker still holds SELECT
        // on the column; if the maker has it through another grant, the view stays.
        if( columnPrivilege.getGrantor().equalsIgnoreCase( (String)temp[ 0]) &&
           view.table_schema.equalsIgnoreCase( (String)temp[1]) &&
           view.table_catalog.equalsIgnoreCase( (String)temp[2]) &&
           abanObjHan.restsOn( columnPrivilege, columnPrivilege.column_name, view.table_catalog,
                               view.table_schema, view.table_name))
        {          
          addAbandonedView( view);
        }
      }
    }
    while( resultSet.next() != false);   
  }
  
  public void abandonViewsForTableRef( TablePrivilegeDescriptor tablePrivilege)
      throws DatabaseException
  {
    ArrayList userNSchema = abanObjHan.getUserNSchema();
    if( userNSchema == null)
    {
      return;
    }
    QueryIterator resultSet =
        (QueryIterator)executerAbandonedViewForTable.execute( new Object[]{ tablePrivilege.object_catalog,
                                                           tablePrivilege.object_schema,
                                                           tablePrivilege.object_name});
    if( resultSet.first() == false)
    {
      return;
    }
    do
    {
      ViewDescriptor view = new ViewDescriptor();
      view.load( resultSet, serverSession);
      
      int size = userNSchema.size();
      for( int i = 0; i < size; i++)
      {
        Object[] temp = (Object[])userNSchema.get( i);
        if( tablePrivilege.getGrantor().equalsIgnoreCase( (String)temp[ 0]) &&
           view.table_schema.equalsIgnoreCase( (String)temp[1]) &&
           view.table_catalog.equalsIgnoreCase( (String)temp[2]) &&
           abanObjHan.restsOn( tablePrivilege, null, view.table_catalog, view.table_schema,
                               view.table_name))
        {          
          addAbandonedView( view);
        }
      }
    }
    while( resultSet.next() != false);   
  }  
  
  public void dropAbandonedViews()
      throws DatabaseException
  {
    int size = abandonedList.size();
    for( int i = 0; i < size; i++)
    {
      ViewDescriptor view = ( ViewDescriptor)abandonedList.get( i);      
      // Read inside the loop because each drop below adds to it, so a view removed by an earlier
      // cascade in this loop is found here and skipped.
      ArrayList abndnList = abanObjHan.getAlreadyAbandenedObjects();
      if( abndnList == null || !abndnList.contains( view))
      {
        // Builds "drop view catalog.schema.view cascade", with each part passed through
        // SqlUtility.quoteIdentifier, and parses it into a DropViewStatement.
        StringBuffer strBuff = new StringBuffer();
        strBuff.append( "drop view ");
        strBuff.append( SqlUtility.quoteIdentifier( view.table_catalog));
        strBuff.append( ".");
        strBuff.append( SqlUtility.quoteIdentifier( view.table_schema));
        strBuff.append( ".");
        strBuff.append( SqlUtility.quoteIdentifier( view.table_name));
        strBuff.append( " cascade");
        DropViewStatement drpStmt =
            (DropViewStatement)SqlParser.parse( strBuff.toString());        
        // prepareDrop, dropView and completeDrop run in this order on the same view; dropView is
        // given the owner of the view's schema and the cascade mode, and returns the objects it
        // dropped.
        drpStmt.prepareDrop( serverSession, view);
        String deparseString =
            SchemaUtility.getSchemaOwner( view.table_catalog,
                                               view.table_schema, serverSession);
        ArrayList totalTypes =
            drpStmt.dropView( view, serverSession,
                                       "cascade", deparseString);
        drpStmt.completeDrop( serverSession, view);
        // Recording the view and what the cascade took with it lets later iterations and later
        // calls skip them.
        abanObjHan.addAbandonedObject( view);
        abanObjHan.addAbandonedObjects( totalTypes);
      }
    }
  }
  
  /**
   * The same view can be reached through several privileges or grantor rows; contains relies on
   * ViewDescriptor's equals to keep one entry.
   */
  private void addAbandonedView( ViewDescriptor view)
  {
    if( !abandonedList.contains( view))
    {
      abandonedList.add( view);
    }
  }
  
  public void printAbandonedViews()
  {
    if( abandonedList.size() == 0)
    {
      return;
    }
    int size = abandonedList.size();    
    for( int i = 0; i < size; i++)
    {
      // Each line is labelled with a tab and the view's index in brackets, for example "\t[0] "
      // for the first.
      printView( (ViewDescriptor)abandonedList.get( i), "\t[" + i + "] ");
    }
  }
  
  public void printView( ViewDescriptor view, String format)
  {
    
  }
  
  /**
   * Each row is a view (one.*) joined to its VIEW_COLUMN_USAGE row for the given column, with the
   * view matched through VIEW_CATALOG, VIEW_SCHEMA and VIEW_NAME.
   */
  String queryAbandonedViewForColumn =
      " select one.* from " +
      CatalogConstants.VIEWS +
      " as one, " + CatalogConstants.VIEW_COLUMN_USAGE +
      " as two " +
      " where two.TABLE_CATALOG = ? " + 
      " and two.TABLE_SCHEMA = ? " +
      " and two.TABLE_NAME = ? " + 
      " and two.COLUMN_NAME = ? " +
      " and one.TABLE_CATALOG = two.VIEW_CATALOG " +
      " and one.TABLE_SCHEMA = two.VIEW_SCHEMA " +
      " and one.TABLE_NAME = two.VIEW_NAME ";
  
  /**
   * The same join over VIEW_TABLE_USAGE, with three placeholders: catalog, schema and table.
   */
  String queryAbandonedViewForTable =
      " select one.* from " +
      CatalogConstants.VIEWS +
      " as one, " + CatalogConstants.VIEW_TABLE_USAGE +
                " as two " +
      " where two.TABLE_CATALOG = ? " + 
      " and two.TABLE_SCHEMA = ? " +
      " and two.TABLE_NAME = ? " + 
      " and one.TABLE_CATALOG = two.VIEW_CATALOG " +
      " and one.TABLE_SCHEMA = two.VIEW_SCHEMA " +
      " and one.TABLE_NAME = two.VIEW_NAME ";
}
