/*
 * Declares chunked remote character reads by start and length, returned by
 * RemoteClob.getCharacterStream.
 */
package com.daldalix.rmi.remote;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteReader extends Remote{
  public void close() throws IOException, RemoteException;
  public char[] read(int start, int length) throws RemoteException ;
}
