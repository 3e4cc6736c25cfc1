/*
 * Each remote call goes straight to the one wrapped stream, so its position, mark and closed state
 * are shared by every caller of this exported object. The UnicastRemoteObject constructor exports
 * the object as it is built.
 */
package com.daldalix.rmi.a;

import com.daldalix.rmi.api.RemoteBinaryStream;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

/**
 * Exports a local InputStream so that a remote caller can read it (RemoteInputStreamAdapter).
 */
public class RemoteInputStreamImpl extends UnicastRemoteObject implements RemoteBinaryStream {

  /**
   * The stream every call reads from. It is set once by the constructor.
   */
  InputStream in;

  public RemoteInputStreamImpl(InputStream in) throws RemoteException {
    this.in = in;
  }

  public byte[] peekBytes(int offset, int length) throws IOException, RemoteException {
    byte[] bytes = new byte[length];
    // The stream fills the buffer from its start. The copy is trimmed to the count actually read,
    // so length 8 with 3 bytes left gives a 3-byte array. At end of stream the result is null.
    int read = in.read(bytes, 0, length);
    return read == -1 ? null : Arrays.copyOf(bytes, read);
  }

  public int readByte() throws IOException, RemoteException {
    return in.read();
  }

  public long skip(long n) throws IOException, RemoteException {
    return in.skip(n);
  }

  public int available() throws IOException, RemoteException {
    return in.available();
  }

  public void close() throws IOException, RemoteException {
    in.close();
  }

  public void markPosition(int readLimit) throws RemoteException {
    in.mark(readLimit);
  }

  public void reset() throws IOException, RemoteException {
    in.reset();
  }

  public boolean markSupported() throws RemoteException {
    return in.markSupported();
  }
}
