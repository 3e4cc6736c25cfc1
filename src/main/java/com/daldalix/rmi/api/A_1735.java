/*
 * Every member declares RemoteException, as RMI requires of a method on a Remote interface, and
 * most also declare DatabaseException. The static stub picks a server method by its name and
 * parameter types, so renaming a member or changing a parameter type breaks the match with that
 * stub. Members returning A_1735, A_1739 or A_1741 give back remote objects, which the client
 * receives as stubs.
 */
package com.daldalix.rmi.api;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The connection's remote interface under its wire name, as the static stub A_1771_Stub
 * implements it. Servers export RemoteConnectionImpl over RemoteStatement and clients get a
 * dynamic proxy, so nothing loads the stub.
 */
public interface A_1735 extends Remote {

  String a() throws DatabaseException, RemoteException;

  void a(int i) throws DatabaseException, RemoteException;

  /**
   * Both arguments are marshalled by serialization, so the identifier and every element of the
   * array must be serializable or remote.
   */
  Object[] a(QualifiedIdentifier objectidentifier, Object[] objects) throws DatabaseException,
      RemoteException;

  Object[] a(String string) throws DatabaseException, RemoteException;

  Object a(String string, int i) throws DatabaseException, RemoteException;

  void a(boolean b) throws DatabaseException, RemoteException;

  A_1739 b() throws DatabaseException, RemoteException;

  /**
   * Declares no DatabaseException, so only transport failures are checked here; k() is the same.
   */
  void b(int i) throws RemoteException;

  void b(String string) throws DatabaseException, RemoteException;

  Object b(String string, int i) throws DatabaseException, RemoteException;

  Object c() throws DatabaseException, RemoteException;

  A_1741 c(String string) throws DatabaseException, RemoteException;

  Object c(String string, int i) throws DatabaseException, RemoteException;

  int d() throws DatabaseException, RemoteException;

  Object d(String string, int i) throws DatabaseException, RemoteException;

  void e() throws DatabaseException, RemoteException;

  Object e(String string, int i) throws DatabaseException, RemoteException;

  String f() throws DatabaseException, RemoteException;

  Object f(String string, int i) throws DatabaseException, RemoteException;

  A_1735 g() throws DatabaseException, RemoteException;

  boolean h() throws DatabaseException, RemoteException;

  void i() throws DatabaseException, RemoteException;

  Object j() throws DatabaseException, RemoteException;

  int k() throws RemoteException;

  void l() throws DatabaseException, RemoteException;

  String m() throws DatabaseException, RemoteException;

  A_1735 n() throws DatabaseException, RemoteException;
}
