package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.util.HashMap;

/**
 * A user of a database as a client sees it: the privileges given to the user
 * (COLUMN_PRIVILEGES), by table ("catalog.schema.name"): each a privilege type, or
 * "TYPE(column)" for a column's.
 */
public class UserInformation implements _UserInformation {
  private String name;
  private HashMap privileges;

  public UserInformation(String name, HashMap privileges) {
    this.name = name;
    this.privileges = privileges;
  }

  public String getUserName() {
    return name;
  }

  /** Table name to the ArrayList of its privileges. */
  public HashMap getTablePrivileges() {
    return privileges;
  }
}
