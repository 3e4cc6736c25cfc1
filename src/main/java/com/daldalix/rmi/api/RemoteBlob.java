package com.daldalix.rmi.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A server's BLOB value as a client reaches it (RemoteBlobImpl over a java.sql.Blob), with the
 * calls of java.sql.Blob. Positions are 1-based; streams come back as remote objects of their own.
 */
public interface RemoteBlob extends Remote {

  long length() throws SQLException, RemoteException;

  byte[] getBytes(long pos, int length) throws SQLException, RemoteException;

  RemoteBinaryStream getBinaryStream() throws SQLException, RemoteException;

  long position(byte[] pattern, long start) throws SQLException, RemoteException;

  long position(Blob pattern, long start) throws SQLException, RemoteException;

  int setBytes(long pos, byte[] bytes) throws SQLException, RemoteException;

  int setBytes(long pos, byte[] bytes, int offset, int length) throws SQLException,
      RemoteException;

  RemoteOutputStream setBinaryStream(long pos) throws SQLException, RemoteException;

  void truncate(long length) throws SQLException, RemoteException;
}
