package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Handed to clients by the database information.
 */
public interface _IndexInformation extends Serializable {
  String[] getIndexNames();

  /** The columns of the index at the position in getIndexNames, in key order. */
  String[] getColumns(int index);
}
