package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;

/**
 * The privileges a session holds on one table: 0 insert, 1 update, 2 delete, 3 select.
 */
public interface TablePrivileges {
  boolean hasPrivilege(int privilege) throws DatabaseException;

  /** Whether the privilege is held on every one of the columns (null: the whole table). */
  boolean hasColumnPrivilege(int privilege, int[] columns) throws DatabaseException;
}
