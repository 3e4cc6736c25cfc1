/*
 * Checks a row of one table against its unique constraints, taken from a UniqueConstraintStore.
 * Two maps of UniqueKeyVerifier are kept, both keyed by constraint name and built on first use
 * under a lock. verifyChangedRows fills entries, whose verifiers get the verified columns and run
 * only when a changed column is one of them. verifyRows fills referencedEntries, whose verifiers
 * run on every call. Each map has its own volatile flag, set only after that map is full, and the
 * verifiers to run are chosen from the session registry's list for tableName, the plain or the
 * referencing list as referencing selects.
 */
package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.server.session.ConstraintRegistry;
import com.daldalix.daffodildb.server.session.ServerSession;
import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.UniqueConstraintStore;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the unique key verifiers of one table. The referencing flag decides
 * which constraint list of the session is consulted.
 */

public class UniqueConstraintVerifier {
  /**
   * Name looked up in the session's constraint registry.
   */
  private QualifiedIdentifier tableName;

  private boolean referencing;

  /*
   * Source of the unique constraint definitions of the table
   */
  private UniqueConstraintStore dictionary;

  /**
   * Passed to every UniqueKeyVerifier built here.
   */
  private DataDictionary schema;

  /**
   * Set once the map is built, also from an empty array: a table with no key then verifies
   * nothing.
   */
  private volatile boolean populated;

  /**
   * Plays the part of populated for referencedEntries; the two maps are built independently, so
   * one can be ready while the other is not.
   */
  private volatile boolean populatedReferenced;

  /* Filled lazily by verifyChangedRows and verifyRows respectively */

  private HashMap entries;

  private HashMap referencedEntries;

  /**
   * Last constraint array read from the store; either build writes it inside the lock.
   */
  ConstraintDefinition[] indexes = null;
  ConstraintDefinition[] cachedIndexes = null;

  public UniqueConstraintVerifier(UniqueConstraintStore dictionary, DataDictionary schema, QualifiedIdentifier tablename,
                                  boolean referencing) throws DatabaseException {
    this.dictionary = dictionary;
    this.schema = schema;
    this.referencing = referencing;
    tableName = tablename;
    referencedEntries = new HashMap();
    entries = new HashMap();
  }

  public void verifyChangedRows(int[] cols, DatabaseSession2 session, SessionContext context) throws DatabaseException {
    // Once populated, a table with no unique constraint returns here without taking the lock.
    if (entries.size() == 0 && populated) {
      return;
    }

    if (!populated) {
      synchronized (this) {
        if (!populated) {
          indexes = dictionary.getConstraints();
        }
        // With no array, populated stays false and a later call reads the store again.
        if (indexes == null) {
          return;
        }
        if (!populated) {
          for (int i = 0; i < indexes.length; i++) {
            String key = indexes[i].getName();
            // Verifiers in this map are built with the flag false, and the next line gives them
            // the constraint's verified columns as key columns.
            UniqueKeyVerifier value = new UniqueKeyVerifier(indexes[i], schema, session, false);
            value.setKeyColumns( (indexes[i].getVerifiedColumns()));
            entries.put(key, value);
          }
          populated = true;
        }
      }
      // An empty map ends the call, which also keeps the do-while helpers below from iterating an
      // empty key set.
      if (entries.size() == 0) {
        return;
      }
    }
    ConstraintRegistry dict = getDictionaryOf(context.getSessionHandle());

    if (!referencing) {
      ArrayList entryNames = dict.getConstraintNames(tableName);
      // When all constraints are checked, a missing list runs every verifier and a present list
      // runs only the verifiers not named in it; otherwise only named verifiers present in the map
      // run.
      if (context.checksAllConstraints()) {
        if (entryNames == null) {
          verifyAllEntries(context, cols);
        }
        else {
          ArrayList temp = unlistedEntries(entryNames);
          for (int i = 0; i < temp.size(); i++) {
            UniqueKeyVerifier verifier = (UniqueKeyVerifier) temp.get(i);
            verifyEntry(verifier, context, cols);
          }
        }
      }
      else if (entryNames != null) {
        Object entryName = null;
        for (int i = 0; i < entryNames.size(); i++) {
          entryName = entryNames.get(i);
          // Names without a verifier in this map are skipped.
          if (entries.containsKey(entryName)) {
            verifyEntry( (UniqueKeyVerifier) entries.get(entryName),
                        context, cols);
          }
        }
      }
    }
    else {
      // The referencing list is filtered by the same rules.
      ArrayList entryNames = dict.getReferencingConstraintNames(tableName);
      if (context.checksAllConstraints()) {
        if (entryNames == null) {
          verifyAllEntries(context, cols);
        }
        else {
          ArrayList temp = unlistedEntries(entryNames);
          for (int i = 0; i < temp.size(); i++) {
            UniqueKeyVerifier verifier = (UniqueKeyVerifier) temp.get(i);
            verifyEntry(verifier, context, cols);
          }
        }
      }
      else if (entryNames != null) {
        Object entryName = null;
        for (int i = 0; i < entryNames.size(); i++) {
          entryName = entryNames.get(i);
          if (entries.containsKey(entryName)) {
            verifyEntry( (UniqueKeyVerifier) entries.get(entryName),
                        context, cols);
          }
        }
      }
    }
  }

  /**
   * Builds and uses referencedEntries, independent of entries; no changed-column filter applies
   * here.
   */
  public void verifyRows(DatabaseSession2 transaction, SessionContext context) throws DatabaseException {
    if (referencedEntries.size() == 0 && populatedReferenced) {
      return;
    }

    if (!populatedReferenced) {
      synchronized (this) {
        if (!populatedReferenced) {
          indexes = dictionary.getConstraints();
        }
        if (indexes == null) {
          return;
        }
        if (!populatedReferenced) {
          for (int i = 0; i < indexes.length; i++) {
            String key = indexes[i].getName();
            // Built with the flag true and without key columns, since verifyReferencedEntry never
            // calls isKeyChanged.
            UniqueKeyVerifier value = new UniqueKeyVerifier(indexes[i], schema, transaction, true);
            referencedEntries.put(key, value);
          }
          populatedReferenced = true;
        }
      }
      if (referencedEntries.size() == 0) {
        return;
      }
    }
    ConstraintRegistry dict = getDictionaryOf(context.getSessionHandle());

    if (!referencing) {
      ArrayList entryNames = dict.getConstraintNames(tableName);
      if (context.checksAllConstraints()) {
        if (entryNames == null) {
          verifyAllReferenced(context);
        }
        else {
          // Exclusion works as for entries: a map of {U1, U2} and a list [U2] run U1 only.
          ArrayList temp = unlistedReferencedEntries(entryNames);
          for (int i = 0; i < temp.size(); i++) {
            UniqueKeyVerifier verifier = (UniqueKeyVerifier) temp.get(i);
            verifyReferencedEntry(verifier, context);
          }
        }
      }
      else if (entryNames != null) {
        Object entryName = null;
        for (int i = 0; i < entryNames.size(); i++) {
          entryName = entryNames.get(i);
          if (referencedEntries.containsKey(entryName)) {
            verifyReferencedEntry( (UniqueKeyVerifier) referencedEntries.
                                  get(entryName), context);
          }
        }
      }
    }
    else {
      ArrayList entryNames = dict.getReferencingConstraintNames(tableName);
      if (context.checksAllConstraints()) {
        if (entryNames == null) {
          verifyAllReferenced(context);
        }
        else {
          ArrayList temp = unlistedReferencedEntries(entryNames);
          for (int i = 0; i < temp.size(); i++) {
            UniqueKeyVerifier verifier = (UniqueKeyVerifier) temp.get(i);
            verifyReferencedEntry(verifier, context);
          }
        }
      }
      else if (entryNames != null) {
        Object entryName = null;
        for (int i = 0; i < entryNames.size(); i++) {
          entryName = entryNames.get(i);
          if (referencedEntries.containsKey(entryName)) {
            verifyReferencedEntry( (UniqueKeyVerifier) referencedEntries.
                                  get(entryName), context);
          }
        }
      }
    }
  }

  /**
   * Returns the verifiers in entries whose name is absent from names, giving the same result as
   * unlistedEntries.
   */
  private ArrayList collectUnlistedEntries(ArrayList names) {
    ArrayList lists = new ArrayList();
    Iterator itr = entries.keySet().iterator();
    Object name = null;
    do {
      name = itr.next();
      if (!names.contains(name)) {
        lists.add(entries.get(name));
      }
    }
    while (itr.hasNext());

    return lists;
  }

  /**
   * The do-while calls next() first; the early returns in verifyChangedRows ensure entries is not
   * empty here.
   */
  private void verifyAllEntries(SessionContext context, int[] cols) throws DatabaseException {
    Iterator itr = entries.keySet().iterator();
    Object key = null;
    do {
      key = itr.next();
      verifyEntry( (UniqueKeyVerifier) entries.get(key), context, cols);
    }
    while (itr.hasNext());
  }

  private void verifyEntry(UniqueKeyVerifier unqkeyverifier, SessionContext context, int[] cols) throws DatabaseException {

    // Skipped unless a column in cols is one of the verifier's key columns.
    if (unqkeyverifier.isKeyChanged(cols)) {
      unqkeyverifier.verify(context);
    }
  }

  /**
   * Relies on the early returns in verifyRows for a non-empty referencedEntries.
   */
  private void verifyAllReferenced(SessionContext context) throws DatabaseException {
    Iterator itr = referencedEntries.keySet().iterator();
    Object key = null;
    do {
      key = itr.next();
      verifyReferencedEntry( (UniqueKeyVerifier) referencedEntries.get(key), context);
    } while (itr.hasNext());
  }

  private void verifyReferencedEntry(UniqueKeyVerifier referencedUniqueConstraintVerifier,
                                     SessionContext context) throws DatabaseException {
    referencedUniqueConstraintVerifier.verify(context);
  }

  /**
   * Each call reads the registry of the server session behind the given handle.
   */
  private ConstraintRegistry getDictionaryOf(
      ServerSessionHandle s_handle) throws DatabaseException{
    return s_handle.getServerSession().getConstraintRegistry();
  }

  /**
   * With map keys {A, B, C} and names [A, C], the result holds only the verifier for B.
   */
  private ArrayList unlistedReferencedEntries(ArrayList names) {
    ArrayList lists = new ArrayList();
    Iterator itr = referencedEntries.keySet().iterator();
    Object name = null;
    do {
      name = itr.next();
      if (!names.contains(name)) {
        lists.add(referencedEntries.get(name));
      }
    }
    while (itr.hasNext());

    return lists;
  }

  /**
   * Walks entries with the same exclusion rule; the map must not be empty when this is called.
   */
  private ArrayList unlistedEntries(ArrayList names) {
    ArrayList lists = new ArrayList();
    Iterator itr = entries.keySet().iterator();
    Object name = null;
    do {
      name = itr.next();
      if (!names.contains(name)) {
        lists.add(entries.get(name));
      }
    }
    while (itr.hasNext());

    return lists;
  }
}
