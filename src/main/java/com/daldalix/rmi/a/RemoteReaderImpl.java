/*
 * Every remote call goes to the one wrapped Reader, so its position and closed state are shared by
 * all callers.
 */
package com.daldalix.rmi.a;

import com.daldalix.rmi.api.RemoteReader;

import java.io.IOException;
import java.io.Reader;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

/**
 * Exports a local Reader so that a remote caller can read it (RemoteReaderAdapter).
 */
public class RemoteReaderImpl extends UnicastRemoteObject implements RemoteReader {

  Reader reader;

  public RemoteReaderImpl(Reader reader) throws RemoteException {
    this.reader = reader;
  }

  public void close() throws IOException, RemoteException {
    reader.close();
  }

  public char[] readChars(int offset, int length) throws IOException, RemoteException {
    char[] chars = new char[length];
    // The reader fills the buffer from its start. The copy is trimmed to the chars read, and the
    // result is null at end of input.
    int read = reader.read(chars, 0, length);
    return read == -1 ? null : Arrays.copyOf(chars, read);
  }
}
