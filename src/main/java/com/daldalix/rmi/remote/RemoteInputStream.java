/*
 * Declares an InputStream-like remote source, returned by RemoteBlob.getBinaryStream and
 * RemoteClob.getAsciiStream; read returns one value per remote call, while readBytes returns a
 * byte array.
 */
package com.daldalix.rmi.remote;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RemoteInputStream extends Remote{

  public long skip(long skip) throws IOException, RemoteException ;
  public int read() throws IOException, RemoteException ;
  public void reset() throws IOException, RemoteException ;
  public void setBufferSize(int bufferSize) throws RemoteException;
  public void close() throws IOException, RemoteException;
  public boolean markSupported() throws RemoteException ;
  public byte[] readBytes(int length, int NoOfRows) throws RemoteException ;

}
