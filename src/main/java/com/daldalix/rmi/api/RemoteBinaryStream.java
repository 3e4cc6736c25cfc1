package com.daldalix.rmi.api;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A server's InputStream as a client reads it (RemoteInputStreamImpl, read through
 * RemoteInputStreamAdapter).
 */
public interface RemoteBinaryStream extends Remote {

  /**
   * Up to length bytes from the stream's position, null at its end. The offset is where the
   * caller puts them in its own buffer.
   */
  byte[] peekBytes(int offset, int length) throws IOException, RemoteException;

  int readByte() throws IOException, RemoteException;

  long skip(long n) throws IOException, RemoteException;

  int available() throws IOException, RemoteException;

  void close() throws IOException, RemoteException;

  void markPosition(int readLimit) throws RemoteException;

  void reset() throws IOException, RemoteException;

  boolean markSupported() throws RemoteException;
}
