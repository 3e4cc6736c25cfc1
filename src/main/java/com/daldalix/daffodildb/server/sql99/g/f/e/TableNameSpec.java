/*
 * Wraps a single TableNameExpression and exposes its catalog, schema and table parts, its
 * TableDetail and its run value, each by direct delegation. collectNames turns the run value into
 * a String array entry in a list supplied by the caller, while collectReferencedNames adds
 * nothing.
 */
package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * <h3>
 * <code>table specification
 * : : =
 * <table name></code>
 * </h3>
 */
public class TableNameSpec implements Evaluable, TableNameCollector {
    public TableNameExpression tableName;

  public Object run(Object setter) throws DatabaseException {
    return tableName.run(setter);
  }

  public String getCatalogName() throws DatabaseException {
     return tableName.getCatalogPart();
  }

  public String getSchemaName() throws DatabaseException {
    return tableName.getSchemaPart();
  }

  public String getTableName() throws DatabaseException {
      return tableName.getTablePart();
  }


  public TableDetail getTableDetail() throws DatabaseException {
    return tableName.getDetail();
  }


  public void collectReferencedNames(ArrayList list) throws DatabaseException {}

  /**
   * Evaluates with a null setter. A single String becomes a one-element array, so each added entry
   * is a String[]; any other result type throws a ClassCastException.
   */
  public void collectNames(ArrayList list) throws DatabaseException {
      Object obj = tableName.run(null);
      if(obj instanceof String)
        list.add(new String[]{(String)obj});
      else
        list.add((String[])obj);
  }



  /**
   * The leading space is trimmed away, so the output is just the table name's text.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(" ");
    sb.append(this.tableName);
    return sb.toString().trim();
  }

  public Object clone() throws CloneNotSupportedException {
    TableNameSpec qtn = new TableNameSpec();
    qtn.tableName = (TableNameExpression)this.tableName.clone();
    return qtn;

  }

}
