package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.io.Serializable;
import java.util.HashMap;
import java.util.ArrayList;

/**
 * Handed to clients by the database information.
 */
public interface _UserInformation extends Serializable {
  String getUserName();

  /** Table name to the ArrayList of the user's privileges on it. */
  HashMap getTablePrivileges();
}
