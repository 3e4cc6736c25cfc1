package com.daldalix.daffodildb.server.sql99.ddl.abandoned;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.ColumnPrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.DomainConstraintDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.TableConstraintDescriptor;
import com.daldalix.daffodildb.server.sql99.execution.iterator.QueryIterator;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * Collects the table and domain constraints in the grantor's schemas that depend on a revoked
 * column privilege (table constraints: those of tables whose maker lost it). dropConstraints later
 * removes them.
 */
public class AbandonedTableConstraints
{
  DatabaseSession2 serverSession;
  AbandonedObjectHandler abanObjHan;
  
  ArrayList abandonedColumnConstraint;  
  ArrayList abandonedDomainConstraint;
  // is executed to get the primary key and unique constraints on a column
  PlanStatement executerPrimaryKeyConstraint;  
  // is executed to get the check constraints which use a column
  PlanStatement executerCheckColumnConstraint;
  // is executed to get the check constraints which use a table
  PlanStatement executerCheckTableConstraint;  
  // is executed to get the domain constraints which use a column
  PlanStatement executerCheckDomainConstraint;
  
  // Fetch primary key and unique constraints, according to the value holded
  // in table_catalog, table_schema, table_name and column_name
  String primaryKeyConstraint =
      "select * from " + CatalogConstants.TABLE_CONSTRAINTS +
      " as one, " +
      CatalogConstants.KEY_COLUMN_USAGE + " as two " +
      " where one.constraint_catalog = two.constraint_catalog " +
      " and one.constraint_schema = two.constraint_schema " +
      " and one.constraint_name = two.constraint_name " +
      " and two.table_catalog = ? " +
      " and two.table_schema = ? " +
      " and two.table_name = ? " +
      " and two.column_name = ?" +
      " and one.constraint_type in ('PRIMARY KEY', 'UNIQUE')";
  
  // fetch all the table columns constraint for where specified column is used in check constraint of
  // table constraint, the details of the column are given by the column_name, table_catalog, table_schema
  // and table_name
  String checkColumnConstraint =
      "select * from " + CatalogConstants.TABLE_CONSTRAINTS +
      " as one, " +
      CatalogConstants.CHECK_COLUMN_USAGE + " as two " +
      " where one.constraint_type = 'CHECK' " +
      " and one.constraint_catalog = two.constraint_catalog " +
      " and one.constraint_schema = two.constraint_schema " +
      " and one.constraint_name = two.constraint_name " +
      " and two.table_catalog = ? " +
      " and two.table_schema = ? " +
      " and two.table_name = ? " +
      " and two.column_name = ? ";
  
  /**
   * Fetches the domain constraints whose check uses the given column, joined to the check column
   * usage by constraint catalog, schema and name.
   */
  String checkDomainConstraint =
      "select * from " + CatalogConstants.DOMAIN_CONSTRAINTS +
      " as one, " +
      CatalogConstants.CHECK_COLUMN_USAGE + " as two " +
      " where one.constraint_catalog = two.constraint_catalog " +
      " and one.constraint_schema = two.constraint_schema " +
      " and one.constraint_name = two.constraint_name " +
      " and two.table_catalog = ? " +
      " and two.table_schema = ? " +
      " and two.table_name = ? " +
      " and two.column_name = ? ";
  
  // fetch all the check constraints which use the specified table, given by
  // table_catalog, table_schema and table_name
  String checkTableConstraint =
      "select * from " + CatalogConstants.TABLE_CONSTRAINTS +
      " as one, " +
      CatalogConstants.CHECK_TABLE_USAGE + " as two " +
      " where one.constraint_type = 'CHECK' " +
      " and one.constraint_catalog = two.constraint_catalog " +
      " and one.constraint_schema = two.constraint_schema " +
      " and one.constraint_name = two.constraint_name " +
      " and two.table_catalog = ? " +
      " and two.table_schema = ? " +
      " and two.table_name = ? ";  
  
  public AbandonedTableConstraints( AbandonedObjectHandler abanObjHan, DatabaseSession2 serverSession)
      throws DatabaseException
  {
    this.serverSession = serverSession;    
    this.abanObjHan = abanObjHan;
    abandonedColumnConstraint = new ArrayList();
    abandonedDomainConstraint = new ArrayList();
    // The four queries are prepared once in a sub-session and re-executed for each privilege with
    // new parameters.
    DatabaseSession2 subSession = serverSession.getSubSession();
    this.executerPrimaryKeyConstraint =
        (PlanStatement)subSession.prepareStatement( primaryKeyConstraint, 0);
    this.executerCheckTableConstraint =
        (PlanStatement)subSession.prepareStatement( checkTableConstraint, 0);
    this.executerCheckColumnConstraint =
        (PlanStatement)subSession.prepareStatement( checkColumnConstraint, 0);
    this.executerCheckDomainConstraint =
        (PlanStatement)subSession.prepareStatement( checkDomainConstraint, 0);    
  }
  
  public void abandonConstraints( ColumnPrivilegeDescriptor columnPrivilege)
      throws DatabaseException
  {
    // Null means no grantor owns a schema, so no constraint could match and nothing is collected.
    ArrayList userNSchema = abanObjHan.getUserNSchema();
    if( userNSchema == null)
    {
      return;
    }    
    // The four lookups are independent, and each only adds to the lists.
    abandonPrimaryKeyConstraints( columnPrivilege, userNSchema);
    abandonCheckTableConstraints( columnPrivilege, userNSchema);
    abandonCheckColumnConstraints( columnPrivilege, userNSchema);
    abandonCheckDomainConstraints( columnPrivilege, userNSchema);    
  }

  public void releaseResources()
  {
    
  }
  
  public void dropConstraints()
      throws DatabaseException
  {    
    // Table constraints are deleted from the catalog, and what the session's database keeps
    // prepared for their tables (the key verifiers among it) is dropped. Domain constraints are
    // only deleted.
    int size = abandonedColumnConstraint.size();
    for( int i = 0; i < size; i++)
    {
      TableConstraintDescriptor constraint = ( TableConstraintDescriptor)abandonedColumnConstraint.get( i);
      constraint.delete( serverSession);
      serverSession.refreshTable( constraint.getTableIdentifier());
    }
    size = abandonedDomainConstraint.size();
    for( int i = 0; i < size; i++)    
    {
      ((DomainConstraintDescriptor)abandonedDomainConstraint.get( i)).delete( serverSession);
    }
  }
  
  /**
   * The primary key or unique constraint on the column is not abandoned itself. The constraints
   * that reference it are, when they sit in a schema owned by the grantor. Each userNSchema row is
   * one schema of one owner, so the grantor must also be compared.
   */
  private void abandonPrimaryKeyConstraints( ColumnPrivilegeDescriptor columnPrivilege, ArrayList userNSchema)
      throws DatabaseException
  {
    QueryIterator resultSet =
        (QueryIterator)executerPrimaryKeyConstraint.execute( new Object[]{
          columnPrivilege.object_catalog,
          columnPrivilege.object_schema,
          columnPrivilege.object_name,
          columnPrivilege.column_name});
    if( resultSet.first() == false)
    {
      return;
    }
    do
    {
      TableConstraintDescriptor key = new TableConstraintDescriptor();
      key.load( resultSet, serverSession);
      ArrayList referencing = key.getReferencingConstraints( serverSession);
      int size = referencing.size();
      for( int i = 0; i < size; i++)
      {
        TableConstraintDescriptor constraint = (TableConstraintDescriptor)referencing.get( i);
        int size1 = userNSchema.size();
        for( int j = 0; j < size1; j++)
        {
          Object[] temp = (Object[])userNSchema.get( j);
          // This is the match rule shared by all handlers. The grantor must be the owner at index
          // 0, and the constraint's schema and catalog must equal that row's schema at index 1 and
          // catalog at index 2. All comparisons ignore case. Of the objects there, only those that
          // rest on the privilege (the maker of their table holds it no more) are taken.
          if( columnPrivilege.getGrantor().equalsIgnoreCase( (String)temp[ 0]) &&
             constraint.constraint_schema.equalsIgnoreCase( (String)temp[1]) &&
             constraint.constraint_catalog.equalsIgnoreCase( (String)temp[2]) &&
             abanObjHan.restsOn( columnPrivilege, columnPrivilege.column_name,
                                 constraint.table_catalog, constraint.table_schema,
                                 constraint.table_name))
          {
            addAbandonedColumnConstraint( constraint);
          }
        }
      }
    }
    while( resultSet.next() != false);
  }
  
  private void abandonCheckTableConstraints( ColumnPrivilegeDescriptor columnPrivilege, ArrayList userNSchema)
      throws DatabaseException
  {
    // Only catalog, schema and table are bound, not the column. So every check constraint that
    // uses the table is collected when any column privilege on it is revoked.
    QueryIterator resultSet =
        (QueryIterator)executerCheckTableConstraint.execute( new Object[]{
          columnPrivilege.object_catalog,
          columnPrivilege.object_schema,
          columnPrivilege.object_name});
    if( resultSet.first() == false)
    {
      return;
    }
    do
    {
      TableConstraintDescriptor column = new TableConstraintDescriptor();
      column.load( resultSet, serverSession);
      int size = userNSchema.size();
      for( int i = 0; i < size; i++)
      {
        Object[] temp = (Object[])userNSchema.get( i);
        if( columnPrivilege.getGrantor().equalsIgnoreCase( (String)temp[ 0]) &&
           column.constraint_schema.equalsIgnoreCase( (String)temp[1]) &&
           column.constraint_catalog.equalsIgnoreCase( (String)temp[2]) &&
           abanObjHan.restsOn( columnPrivilege, columnPrivilege.column_name,
                               column.table_catalog, column.table_schema, column.table_name))
        {
          addAbandonedColumnConstraint( column);
        }
      }
    }
    while( resultSet.next() != false);
  }
  
  private void abandonCheckColumnConstraints( ColumnPrivilegeDescriptor columnPrivilege, ArrayList userNSchema)
      throws DatabaseException
  {
    QueryIterator resultSet =
        (QueryIterator)executerCheckColumnConstraint.execute( new Object[]{
          columnPrivilege.object_catalog,
          columnPrivilege.object_schema,
          columnPrivilege.object_name,
          columnPrivilege.column_name});
    if( resultSet.first() == false)
    {
      return;
    }
    do
    {
      TableConstraintDescriptor column = new TableConstraintDescriptor();
      column.load( resultSet, serverSession);
      int size = userNSchema.size();
      for( int i = 0; i < size; i++)
      {
        Object[] temp = (Object[])userNSchema.get( i);
        if( columnPrivilege.getGrantor().equalsIgnoreCase( (String)temp[ 0]) &&
           column.constraint_schema.equalsIgnoreCase( (String)temp[1]) &&
           column.constraint_catalog.equalsIgnoreCase( (String)temp[2]) &&
           abanObjHan.restsOn( columnPrivilege, columnPrivilege.column_name,
                               column.table_catalog, column.table_schema, column.table_name))
        {
          addAbandonedColumnConstraint( column);
        }
      }
    }
    while( resultSet.next() != false);
  }

  private void abandonCheckDomainConstraints( ColumnPrivilegeDescriptor columnPrivilege, ArrayList userNSchema)
      throws DatabaseException
  {
    QueryIterator resultSet =
        (QueryIterator)executerCheckDomainConstraint.execute( new Object[]{
          columnPrivilege.object_catalog,
          columnPrivilege.object_schema,
          columnPrivilege.object_name,
          columnPrivilege.column_name});
    if( resultSet.first() == false)
    {
      return;
    }
    do
    {
      DomainConstraintDescriptor domainConstraint = new DomainConstraintDescriptor();
      domainConstraint.load( serverSession, resultSet);
      int size = userNSchema.size();
      for( int i = 0; i < size; i++)
      {
        Object[] temp = (Object[])userNSchema.get( i);
        if( columnPrivilege.getGrantor().equalsIgnoreCase( (String)temp[ 0]) &&
           domainConstraint.constraint_schema.equalsIgnoreCase( (String)temp[1]) &&
           domainConstraint.constraint_catalog.equalsIgnoreCase( (String)temp[2]))
        {
          // A descriptor already present according to contains is not added again.
          if( !abandonedDomainConstraint.contains( domainConstraint))
          {
            abandonedDomainConstraint.add( domainConstraint);
          }
        }
      }
    }
    while( resultSet.next() != false);
  }
  
  /**
   * A constraint already present according to contains is not added a second time.
   */
  private void addAbandonedColumnConstraint( TableConstraintDescriptor constraint)
  {
    if( !abandonedColumnConstraint.contains( constraint))
    {
      abandonedColumnConstraint.add( constraint);
    }
  }
}
