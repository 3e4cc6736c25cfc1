package com.daldalix.daffodildb.server.sql99.ddl.abandoned;

import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.ColumnPrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.PrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.OtherPrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.SqlQueryExecutor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.TablePrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.UsagePrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.e.ConstraintType;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This class is responsible for fetching the user schemas and giving the routing to whom
 * to ask for handling the abandonment of any object or its descendent objects.
 */
public class AbandonedObjectHandler
{
  DatabaseSession2 serverSession;
  /** array list of the any types of objects for which it is already abandened */  
  ArrayList alreadyAbandenedObjects;
  /** Array list of the owner, schema and catalog of the schemas owned by the grantors */   
  ArrayList userNSchema;
  
  /**
   * The single placeholder is bound to the whole array of grantor names. Each row gives owner,
   * schema and catalog in that order. Every handler matches on indexes 0, 1 and 2, so the select
   * list order must not change.
   */
  String userSchemas = "select schema_owner, schema_name, catalog_name from " +    
                     CatalogConstants.SCHEMATA +  
                     " where schema_owner in ( ? )"; 
  
  AbandonedTableConstraints abandonedTableConstraints;
  AbandonedTrigger abandonedTrigger;
  AbandonedView abandonedView;
  /**
   * This is parsed once here, and fetchUserSchemas passes its string form to the executor on every
   * call.
   */
  Object parsedUserSchemas;
  
  public AbandonedObjectHandler( DatabaseSession2 serverSession)
      throws DatabaseException
  {
    // The three handlers prepare their catalog queries while being built, which is why this
    // constructor can throw. They receive the session argument directly, so the field being
    // assigned afterwards does not matter to them.
    abandonedTableConstraints = new AbandonedTableConstraints( this, serverSession);
    abandonedTrigger = new AbandonedTrigger( this, serverSession);
    abandonedView = new AbandonedView( this, serverSession);
    
    this.serverSession = serverSession;
    this.parsedUserSchemas = SqlParser.parse( userSchemas);
    // This starts empty but is replaced in abandonObjects by the result of fetchUserSchemas, which
    // may be null.
    this.userNSchema = new ArrayList();    
  }

  /**
   * Returns the list of the already abandoned objects.
   */
  public ArrayList getAlreadyAbandenedObjects()
  {
    // This stays null until the first object is added, so callers must test for null.
    return alreadyAbandenedObjects;
  }
      
  /**
   *  it is used to add the already abondened objects to the list
   * @param object object which is already abandened
   */
  public void addAbandonedObject( Object object)
  {
    if( alreadyAbandenedObjects == null)
    {
      alreadyAbandenedObjects = new ArrayList();
    }
    alreadyAbandenedObjects.add( object);
  }
  
  /**
   *  This function adds the already abandened objects array list to be added to already 
   *  abandened list
   * @param abandonedObjects is the list of the objects, to be added to the already abandened list
   */
  public void addAbandonedObjects( ArrayList abandonedObjects)
  {
    // A null list is ignored, so a drop result can be passed straight through.
    if( abandonedObjects == null)
    {
      return;
    }
    if( alreadyAbandenedObjects == null)
    {
      alreadyAbandenedObjects = new ArrayList();
    }
    alreadyAbandenedObjects.addAll( abandonedObjects);
  }
  
  /**
   * This function is responsible for indicating whcih privileges will abandon the what type objects
   * it abandoned the all the objects according to the privileges revoked
   * and passedin input.
   *
   * @param tableRevoke list of table privileges to be broken
   * @param columnRevoke list of the column pivileges (not used)
   * @param otherRevoke list of the other type of privileges to be broken.
   *
   * @throws DatabaseException in case there is any type of database related error
   */
  public void abandonObjects( ArrayList tableRevoke,
                              ArrayList columnRevoke, ArrayList otherRevoke)
      throws DatabaseException
  {    
    // allPrivileges is the caller's tableRevoke list itself, not a copy. The other privileges are
    // appended to it, so the caller sees them after this returns. columnRevoke is never read:
    // column privileges are routed only when they arrive inside one of the other two lists.
    ArrayList allPrivileges = tableRevoke;
    if( otherRevoke != null)
    {
      allPrivileges.addAll( otherRevoke);
    }
    // This map is used as a set of distinct grantors, and its values stay null. For example,
    // privileges granted by A, A and B leave the keys A and B, and one query then fetches the
    // schemas of both.
    HashMap userTable = new HashMap();
    int sizea = 0;
    int size = allPrivileges.size();
    for( int i=0; i <size; i++)
    {
      String grantor = ((PrivilegeDescriptor)allPrivileges.get( i)).getGrantor();

      if( !userTable.containsKey( grantor))
      {
        userTable.put( grantor, null);
        sizea++;
      }
    }
    // This must run before routing, because every handler reads userNSchema to keep only objects
    // in a schema owned by the revoking grantor. It is null when no grantor owns a schema.
    userNSchema = fetchUserSchemas( userTable);
    int sizeb = allPrivileges.size();
    for( int i = 0; i < sizeb; i++)
    {
      PrivilegeDescriptor privObject = (PrivilegeDescriptor)allPrivileges.get( i);

      // Only TRIGGER and SELECT on tables and REFERENCES and SELECT on columns lead to any work.
      // Every other privilege type is passed over.
      if( privObject instanceof TablePrivilegeDescriptor)
      {
        routeTablePrivilege( (TablePrivilegeDescriptor)privObject);
      }
      else if( privObject instanceof ColumnPrivilegeDescriptor)
      {
        routeColumnPrivilege( (ColumnPrivilegeDescriptor)privObject);
      }
      else if( privObject instanceof OtherPrivilegeDescriptor)
      {
        handleOtherPrivilege( (OtherPrivilegeDescriptor)privObject);        
      }
      else if( privObject instanceof UsagePrivilegeDescriptor)
      {
        routeDomainPrivilege( (UsagePrivilegeDescriptor)privObject);
      }
    }
  }
  
  /**
   * Drops the objects which are broken due to the user who aquired the privileges on them which are
   * now revoked.
   *
   * @throws DatabaseException in case there is any type of database related error
   */
  public void dropAbandonedObjects()
      throws DatabaseException
  {
    // Views are dropped last. Each view drop cascades and records what it removed, so a view
    // already removed by an earlier cascade is skipped.
    abandonedTrigger.dropAbandonedTriggers();
    abandonedTableConstraints.dropConstraints();
    abandonedView.dropAbandonedViews();
  }

    
  /**
   * Routes a table privilege: a revoked TRIGGER privilege abandons the triggers on the table,
   * a revoked SELECT privilege abandons the views on the table.
   * 
   * @param tablePrivilege privileges to be revoked on table.
   *
   * @throws DatabaseException in case there is any type of database related error
   */
  private void routeTablePrivilege( TablePrivilegeDescriptor tablePrivilege)
      throws DatabaseException
  {
    if( tablePrivilege.privilege_type.equalsIgnoreCase(
        ConstraintType.TRIGGER))      
    {
      abandonTriggers( tablePrivilege);
    }
    else if( tablePrivilege.privilege_type.equalsIgnoreCase(
        ConstraintType.SELECT))
    {
      abandonViewsForTable( tablePrivilege);
    }
  }
    
  /**
   * It checks what type of column privilege is, and according to that it
   * send it to the controller function to abondon the object.
   *
   * @param columnPrivilege privileges to be revoked on col
   * @throws DatabaseException in case there is any type of database related error
   */
  private void routeColumnPrivilege( ColumnPrivilegeDescriptor columnPrivilege)
      throws DatabaseException
  {
    if( columnPrivilege.privilege_type.equalsIgnoreCase(ConstraintType.REFERENCES))
    {
      abandonTableConstraints( columnPrivilege);
    }
    else if( columnPrivilege.privilege_type.equalsIgnoreCase(
        ConstraintType.SELECT))
    {
      abandonViewsForColumn( columnPrivilege);
    }    
  }
  
  /**
   * No objects are abandoned for these privileges.
   *
   * @param otherPrivilege privileges other than table and column privileges
   * @throws DatabaseException in case there is any type of database related error
   */
  private void handleOtherPrivilege( OtherPrivilegeDescriptor otherPrivilege)
      throws DatabaseException
  {}
  
  /**
   * routes the privilege on a domain to handleDomainObject controller function
   *
   * @param domainPrivilege domain privilege to break on domain
   * @throws DatabaseException in case there is any type of database related error
   */
  private void routeDomainPrivilege( UsagePrivilegeDescriptor domainPrivilege)
      throws DatabaseException
  {
    if( domainPrivilege.object_type.equalsIgnoreCase( ConstraintType.DOMAIN))
    {
      handleDomainObject( domainPrivilege);
    }
  }

  /**
   * it sends the break information to table constraint handler
   * @param privilege hold the privilege to broken
   * @throws DatabaseException database exception arrises due to database problems
   */
  private void abandonTableConstraints(
      ColumnPrivilegeDescriptor privilege) throws DatabaseException
  {
    abandonedTableConstraints.abandonConstraints(privilege);
  }
  
  /**
   * it sends the break information to trigger handler
   * @param privilege it hold the privilege to break
   * @throws DatabaseException database exception arrises due to database problems
   */  
  private void abandonTriggers(
      TablePrivilegeDescriptor privilege) throws DatabaseException
  {
    abandonedTrigger.abandonTriggersOnTable( privilege);
  }
  
  /**
   * No objects are abandoned for domain privileges.
   * @param privilege
   * @throws DatabaseException
   */
  private void handleDomainObject( UsagePrivilegeDescriptor privilege)
      throws DatabaseException
  {    
    
  }
    
  /**
   * it sends the break information to view handler
   *
   * @param privilege privilege to be broken on cols
   * @throws DatabaseException any type of database related error is occured
   */
  private void abandonViewsForColumn( ColumnPrivilegeDescriptor privilege)
      throws DatabaseException
  {
    abandonedView.abandonViewsForColumnRef( privilege);
  }

  /**
   * it sends the break information to view handler
   *
   * @param privilege privilege to be broken on table
   * @throws DatabaseException any type of database related error is occured
   */
  private void abandonViewsForTable( TablePrivilegeDescriptor privilege)
      throws DatabaseException
  {
    abandonedView.abandonViewsForTableRef( privilege);
  }
  
  /**
   * Function to fetch the user and the schemas which are given in the hashmap.
   *
   * @param userTable hashmap which contains the users which are to be searched.
   * @return arraylist containing array of objects which contains userid, schemaid
   *			and catalogid, or null if none is found.
   * @throws DatabaseException if there is any type of error.
   */
  public ArrayList fetchUserSchemas( HashMap userTable)
      throws DatabaseException
  {
    // All grantor names are bound as one array parameter to the single IN placeholder.
    Object[] usersName = userTable.keySet().toArray();
    QueryIterator qexecuter = SqlQueryExecutor.executeQuery( serverSession,
          parsedUserSchemas.toString(), new Object[]{ usersName });
	  
    // No rows gives null rather than an empty list. The constraint and view handlers return early
    // on null.
    if( qexecuter.first() == false)
    {
      return null;
    }
    ArrayList userSchemas = new ArrayList();
    do
    {
      Object[] record = (Object[])qexecuter.getObject();
      // Only the first three columns are copied, in select order: owner, schema, catalog.
      Object[] temp = new Object[3];
      temp[ 0] = record[ 0];
      temp[ 1] = record[ 1];
      temp[ 2] = record[ 2];
      userSchemas.add( temp);
    }
    while( qexecuter.next() != false);
    return userSchemas.size() == 0 ? null : userSchemas;
  }
  
  public ArrayList getUserNSchema()
  {
    return userNSchema;
  }

  /**
   * Whether an object on the privilege's table rests on the privilege: the maker of the table or
   * view it belongs to (whom the system gave every privilege on it, TableDefinitions.grantAll)
   * holds the privilege (on the column; null: the table) no more. The objects of others, the
   * grantor's among them, share the grantor's schema but stay.
   */
  public boolean restsOn( PrivilegeDescriptor privilege, String column, String catalog,
                          String schema, String name)
      throws DatabaseException
  {
    CatalogDictionary dictionary = (CatalogDictionary)serverSession.getDataDictionary();
    ArrayList makers = dictionary.select( CatalogConstants.COLUMN_PRIVILEGES, new String[]{
        "grantor", "table_catalog", "table_schema", "table_name"}, new Object[]{
        TableDefinitions.SYSTEM_GRANTOR, catalog, schema, name});
    if( makers.isEmpty())
    {
      return false;
    }
    String maker = (String)((Object[])makers.get( 0))[ dictionary.getColumnMetadata(
        CatalogConstants.COLUMN_PRIVILEGES, true).getColumnIndex( "grantee")];
    return !dictionary.hasPrivilege( maker, new QualifiedIdentifier( privilege.object_catalog,
        privilege.object_schema, privilege.object_name), privilege.privilege_type,
        column == null ? null : new String[]{ column});
  }
}
