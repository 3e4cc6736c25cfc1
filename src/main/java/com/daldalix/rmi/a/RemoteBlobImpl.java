package com.daldalix.rmi.a;

import com.daldalix.rmi.api.RemoteBinaryStream;
import com.daldalix.rmi.api.RemoteBlob;
import com.daldalix.rmi.api.RemoteOutputStream;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * The server side of a client's BLOB value: each call goes to the server's blob (a ServerBlob,
 * whose writes stay pending until it is flushed in a transaction); its streams are handed out as
 * remote objects of their own. With autocommit on, the session it came from commits each write
 * as it ends (a call, or a stream's close).
 */
public class RemoteBlobImpl extends UnicastRemoteObject implements RemoteBlob {

  Blob blob;
  DatabaseSession2 session;

  public RemoteBlobImpl(Blob blob) throws RemoteException {
    this.blob = blob;
  }

  public RemoteBlobImpl(Blob blob, DatabaseSession2 session) throws RemoteException {
    this(blob);
    this.session = session;
  }

  public long length() throws SQLException, RemoteException {
    return blob.length();
  }

  public byte[] getBytes(long pos, int length) throws SQLException, RemoteException {
    return blob.getBytes(pos, length);
  }

  public RemoteBinaryStream getBinaryStream() throws SQLException, RemoteException {
    return new RemoteInputStreamImpl(blob.getBinaryStream());
  }

  public long position(byte[] pattern, long start) throws SQLException, RemoteException {
    return blob.position(pattern, start);
  }

  public long position(Blob pattern, long start) throws SQLException, RemoteException {
    return blob.position(pattern, start);
  }

  public int setBytes(long pos, byte[] bytes) throws SQLException, RemoteException {
    int written = blob.setBytes(pos, bytes);
    RemoteConnectionImpl.written(blob, session);
    return written;
  }

  public int setBytes(long pos, byte[] bytes, int offset, int length) throws SQLException,
      RemoteException {
    int written = blob.setBytes(pos, bytes, offset, length);
    RemoteConnectionImpl.written(blob, session);
    return written;
  }

  public RemoteOutputStream setBinaryStream(long pos) throws SQLException, RemoteException {
    return stream(blob.setBinaryStream(pos), blob, session);
  }

  /** A stream writing to the lob: its close ends the write. */
  static RemoteOutputStream stream(java.io.OutputStream out, final Blob lob,
                                   final DatabaseSession2 session) throws RemoteException {
    return new RemoteOutputStreamImpl(out) {
      public void close() throws IOException, RemoteException {
        super.close();
        RemoteConnectionImpl.closed(lob, session);
      }
    };
  }

  public void truncate(long length) throws SQLException, RemoteException {
    blob.truncate(length);
    RemoteConnectionImpl.written(blob, session);
  }
}
