package com.daldalix.rmi.a;

import com.daldalix.rmi.api.RemoteBinaryStream;
import com.daldalix.rmi.api.RemoteBlob;
import com.daldalix.rmi.api.RemoteOutputStream;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * The server side of a client's BLOB value: each call goes to the server's blob (a ServerBlob,
 * whose writes stay pending until it is flushed in a transaction); its streams are handed out as
 * remote objects of their own.
 */
public class RemoteBlobImpl extends UnicastRemoteObject implements RemoteBlob {

  Blob blob;

  public RemoteBlobImpl(Blob blob) throws RemoteException {
    this.blob = blob;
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
    return blob.setBytes(pos, bytes);
  }

  public int setBytes(long pos, byte[] bytes, int offset, int length) throws SQLException,
      RemoteException {
    return blob.setBytes(pos, bytes, offset, length);
  }

  public RemoteOutputStream setBinaryStream(long pos) throws SQLException, RemoteException {
    return new RemoteOutputStreamImpl(blob.setBinaryStream(pos));
  }

  public void truncate(long length) throws SQLException, RemoteException {
    blob.truncate(length);
  }
}
