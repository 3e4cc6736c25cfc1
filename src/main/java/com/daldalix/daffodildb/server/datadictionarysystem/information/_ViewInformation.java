package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Handed to clients by the database information.
 */
public interface _ViewInformation extends Serializable {
  String getName();

  String getViewDefinition();

  /** The tables the view's query reads. */
  ArrayList getTables();
}
