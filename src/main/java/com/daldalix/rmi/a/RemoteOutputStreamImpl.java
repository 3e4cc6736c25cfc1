/*
 * Every remote write, flush and close goes straight to the one wrapped stream, in the order the
 * calls arrive. No bytes are held back in this class.
 */
package com.daldalix.rmi.a;

import com.daldalix.rmi.api.RemoteOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exports a local OutputStream so that a remote caller can write to it
 * (RemoteOutputStreamAdapter).
 */
public class RemoteOutputStreamImpl extends UnicastRemoteObject implements RemoteOutputStream {

  OutputStream out;

  public RemoteOutputStreamImpl(OutputStream out) throws RemoteException {
    this.out = out;
  }

  public void writeByte(int b) throws IOException, RemoteException {
    out.write(b);
  }

  public void writeBytes(byte[] b) throws IOException, RemoteException {
    out.write(b);
  }

  public void writeBytesRange(byte[] b, int offset, int length) throws IOException,
      RemoteException {
    // Offset and length pass through unchanged, so the stream's own bounds checks decide what a
    // bad range does.
    out.write(b, offset, length);
  }

  public void flush() throws IOException, RemoteException {
    out.flush();
  }

  public void close() throws IOException, RemoteException {
    out.close();
  }
}
