package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.io.Externalizable;

/**
 * One constraint of a table as a client sees it: its name and kind (a ConstraintType word).
 */
public interface _ConstraintInfo extends Externalizable {
  String getName();

  String getType();
}
