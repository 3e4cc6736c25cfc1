/*
 * Represents a data type written as two keywords and fills many schema, column, table, domain,
 * view and expression roles. Its reference and name-collection methods add nothing or return null,
 * and getReferences3 always throws. run gives the type's text. When a DataTypeDescriptor has been
 * supplied through setDataTypeDescriptor, run first writes that text in upper case into the
 * descriptor, together with a fixed precision and radix. So setDataTypeDescriptor must come before
 * run for the descriptor to be filled.
 */
package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.sql99.c.Keyword;
import com.daldalix.daffodildb.server.sql99.d.b.SqlTypeLiteral;
import com.daldalix.daffodildb.server.sql99.ddl.c.DataTypeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.c.TypeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.ColumnDefinitionElement;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.ConstraintElement;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.DomainElement;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.SchemaElement;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.TableElement;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.TypeElement;
import com.daldalix.daffodildb.server.sql99.ddl.schemadefinition.ViewElement;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.f.d.BooleanExpression;
import com.daldalix.daffodildb.server.sql99.f.d.ValueExpression;
import com.daldalix.daffodildb.server.sql99.f.e.ReferenceProvider;
import com.daldalix.daffodildb.server.sql99.i.Column;
import com.daldalix.daffodildb.server.sql99.i.ReferenceVisitor;
import com.daldalix.common.exception.DatabaseException;

import java.util.ArrayList;

/**
 * Predefined data type written as two keywords.
 */
public class PredefinedDataType
    implements Evaluable, SchemaElement,
    TypeElement, ColumnDefinitionElement, ConstraintElement, TableElement,
    ReferenceProvider, SqlTypeLiteral, ValueExpression, BooleanExpression,DomainElement,ViewElement {
  public Keyword keyword1;
  public Keyword keyword2;
  /**
   * Package-private and null until setDataTypeDescriptor is called; clone does not copy it, so a
   * clone's run returns toString instead of filling a descriptor.
   */
  DataTypeDescriptor dataTypeDescriptor;

  public void prepareReferences(ReferenceVisitor referenceVisitor) throws DatabaseException {}

  public Column[] getReferences3(TableDetail[] columnDetails) throws DatabaseException {
    throw new DatabaseException("DSE565",
                                new Object[] {"getReferences()"});
  }

  public Object run(Object setter) throws DatabaseException {

    /*
     * Need to return dataType for passing this in DataTypeDescriptor
     */
    if (dataTypeDescriptor != null) {
      // Overwrites any type name, precision and radix already in the descriptor, recomputing them
      // from the current keywords on every call.
      dataTypeDescriptor.data_Type = this.toString().toUpperCase();
      dataTypeDescriptor.numeric_precision = new Integer(15);
      dataTypeDescriptor.numeric_precision_radix = new Integer(2);
    }
    return dataTypeDescriptor == null ? this.toString() : this.dataTypeDescriptor.data_Type;

  }

  public void setDataTypeDescriptor(TypeDescriptor dtd)
      throws DatabaseException {
    // The cast throws a ClassCastException if a TypeDescriptor of another kind is passed.
    this.dataTypeDescriptor = (DataTypeDescriptor) dtd;
  }

  public void collectColumnNames(ArrayList list) throws DatabaseException {

  }

  public void collectTableNames(ArrayList list) throws DatabaseException {

  }

  public ArrayList getNameList() throws DatabaseException {
    return null;
  }


  /**
   * Emits keyword2 before keyword1, then trims the leading space; a null keyword prints as "null".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(" ");
    sb.append(this.keyword2);
    sb.append(" ");
    sb.append(this.keyword1);
    return sb.toString().trim();
  }

  public Object clone() throws CloneNotSupportedException {
    PredefinedDataType pdt = new PredefinedDataType();
    // Both keywords must be non-null here, or clone throws a NullPointerException.
    pdt.keyword1 = (Keyword)this.keyword1.clone();
    pdt.keyword2 = (Keyword)this.keyword2.clone();
    return



        pdt;
  }

}
