package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * A foreign key as the table it refers to sees it: the referencing table, the columns of the
 * referenced row its key is read from (positions) and the key's columns in the referencing table
 * (indexes), and what a delete (operation type) or a change of the key (column operation type) of
 * the referenced row does to the referencing rows: 7 cascade, 8 set null, 9 set default, 10
 * restrict, 11 no action.
 */
public interface TableInfo {
  int CASCADE = 7, SET_NULL = 8, SET_DEFAULT = 9, RESTRICT = 10, NO_ACTION = 11;

  /** The name of the foreign key. */
  String getName() throws DatabaseException;

  /** The referenced columns: a change to one of them concerns the key. */
  BitSet getChangedColumns() throws DatabaseException;

  int[] getColumnPositions() throws DatabaseException;

  int[] getColumnIndexes() throws DatabaseException;

  /** The index type of the key (ConstraintDefinition: 4, 5 or 6). */
  int getTableType() throws DatabaseException;

  /** The referencing table, whose columns the key condition reads. */
  QualifiedIdentifier getIndexInfo() throws DatabaseException;

  /** The key's constraint name. */
  QualifiedIdentifier getIndexName() throws DatabaseException;

  /** The table that owns the key (the referencing table). */
  QualifiedIdentifier getOwner() throws DatabaseException;

  /** The tables (QualifiedIdentifier) the referencing rows are looked for in. */
  ArrayList getIndexes() throws DatabaseException;

  int getOperationType() throws DatabaseException;

  int getColumnOperationType() throws DatabaseException;

  /**
   * The key's columns of the referencing table each equal to a parameter, in key order (the
   * parameters are its referenced columns), resolved for the session.
   */
  ConditionExpression getKeyCondition(boolean all) throws DatabaseException;

  /** The same for the given columns of the referencing table. */
  ConditionExpression getConditionFor(int[] columns) throws DatabaseException;
}
