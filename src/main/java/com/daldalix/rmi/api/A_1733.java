package com.daldalix.rmi.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * The blob's remote interface under its wire name, as the static stub RemoteBlobStub implements
 * it. Servers export RemoteBlobImpl over RemoteBlob and clients get a dynamic proxy, so nothing
 * loads the stub.
 */
public interface A_1733 extends Remote {

  RemoteBinaryStream a() throws RemoteException, SQLException;

  RemoteOutputStream a(long position) throws RemoteException, SQLException;

  byte[] a(long position, int length) throws RemoteException, SQLException;

  int a(long position, byte[] bytes) throws RemoteException, SQLException;

  int a(long position, byte[] bytes, int offset, int length) throws RemoteException,
      SQLException;

  long a(Blob blob, long position) throws RemoteException, SQLException;

  long a(byte[] bytes, long position) throws RemoteException, SQLException;

  long b() throws RemoteException, SQLException;

  void b(long length) throws RemoteException, SQLException;
}
