package com.daldalix.rmi.api;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A server's OutputStream as a client writes it (RemoteOutputStreamImpl, written through
 * RemoteOutputStreamAdapter).
 */
public interface RemoteOutputStream extends Remote {

  void writeByte(int b) throws IOException, RemoteException;

  void writeBytes(byte[] b) throws IOException, RemoteException;

  void writeBytesRange(byte[] b, int offset, int length) throws IOException, RemoteException;

  void flush() throws IOException, RemoteException;

  void close() throws IOException, RemoteException;
}
