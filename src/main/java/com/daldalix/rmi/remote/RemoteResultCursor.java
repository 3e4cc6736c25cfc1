/*
 * Declares a remote handle on a query result: its table definition, plan, expression and row
 * count, row fetching, updates through the result, parameters, reset and hasMore.
 * getTableDefinition returns the datadictionarysystem ColumnMetadata, not the database.general one
 * that RemoteCursor.getMetaData returns.
 */
package com.daldalix.rmi.remote;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.daffodildb.server.sql99.expressions.Expression;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;
import com.daldalix.common.exception.DatabaseException;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteResultCursor extends Remote{

  public ColumnMetadata getTableDefinition() throws DatabaseException,RemoteException;
  public TablePlan getQueryPlan() throws DatabaseException,RemoteException;
   public int getRowCount() throws DatabaseException,RemoteException;
  public Expression getExpression() throws DatabaseException,RemoteException;
  /**
   * Object arguments and results cross RMI by serialization, so values sent or returned here must
   * be Serializable.
   */
  public Object updateRowWithValues(Object object, int[] column, Object[] oldValue, Object newValue ) throws DatabaseException,RemoteException ;
  public Object fetchRow(int op,boolean withMetaData, boolean isExpr ) throws DatabaseException,RemoteException ;
  public Object updateValues(int[] column, Object[] newValue ) throws DatabaseException,RemoteException ;
  public void setParameters(Object object ) throws DatabaseException,RemoteException ;
  public Object getResult()throws DatabaseException,RemoteException;
  public void reset()throws DatabaseException,RemoteException;
  public int executeUpdate(Object object, boolean b)throws DatabaseException,RemoteException;
  public boolean hasMore() throws DatabaseException,RemoteException;

}
