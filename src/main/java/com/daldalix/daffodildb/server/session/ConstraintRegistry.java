package com.daldalix.daffodildb.server.session;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * The constraints a session names for a table, by name: those it leaves unchecked, or those it
 * alone checks (SessionContext.checksAllConstraints tells which). null names none.
 */
public interface ConstraintRegistry {
  ArrayList getConstraintNames(QualifiedIdentifier table) throws DatabaseException;

  /** The same for the constraints of other tables that refer to the table. */
  ArrayList getReferencingConstraintNames(QualifiedIdentifier table) throws DatabaseException;
}
