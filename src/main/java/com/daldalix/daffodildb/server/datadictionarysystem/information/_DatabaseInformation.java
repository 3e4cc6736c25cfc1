package com.daldalix.daffodildb.server.datadictionarysystem.information;

import com.daldalix.daffodildb.server.session.ObjectDescriptor;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * One database as an admin session browses it: its tables, views, users and the rest, read from
 * its data dictionary. Lists hold names; an unknown object gives null.
 */
public interface _DatabaseInformation {
  ArrayList getAllTables();

  ArrayList getAllUsers();

  ArrayList getAllRoles();

  ArrayList getAllProcedures();

  ArrayList getAllViews() throws DatabaseException;

  ArrayList getAllSessions();

  _TableInformation getTableInformation(QualifiedIdentifier table);

  _RoleInformation getRoleInformation(String roleName);

  _UserInformation getUsersInformation(String userName);

  _ViewInformation getViewInformation(QualifiedIdentifier view);

  ObjectDescriptor getSessionInformation(Object session);

  _ProcedureInformation getProcedureInformation(QualifiedIdentifier procedure);

  void refresh();

  void refresh(int handle);

  void close() throws DatabaseException;
}
