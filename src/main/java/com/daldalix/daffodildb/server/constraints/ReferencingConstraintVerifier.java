/*
 * Checks a row against the key constraints held in a ReferentialConstraintStore, keeping one
 * KeyConstraintChecker per constraint in a map keyed by constraint identifier. verifyChanges and
 * verifyRows build that map on first use under a lock guarded by the volatile initialized flag.
 * They then ask the session's ConstraintRegistry for the names listed under constraintName, from
 * the plain or the referencing list as useReferencedSide selects. When the request checks all
 * constraints, every checker runs if no list exists, and otherwise only the unlisted ones run; in
 * the other case only listed names found in the map run. verifyChanges also skips checkers whose
 * key columns were not modified.
 */
package com.daldalix.daffodildb.server.constraints;

import com.daldalix.daffodildb.server.session.ConstraintRegistry;
import com.daldalix.daffodildb.server.session.ServerSession;
import com.daldalix.daffodildb.server.session.ServerSessionHandle;
import com.daldalix.daffodildb.server.record.Parameters;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.SessionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.ReferentialConstraintStore;
import com.daldalix.daffodildb.server.datadictionarysystem.ConstraintDefinition;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ReferencingConstraintVerifier  {

  /* Source of the constraint definitions
   */
  ReferentialConstraintStore tableDictionary;

  /**
   * Name under which the session registry lists constraint names; toString also shows it.
   */
  QualifiedIdentifier constraintName;

  /*
   * selects which constraint list of the session is consulted
   */
  boolean useReferencedSide;

  /*
   * This holds the key checkers keyed by constraint identifier
   */
  HashMap verifiers;

  /*
   * true if already initialized
   */
  volatile boolean initialized = false;

  /**
   * The constructor
   * @param tabDict source of the constraint definitions
   * @param rowConstraintName name of the rowConstraint
   * @param usereferenced tells the side of verifier i.e. key/referenced
   * @throws DatabaseException in case anything fails
   */
  public ReferencingConstraintVerifier(ReferentialConstraintStore tabDict,
                                       QualifiedIdentifier rowConstraintName,
                                       boolean usereferenced) throws DatabaseException {
    tableDictionary = tabDict;
    constraintName = rowConstraintName;
    useReferencedSide = usereferenced;
    // Stays empty until the first verify call builds it from the store.
    verifiers = new HashMap();
  }

  /**
   * Verifies the row of the request against each constraint whose key
   * columns were modified
   * @param modifiedCols modified columns
   * @param session DatabaseSession2
   * @param request SessionContext
   * @throws DatabaseException
   */
  public void verifyChanges(int[] modifiedCols,DatabaseSession2 session, SessionContext request) throws
      DatabaseException {

    ConstraintDefinition[] indexes = null;
    verifiers.keySet().iterator();

    // After a build that found no constraints the map stays empty, so every later call returns
    // here without taking the lock.
    if (verifiers.size() == 0 && initialized) {
      return;
    }

    // Double-checked build: the volatile flag is written only after every checker is in the map,
    // so a thread that reads true skips the lock and finds the map complete.
    if (!initialized) {
      synchronized (this) {
        if (!initialized) {
          indexes = tableDictionary.getConstraints();
        }
        // A null array from the store leaves initialized false, so the next call asks the store
        // again.
        if (indexes == null && !initialized) {
          return;
        }
        if (!initialized) {
          for (int i = 0; i < indexes.length; i++) {
            String name = indexes[i].getConstraintName().getIdentifier();
            KeyConstraintChecker keyVerifier = new KeyConstraintChecker
                (indexes[i], session);
            // The key columns feed isKeyChanged, which verifyMatching uses to skip constraints the
            // change does not touch.
            keyVerifier.setKeyColumns(indexes[i].getKeyColumns());
            verifiers.put(name, keyVerifier);
          }
          initialized = true;
        }
      }
      // Returning on an empty map also keeps the do-while loops in verifyAllMatching and
      // unlistedVerifiers from calling next() on an empty iterator.
      if (verifiers.size() == 0) {
        return;
      }
    }
    ConstraintRegistry dict = this.getDictionaryOf(request.getSessionHandle());

    // The side decides whether getConstraintNames or getReferencingConstraintNames supplies the
    // list; both sides then handle the list the same way.
    if (!useReferencedSide) {
      ArrayList entryNames = dict.getConstraintNames(constraintName);
      if (request.checksAllConstraints()) {
        if (entryNames == null) {
          verifyAllMatching(request.getParameters(), modifiedCols, session);
        }
        else {
          // With a list present, the listed constraints are the ones excluded: a map of {A, B, C}
          // and a list [B] runs A and C.
          ArrayList temp = unlistedVerifiers(entryNames);
          for (int i = 0; i < temp.size(); i++) {
            KeyConstraintChecker keyVerifier = (KeyConstraintChecker) temp
                .get(i);
            verifyMatching(keyVerifier, request.getParameters(), modifiedCols, session);
          }
        }
      }
      else if (entryNames != null) {
        Object entryName = null;
        // Only listed names that have a checker in the map run; other names are skipped.
        for (int i = 0; i < entryNames.size(); i++) {
          entryName = entryNames.get(i);
          if (verifiers.containsKey(entryName)) {
            verifyMatching( (KeyConstraintChecker) verifiers.get(
                entryName), request.getParameters(), modifiedCols, session);
          }
        }
      }
    }
    else {
      // The referencing list is filtered by the same rules as the branch above.
      ArrayList entryNames = dict.getReferencingConstraintNames(constraintName);
      if (request.checksAllConstraints()) {
        if (entryNames == null) {
          verifyAllMatching(request.getParameters(), modifiedCols, session);
        }
        else {
          ArrayList temp = unlistedVerifiers(entryNames);
          for (int i = 0; i < temp.size(); i++) {
            KeyConstraintChecker keyVerifier = (KeyConstraintChecker) temp
                .get(i);
            verifyMatching(keyVerifier, request.getParameters(), modifiedCols, session);
          }
        }
      }
      else if (entryNames != null) {
        Object entryName = null;
        for (int i = 0; i < entryNames.size(); i++) {
          entryName = entryNames.get(i);
          if (verifiers.containsKey(entryName)) {
            verifyMatching( (KeyConstraintChecker) verifiers.get(
                entryName), request.getParameters(), modifiedCols, session);
          }
        }
      }
    }

  }

  /**
   * Verifies the row of the request against the constraints
   * @param modifiedCols modified columns
   * @param session DatabaseSession2
   * @param request SessionContext
   * @throws DatabaseException
   */
  public void verifyRows(int[] modifiedCols,DatabaseSession2 session,SessionContext request)
      throws DatabaseException {

    // Same lazy build as verifyChanges; the difference is that each selected checker runs whether
    // or not its key columns were modified.
    if (verifiers.size() == 0 && initialized) {
      return;
    }

    if (!initialized) {
      ConstraintDefinition[] indexes = null;
      synchronized (this) {
        if (!initialized) {
          indexes = tableDictionary.getConstraints();
        }
        if (indexes == null && !initialized) {
          return;
        }
        if (!initialized) {
          for (int i = 0; i < indexes.length; i++) {
            String name = indexes[i].getConstraintName().getIdentifier();
            KeyConstraintChecker keyVerifier = new KeyConstraintChecker
                (indexes[i], session);
            keyVerifier.setKeyColumns(indexes[i].getKeyColumns());
            verifiers.put(name, keyVerifier);
          }
          initialized = true;
        }
      }
      if (verifiers.size() == 0) {
        return;
      }
    }
    ConstraintRegistry dict = this.getDictionaryOf(request.getSessionHandle());

    if (!useReferencedSide) {
      ArrayList entryNames = dict.getConstraintNames(constraintName);
      if (request.checksAllConstraints()) {
        if (entryNames == null) {
          // No list for this name means every checker in the map runs.
          verifyAll(request.getParameters(), session);
        }
        else {
          ArrayList temp = unlistedVerifiers(entryNames);
          for (int i = 0; i < temp.size(); i++) {
            KeyConstraintChecker keyVerifier = (KeyConstraintChecker) temp
                .get(i);
            verifyOne(keyVerifier, request.getParameters(), session);
          }
        }
      }
      else if (entryNames != null) {
        Object entryName = null;
        for (int i = 0; i < entryNames.size(); i++) {
          entryName = entryNames.get(i);
          if (verifiers.containsKey(entryName)) {
            verifyOne( (KeyConstraintChecker) verifiers.get(entryName),
                      request.getParameters(), session);
          }
        }
      }
    }
    else {
      ArrayList entryNames = dict.getReferencingConstraintNames(constraintName);
      if (request.checksAllConstraints()) {
        if (entryNames == null) {
          verifyAll(request.getParameters(), session);
        }
        else {
          ArrayList temp = unlistedVerifiers(entryNames);
          for (int i = 0; i < temp.size(); i++) {
            KeyConstraintChecker keyVerifier = (KeyConstraintChecker) temp
                .get(i);
            verifyOne(keyVerifier, request.getParameters(), session);
          }
        }
      }
      else if (entryNames != null) {
        Object entryName = null;
        for (int i = 0; i < entryNames.size(); i++) {
          entryName = entryNames.get(i);
          if (verifiers.containsKey(entryName)) {
            verifyOne( (KeyConstraintChecker) verifiers.get(entryName),
                      request.getParameters(), session);
          }
        }
      }
    }
  }

  /**
   * The do-while calls next() before hasNext(), so it needs a non-empty map, which the early
   * returns in verifyRows ensure.
   */
  private void verifyAll(Parameters rows, DatabaseSession2 session) throws
      DatabaseException {
    Iterator itr = verifiers.keySet().iterator();
    Object key = null;
    do {
      key = itr.next();
      verifyOne( (KeyConstraintChecker) verifiers.get(key), rows, session);
    }
    while (itr.hasNext());
  }

  private void verifyOne(KeyConstraintChecker keyVerifier,
                         Parameters rows, DatabaseSession2 session) throws
      DatabaseException {
    keyVerifier.verify(rows, session);
  }

  /**
   * Same do-while shape as verifyAll; the early returns in verifyChanges ensure the map is not
   * empty.
   */
  private void verifyAllMatching(Parameters rows, int[] changedKeys,
                                 DatabaseSession2 session) throws DatabaseException {
    Iterator itr = verifiers.keySet().iterator();
    Object key = null;
    do {
      key = itr.next();
      verifyMatching( (KeyConstraintChecker) verifiers.get(key), rows,
                     changedKeys, session);
    }
    while (itr.hasNext());
  }

  public void verifyMatching(KeyConstraintChecker keyVerifier,
                             Parameters rows, int[] changedKeys,
                             DatabaseSession2 session) throws DatabaseException {
    // With key columns {1, 3}, changedKeys {0, 3} share column 3 and the checker runs; changedKeys
    // {0, 2} share none and the check is skipped.
    if (keyVerifier.isKeyChanged(changedKeys)) {
      keyVerifier.verify(rows, session);
    }
  }

  public String toString() {
    String str = null;
    // If getName throws, the stack trace is printed and the label ends in null.
    try {
      str = constraintName.getName();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return
        " -------------------- Referencing Constraint Verifeir ::::::::   " +
        str;
  }

  /**
   * Each call reads the registry of the server session behind the request's handle, so the name
   * lists can differ from one session to another.
   */
  private ConstraintRegistry getDictionaryOf(ServerSessionHandle
                                s_handle) throws DatabaseException {
    return s_handle.getServerSession().getConstraintRegistry();
  }

  /**
   * Collects the checkers whose name is absent from names, in map iteration order; like verifyAll,
   * it expects a non-empty map.
   */
  private ArrayList unlistedVerifiers(ArrayList names) {
    ArrayList lists = new ArrayList();
    Iterator itr = verifiers.keySet().iterator();
    Object name = null;
    do {
      name = itr.next();
      if (!names.contains(name)) {
        lists.add(verifiers.get(name));
      }
    }
    while (itr.hasNext());

    return lists;
  }

}
