/*
 * getQualifiedName is the one method that does more than forward a call. It makes three remote
 * calls, for the catalog, the schema and the name, and joins the results on the client. Lists and
 * the per-kind information objects are returned just as the server gives them. No result is
 * cached, so each getter makes a fresh round trip.
 */
package com.daldalix.rmi;

import com.daldalix.daffodildb.server.datadictionarysystem.information._ColumnsInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ConstraintInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._IndexInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._TableInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._TriggerInformation;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.rmi.api.RemoteTableInformation;

import java.rmi.RemoteException;
import java.util.ArrayList;

/**
 * Client-side information of one table (_TableInformation) over the remote one. Each call is one
 * remote call; a RemoteException becomes a RuntimeException carrying its message.
 */
public class RemoteTableInformationWrapper implements _TableInformation {

  /**
   * The remote table information that every getter forwards to; no method here reassigns it.
   */
  RemoteTableInformation table;

  /**
   * No null check is made; RemoteInformationWrapper only builds one of these for a non-null remote
   * table.
   */
  public RemoteTableInformationWrapper(RemoteTableInformation table) {
    this.table = table;
  }

  /** "catalog.schema.name", built from the three names the server gives. */
  public String getQualifiedName() {
    // These are three separate round trips, catalog first; if any of them fails, the method ends
    // with that call's RuntimeException and no name is built.
    return new QualifiedIdentifier(getCatalog(), getSchema(), getName()).getIdentifier();
  }

  public ArrayList getAllColumns() {
    try {
      // The column list is returned as the remote call gives it, with no client adapter.
      return table.listColumns();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ArrayList getAllConstraints() {
    try {
      return table.listConstraints();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ArrayList getAllIndexes() {
    try {
      return table.listIndexes();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public ArrayList getAllTriggers() {
    try {
      return table.listTriggers();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public String getCatalog() {
    try {
      return table.getCatalog();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public String getSchema() {
    try {
      return table.getSchema();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public String getName() {
    try {
      // Forwards to getTableName on the remote side; getQualifiedName uses this value as the last
      // part of the name.
      return table.getTableName();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public String getType() {
    try {
      // The type text is passed on unchanged; what values it can take is defined by the server.
      return table.getTableType();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public String getRemarks() {
    try {
      return table.getRemarks();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public _ColumnsInformation getColumnInformation() {
    try {
      // The remote column information object is returned as is, without a client adapter, unlike
      // the table information that RemoteInformationWrapper wraps.
      return table.getColumnsInformation();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public _ConstraintInformation getConstraintInformation() {
    try {
      return table.getConstraintInformation();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public _IndexInformation getIndexInformation() {
    try {
      return table.getIndexInformation();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public _TriggerInformation getTriggerInformation() {
    // As with the other information getters, this makes one remote call and returns the result
    // unwrapped.
    try {
      return table.getTriggerInformation();
    }
    catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }
}
