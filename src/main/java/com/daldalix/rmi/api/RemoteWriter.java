package com.daldalix.rmi.api;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A server's Writer as a client writes it (RemoteWriterImpl), under the member names that class
 * has.
 */
public interface RemoteWriter extends Remote {

  void a() throws IOException, RemoteException;

  void a(int c) throws IOException, RemoteException;

  void a(String str) throws IOException, RemoteException;

  void a(String str, int offset, int length) throws IOException, RemoteException;

  void a(char[] chars) throws IOException, RemoteException;

  void a(char[] chars, int offset, int length) throws IOException, RemoteException;

  void b() throws IOException, RemoteException;
}
