package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.cache.ServerBlob;
import com.daldalix.daffodildb.server.session.UserSession;
import com.daldalix.daffodildb.server.session2.DatabaseSession;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionConnection;
import com.daldalix.daffodildb.server.session2.StatementAccessor;
import com.daldalix.rmi.api.RemotePreparedStatement;
import com.daldalix.rmi.api.RemoteStatement;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The server side of a client's connection (A_1771): each call goes to the DatabaseSession it
 * was opened with, and its DatabaseException reaches the client unchanged.
 */
public class RemoteConnectionImpl extends UnicastRemoteObject implements RemoteStatement {

  DatabaseSession session;
  RemoteStatement parent;
  /**
   * The lobs of the rows handed out, whose client writes wait for its commit or rollback (with
   * autocommit off).
   */
  ArrayList lobs = new ArrayList();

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
    flushLobs();
    session.commit();
  }

  public void rollback() throws DatabaseException, RemoteException {
    try {
      flushLobs();
    }
    finally {
      session.rollback();
    }
  }

  /** Writes the lobs' pending writes in the session's transaction, which its end keeps or drops. */
  void flushLobs() throws DatabaseException {
    for (int i = 0; i < lobs.size(); i++)
      flush((Blob) lobs.get(i), ((SessionConnection) session).getServerSession());
  }

  static void flush(Blob lob, DatabaseSession2 session) throws DatabaseException {
    UserSession user = (UserSession) session.getServerSessionHandle().getServerSession();
    try {
      ((ServerBlob) lob).flushChunks(user.getTransaction());
    }
    catch (SQLException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
  }

  /**
   * A client's write of a lob the session handed out ended: with autocommit on, the session
   * commits it as it does a statement.
   */
  static void written(Blob lob, DatabaseSession2 session) throws SQLException {
    try {
      if (session != null && session.isAutoCommit()) {
        flush(lob, session);
        session.commitTransaction();
      }
    }
    catch (DatabaseException ex) {
      throw new SQLException(ex.getMessage(), ex);
    }
  }

  /** A stream or writer to a lob was closed: its write ended (written). */
  static void closed(Blob lob, DatabaseSession2 session) throws IOException {
    try {
      written(lob, session);
    }
    catch (SQLException ex) {
      throw new IOException(ex.getMessage(), ex);
    }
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
        ((SessionConnection) session).getServerSession(), lobs);
  }
}
