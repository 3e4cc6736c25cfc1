package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.SessionConnection;
import com.daldalix.daffodildb.server.session2.StatementAccessor;
import com.daldalix.rmi.api.RemotePreparedStatement;
import com.daldalix.rmi.api.RemoteStatement;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The server side of a client's connection (A_1771): each call goes to the DatabaseSession it
 * was opened with, and its DatabaseException reaches the client unchanged.
 */
public class RemoteConnectionImpl extends UnicastRemoteObject implements RemoteStatement {

  DatabaseSession session;
  RemoteStatement parent;

  public RemoteConnectionImpl(DatabaseSession session, RemoteStatement parent) throws
      RemoteException {
    this.session = session;
    this.parent = parent;
  }

  public String getUserName() throws DatabaseException, RemoteException {
    return session.getCurrentUser();
  }

  public String getCatalogName() throws DatabaseException, RemoteException {
    return session.getCatalogName();
  }

  public String getSchemaName() throws DatabaseException, RemoteException {
    return session.getSchemaName();
  }

  public void setAutoCommit(boolean autoCommit) throws DatabaseException, RemoteException {
    session.setAutoCommit(autoCommit);
  }

  public void setIsolationLevel(int level) throws DatabaseException, RemoteException {
    session.setIsolation(level);
  }

  public void commit() throws DatabaseException, RemoteException {
    session.commit();
  }

  public void rollback() throws DatabaseException, RemoteException {
    session.rollback();
  }

  public void close() throws DatabaseException, RemoteException {
    session.close();
    unexportObject(this, true);
  }

  public RemoteStatement getChild() throws DatabaseException, RemoteException {
    return new RemoteConnectionImpl(session.openSubSession(), this);
  }

  public RemoteStatement getParent() throws DatabaseException, RemoteException {
    return parent;
  }

  public RemotePreparedStatement prepareStatement(String sql) throws DatabaseException,
      RemoteException {
    return new RemotePreparedStatementImpl((StatementAccessor) session.openTable(sql, 0),
        ((SessionConnection) session).getServerSession());
  }
}
