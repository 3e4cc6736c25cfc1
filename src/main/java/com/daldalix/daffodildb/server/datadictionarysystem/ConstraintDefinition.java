package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.KeyRange;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;

import java.util.ArrayList;
import java.util.BitSet;

/**
 * A key constraint of a table as the dictionary records it: a primary key (index type 4), a
 * foreign key (5) or a unique key (6). The key is looked up in the index table: the table itself
 * for a primary or unique key, the referenced table for a foreign key. The column positions are
 * the key's columns in the table, the column indexes the matching columns of the index table.
 */
public class ConstraintDefinition {

  public static final int PRIMARY = 4, FOREIGN = 5, UNIQUE = 6;

  private QualifiedIdentifier name;
  private int type;
  private QualifiedIdentifier table;
  private QualifiedIdentifier indexTable;
  private int[] positions;
  private int[] indexes;
  private String updateRule;
  private String deleteRule;

  public ConstraintDefinition(QualifiedIdentifier name, int type, QualifiedIdentifier table,
                              int[] positions, QualifiedIdentifier indexTable, int[] indexes,
                              String updateRule, String deleteRule) {
    this.name = name;
    this.type = type;
    this.table = table;
    this.positions = positions;
    this.indexTable = indexTable;
    this.indexes = indexes;
    this.updateRule = updateRule;
    this.deleteRule = deleteRule;
  }

  public QualifiedIdentifier getConstraintName() {
    return name;
  }

  public String getName() {
    return name.getIdentifier();
  }

  public int getIndexType() {
    return type;
  }

  public QualifiedIdentifier getTableIdentifier() {
    return table;
  }

  /** The table the key is looked up in. */
  public QualifiedIdentifier getIndexName() {
    return indexTable;
  }

  public int[] getColumnPositions() {
    return positions;
  }

  public int[] getColumnIndexes() {
    return indexes;
  }

  /** A foreign key's action when its referenced row changes or goes (CASCADE, SET NULL ...). */
  public String getUpdateRule() {
    return updateRule;
  }

  public String getDeleteRule() {
    return deleteRule;
  }

  /** The key's columns in the table: a change to none of them leaves the key as it was. */
  public BitSet getKeyColumns() {
    BitSet columns = new BitSet();
    for (int i = 0; i < positions.length; i++)
      columns.set(positions[i]);
    return columns;
  }

  public BitSet getVerifiedColumns() {
    return getKeyColumns();
  }

  /** The tables (QualifiedIdentifier) the key is looked up in: its index table. */
  public ArrayList getColumnIdentifiers() {
    ArrayList tables = new ArrayList();
    tables.add(indexTable);
    return tables;
  }

  /**
   * The rows of the index table that hold a key: its columns there equal to the range's values
   * (the key of the row looked up for). The flag is kept for the callers.
   */
  public RangeBound createRangeBound(boolean flag) {
    return new KeyRange(indexes);
  }
}
