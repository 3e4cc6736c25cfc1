package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.io.Externalizable;

/**
 * The constraints of a table as a client sees them, by kind.
 */
public interface _ConstraintInformation extends Externalizable {
  _ConstraintInfo getConstraintInfo(int index);

  _ConstraintInfo[] getAllCheckConstraints();

  _ConstraintInfo[] getAllPrimaryConstraints();

  _ConstraintInfo[] getAllUniqueConstraints();

  _ConstraintInfo[] getAllForeignConstraints();
}
