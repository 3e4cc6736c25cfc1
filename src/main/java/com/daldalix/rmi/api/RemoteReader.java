package com.daldalix.rmi.api;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A server's Reader as a client reads it (RemoteReaderImpl, read through RemoteReaderAdapter).
 */
public interface RemoteReader extends Remote {

  void close() throws IOException, RemoteException;

  /**
   * Up to length chars from the reader's position, null at its end. The offset is where the
   * caller puts them in its own buffer.
   */
  char[] readChars(int offset, int length) throws IOException, RemoteException;
}
