/*
 * Bundles one table's constraint components and runs them in a fixed order when a row is inserted
 * or updated. An insert goes through column validation, the primary-key and unique-key checks, the
 * index check and finally the row actions for the affected keys. An update validates the whole
 * row, runs both key checks and the index update check, but runs no row actions. applyUpdate runs
 * every queued row action, and findHandler asks the provider for another relation's handler.
 */
package com.daldalix.daffodildb.server.constraint;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.Context;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;

public class ConstraintGroup implements ConstraintHandler {
  boolean checkOnInsert;
  public UniqueConstraintChecker uniqueChecker;
  RowValidator validator;
  IndexManager indexes;
  RowActionGroup updater;
  ConstraintProvider provider;
  /**
   * Only reported through getDeferredCheck; no method here postpones a check because of it.
   */
  private boolean deferredCheck = false;
  private QualifiedIdentifier context;

  public ConstraintGroup(boolean checkOnInsert,
                         UniqueConstraintChecker uniqueChecker,
                         RowValidator validator, IndexManager indexes,
                         RowActionGroup updater, ConstraintProvider provider,
                         boolean deferredCheck, QualifiedIdentifier context) throws
      DatabaseException {

    this.checkOnInsert = checkOnInsert;
    this.uniqueChecker = uniqueChecker;
    this.validator = validator;
    this.updater = updater;
    this.indexes = indexes;
    this.provider = provider;
    this.deferredCheck = deferredCheck;
    this.context = context;

  }

  /**
   * findHandler
   *
   * @param relation QualifiedIdentifier
   * @throws DatabaseException
   * @return ConstraintHandler
   */
  public ConstraintHandler findHandler(QualifiedIdentifier relation) throws
      DatabaseException {
    return this.provider.getHandler(relation);
  }

  /**
   * getDeferredCheck
   *
   * @throws DatabaseException
   * @return boolean
   */
  public boolean getDeferredCheck() throws DatabaseException {
    return this.deferredCheck;
  }

  /**
   * applyUpdate
   *
   * @param ec ExecutionContext
   * @param cc Context
   * @throws DatabaseException
   */
  public void applyUpdate(ExecutionContext ec, Context cc) throws
      DatabaseException {
    this.updater.executeAll(ec, cc);
  }

  /**
   * checkInsert
   *
   * @param ec ExecutionContext
   * @param context Context
   * @param cpos int[]
   * @throws KeyCheckException
   * @throws DatabaseException
   */
  public void checkInsert(ExecutionContext ec, Context context,
                          int[] cpos) throws KeyCheckException,
      DatabaseException {
    // Validation comes first, and any exception stops every later step, so the row actions at the
    // end never run for a rejected row.
    this.validator.validateColumns(cpos, context, ec);
    uniqueChecker.checkInsert(cpos, context, ec);
    uniqueChecker.checkInsertAll(cpos, context, ec);
    this.indexes.checkInsert(cpos, ec, context);
    // Row actions run last, only after every check above has passed without throwing.
    this.updater.executeForKeys(cpos, ec, context);
  }

  /**
   * checkUpdate
   *
   * @param ec ExecutionContext
   * @param context Context
   * @param cpos int[]
   * @throws KeyCheckException
   * @throws DatabaseException
   */
  public void checkUpdate(ExecutionContext ec, Context context,
                          int[] cpos) throws KeyCheckException,
      DatabaseException {
    // Unlike checkInsert, this validates the whole row rather than the listed positions, and it
    // passes cpos only to the key and index checks.
    this.validator.validateRow(context, ec);
    this.uniqueChecker.checkInsertAll(cpos, context, ec);
    this.uniqueChecker.checkInsert(cpos, context, ec);
    this.indexes.checkUpdate(cpos, ec, context);
  }

  public boolean getCheckOnInsert() throws DatabaseException {
    return checkOnInsert;
  }

  public String toString() {
    return " XXXXXXXXXXXXXYYYYYYYYYYYYYYZZZZZZZZZZZZ   " + indexes.toString();
  }

}
