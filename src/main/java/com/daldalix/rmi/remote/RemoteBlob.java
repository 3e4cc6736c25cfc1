/*
 * Declares a remote counterpart of java.sql.Blob with matching method names, except that streams
 * come back as RemoteInputStream and RemoteOutputStream, so stream data moves through further
 * remote calls.
 */
package com.daldalix.rmi.remote;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;

public interface RemoteBlob extends Remote {

  public long length() throws SQLException ,RemoteException;
  public byte[] getBytes(long pos,int length) throws SQLException ,RemoteException;
  public RemoteInputStream getBinaryStream() throws SQLException ,RemoteException;
  public long setBytes(byte[] bytes, long offset) throws SQLException ,RemoteException;
  /**
   * The Blob argument crosses RMI by serialization, so its implementation must be Serializable.
   */
  public long setBlob(Blob blob, long offset) throws SQLException ,RemoteException;
  public int setBytes(long pos, byte[] array, int offset, int len) throws SQLException ,RemoteException;
  public RemoteOutputStream setBinaryStream(long pos)throws SQLException ,RemoteException;
  public void truncate(long len) throws SQLException ,RemoteException;
}
