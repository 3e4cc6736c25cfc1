package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.comparator.BaseComparator;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.common.exception.DatabaseException;

/**
 * A unique key: as a primary key, but a row with a null in the key holds no key and is let in.
 */
public class UniqueKeyChecker extends PrimaryKeyChecker {

  public UniqueKeyChecker(ConstraintDefinition definition, BaseComparator[] comparators) throws
      DatabaseException {
    super(definition, comparators);
  }

  boolean acceptsNull() {
    return true;
  }
}
