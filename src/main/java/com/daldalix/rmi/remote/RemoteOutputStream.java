/*
 * Declares a remote byte sink with write, flush and close, returned by RemoteBlob.setBinaryStream
 * and RemoteClob.setAsciiStream.
 */
package com.daldalix.rmi.remote;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteOutputStream extends Remote{

  public void write(byte[] byteArray, int offset, int len) throws IOException, RemoteException ;

  public void close() throws IOException, RemoteException ;

  public void flush() throws IOException, RemoteException ;
}
