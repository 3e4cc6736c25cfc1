/*
 * Declares remote character writes from an array with position and length, returned by
 * RemoteClob.setCharacterStream.
 */
package com.daldalix.rmi.remote;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteWriter extends Remote{
  public void close() throws IOException, RemoteException ;
  public void write(char[] carray, int pos, int len) throws IOException, RemoteException ;
  public void flush() throws IOException, RemoteException ;
}
