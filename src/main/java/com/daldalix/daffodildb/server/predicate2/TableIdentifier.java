package com.daldalix.daffodildb.server.predicate2;

import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.g.f.e.TableNameExpression;

import java.util.ArrayList;

/**
 * Parse node of {@code <table name> ::= <identifier> [ <period> <identifier> ] [ <period>
 * <identifier> ]}: a table name, qualified by its schema, or by its catalog and schema.
 */
public class TableIdentifier implements TableNameExpression, Cloneable {
  public String _identifier2;
  public QualifierPart _OptSperiod_991726143identifier1;
  public QualifierPart _OptSperiod_991726143identifier0;

  /** The name's parts as written: catalog, schema and table, or schema and table, or table. */
  public String[] getIdentifierName() {
    ArrayList parts = new ArrayList(3);
    parts.add(_identifier2);
    if (_OptSperiod_991726143identifier1 != null) {
      parts.add(_OptSperiod_991726143identifier1._identifier0);
    }
    if (_OptSperiod_991726143identifier0 != null) {
      parts.add(_OptSperiod_991726143identifier0._identifier0);
    }
    return (String[]) parts.toArray(new String[parts.size()]);
  }

  public String getTableName() {
    String[] parts = getIdentifierName();
    return parts[parts.length - 1];
  }

  /** null when the name has no schema part. */
  public String getSchemaName() {
    String[] parts = getIdentifierName();
    return parts.length < 2 ? null : parts[parts.length - 2];
  }

  /** null when the name has no catalog part. */
  public String getCatalogName() {
    String[] parts = getIdentifierName();
    return parts.length < 3 ? null : parts[0];
  }

  /** The name's parts as written (getIdentifierName). */
  public Object run(Object applicable) {
    return getIdentifierName();
  }

  public String getCatalogPart() {
    return getCatalogName();
  }

  public String getSchemaPart() {
    return getSchemaName();
  }

  public String getTablePart() {
    return getTableName();
  }

  public TableDetail getDetail() {
    TableDetail detail = new TableDetail();
    detail.setTableName(new String[] {getCatalogName(), getSchemaName(), getTableName()});
    return detail;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _identifier2, _OptSperiod_991726143identifier1, _OptSperiod_991726143identifier0});
  }
}
