/*
 * Stands for a parenthesized derived column list and hands evaluation to that list: run,
 * getDerivedDetails and getDerivedDefinitions each return what the wrapped DerivedColumnList
 * gives. Because of that, derivedColumnList must be set before any of them. prepare does nothing
 * and getReferences always throws.
 */
package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.i.ReferenceVisitor;
import com.daldalix.common.exception.DatabaseException;

/**
 * <h3>
 * <code>
 *  : : =
 *  ( <derived column list> )
 * </code>
 * </h3>
 */
public class DerivedColumnWrapper implements Evaluable {
  /**
   * Public and assigned from outside; a null value makes run, both getters and clone throw a
   * NullPointerException.
   */
  public DerivedColumnList derivedColumnList;

  public void prepare(ReferenceVisitor ref) throws DatabaseException {}

  public Column[] getReferences(TableDetail[] tables) throws DatabaseException {
    throw new DatabaseException("DSE565", new Object[] {"getReferences()"});
  }

  public Object run(Object setter) throws DatabaseException {
    return derivedColumnList.run(setter);
  }

  public TableDetail[] getDerivedDetails() throws DatabaseException {
    return derivedColumnList.getColumnDetails();
  }

  public ColumnDefinition[] getDerivedDefinitions() throws DatabaseException {
    return derivedColumnList.getColumnDefinitions();
  }


  /**
   * Produces " ( list )", with a leading space and spaces inside the parentheses, and does not
   * trim; a null list prints as "null".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(" ");
    sb.append("(");
    sb.append(" ");
    sb.append(this.derivedColumnList);
    sb.append(" ");
    sb.append(")");
    return sb.toString();

  }

  /**
   * The copy gets its own clone of the list rather than sharing this one's.
   */
  public Object clone() throws CloneNotSupportedException {
    DerivedColumnWrapper dcw = new DerivedColumnWrapper();
    dcw.derivedColumnList = (DerivedColumnList)this.derivedColumnList.clone();
    return dcw;
  }
}
