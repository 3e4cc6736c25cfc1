package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.common.exception.DatabaseException;

import java.util.BitSet;

/**
 * Verifies the rows of a statement against one primary or unique key, through the key checker of
 * its index type. A referenced verifier checks whatever columns changed.
 */
public class UniqueKeyVerifier {
  private KeyConstraintChecker checker;
  private boolean referenced;

  public UniqueKeyVerifier(ConstraintDefinition definition, DataDictionary dictionary,
                           DatabaseSession2 session, boolean referenced) throws DatabaseException {
    checker = new KeyConstraintChecker(definition, session);
    this.referenced = referenced;
  }

  public void setKeyColumns(BitSet keyColumns) {
    checker.setKeyColumns(keyColumns);
  }

  public boolean isKeyChanged(int[] columns) {
    return referenced || checker.isKeyChanged(columns);
  }

  public void verify(SessionContext context) throws DatabaseException {
    checker.verify(context.getParameters(), context.getDatabaseSession());
  }
}
