/*
 * Declares role administration as an interface, where each operation creates, grants, revokes,
 * drops or sets a default role named only by a string.
 */
package com.daldalix.database.general;

import com.daldalix.common.exception.DatabaseException;

/**
 * Role administration by role name; every operation may throw DatabaseException.
 */
public interface RoleManager {
  public void dropRole(String roleName)throws DatabaseException;
  public void revokeRole(String roleName)throws DatabaseException;
  /**
   * grantRole and revokeRole take only the role name, with no grantee argument.
   */
  public void grantRole(String roleName)throws DatabaseException;
  public void createRole(String roleName)throws DatabaseException;
  public void setDefaultRole(String roleName)throws DatabaseException;

}
