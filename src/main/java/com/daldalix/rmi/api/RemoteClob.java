package com.daldalix.rmi.api;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A server's CLOB value as a client reaches it (RemoteClobImpl over a ClobStream). Positions are
 * 1-based; readers, writers and streams come back as remote objects of their own.
 */
public interface RemoteClob extends Remote {

  long length() throws SQLException, RemoteException;

  String getSubString(long pos, int length) throws SQLException, RemoteException;

  RemoteReader getCharacterStream() throws SQLException, RemoteException;

  RemoteBinaryStream getAsciiStream() throws SQLException, RemoteException;

  long setStringAt(String pattern, long start) throws SQLException, RemoteException;

  long setClobAt(Clob pattern, long start) throws SQLException, RemoteException;

  int writeString(long position, String str) throws SQLException, RemoteException;

  int writeStringRange(long position, String str, int offset, int length) throws SQLException,
      RemoteException;

  RemoteOutputStream openAsciiOutputStream(long position) throws SQLException, RemoteException;

  RemoteWriter openCharacterWriter(long position) throws SQLException, RemoteException;

  void truncateText(long newLength) throws SQLException, RemoteException;
}
