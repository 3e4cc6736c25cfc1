package com.daldalix.daffodildb.server.datadictionarysystem.information;

import com.daldalix.daffodildb.server.datadictionarysystem.DataDictionary;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One table of a database as DatabaseInformation gives it: its names and its user columns.
 */
public class TableInformation implements _TableInformation {

  private DataDictionary dictionary;
  private QualifiedIdentifier table;

  public TableInformation(DataDictionary dictionary, QualifiedIdentifier table) {
    this.dictionary = dictionary;
    this.table = table;
  }

  public ArrayList getAllColumns() {
    return new ArrayList(Arrays.asList(getColumnInformation().getColumnNames()));
  }

  public String getQualifiedName() {
    return table.getIdentifier();
  }

  /** The dictionary records no constraints, indexes or triggers of its own tables yet. */
  public ArrayList getAllConstraints() {
    return new ArrayList();
  }

  public ArrayList getAllIndexes() {
    return new ArrayList();
  }

  public ArrayList getAllTriggers() {
    return new ArrayList();
  }

  public String getCatalog() {
    return table.catalog;
  }

  public String getSchema() {
    return table.schema;
  }

  public String getName() {
    return table.name;
  }

  public String getType() {
    return "TABLE";
  }

  public String getRemarks() {
    return null;
  }

  public _ColumnsInformation getColumnInformation() {
    return new ColumnsInformation(dictionary, table);
  }

  public _ConstraintInformation getConstraintInformation() {
    return new ConstraintInformation(new _ConstraintInfo[0]);
  }

  public _IndexInformation getIndexInformation() {
    return null;
  }

  public _TriggerInformation getTriggerInformation() {
    return null;
  }
}
