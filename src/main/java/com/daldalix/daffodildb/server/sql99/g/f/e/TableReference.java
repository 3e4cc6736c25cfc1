/*
 * Declares, with no code of its own, what a FROM-clause table reference offers to planning: visits
 * and binding by a ReferenceVisitor, its columns, tables and row descriptor, and the TablePlan
 * arrays and order mappings it builds for a session, PlanContext, ConditionSet and
 * ExecutionOptions. Because it extends Evaluable, every implementation is also evaluable. The
 * interface fixes no order of calls.
 */
package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.common.core.RowDescriptor;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.session.ExecutionOptions;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.access.rowsource.RowSource;
import com.daldalix.daffodildb.server.sql99.e.ColumnDefinition;
import com.daldalix.daffodildb.server.sql99.e.ConditionSet;
import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.expressions.Column;
import com.daldalix.daffodildb.server.sql99.g.d.CursorContext;
import com.daldalix.daffodildb.server.sql99.i.ReferenceVisitor;
import com.daldalix.daffodildb.server.sql99.query.context.PlanContext;
import com.daldalix.daffodildb.server.sql99.query.plan.TablePlan;

/**
 * A {@code <table reference>} of a FROM clause as its planner sees it (TableReferenceWrapper):
 * its tables and columns, the plans of its rows, its order mappings and the visits that resolve
 * its references.
 */
public interface TableReference extends Evaluable {
  void accept(ReferenceVisitor visitor) throws DatabaseException;

  void acceptChildren(ReferenceVisitor visitor) throws DatabaseException;

  /**
   * Binding takes both the CursorContext and the visitor, so the visitor is needed at bind time as
   * well as by accept.
   */
  void bind(CursorContext cursor, ReferenceVisitor visitor) throws DatabaseException;

  Column[] getReferencedColumns() throws DatabaseException;

  OrderMapping[] getOrderMappings(DatabaseSession2 session, PlanContext context,
                                  RowDescriptor rows, ConditionSet conditions,
                                  ExecutionOptions options, boolean checkPrivileges) throws
      DatabaseException;

  /**
   * getRows and getFilteredRows take the same parameters and both return TablePlan arrays; any
   * difference between them lies in the implementations.
   */
  TablePlan[] getRows(DatabaseSession2 session, RowSource source, RowDescriptor joins,
                      PlanContext context, ConditionSet conditions, ExecutionOptions options) throws
      DatabaseException;

  TablePlan[] getFilteredRows(DatabaseSession2 session, RowSource source, RowDescriptor joins,
                              PlanContext context, ConditionSet conditions,
                              ExecutionOptions options) throws DatabaseException;

  RowDescriptor getRowDescriptor() throws DatabaseException;

  /**
   * Both lookups take the ColumnDefinition array to match; getReferencesFor adds a programmatic
   * flag.
   */
  TableDetail[] getDetailsFor(DatabaseSession2 session, ColumnDefinition[] fields) throws
      DatabaseException;

  Column[] getReferencesFor(DatabaseSession2 session, ColumnDefinition[] fields,
                            boolean programmatic) throws DatabaseException;

  ColumnDefinition[] getColumnTypes() throws DatabaseException;

  Object[] getValues(Object setter) throws DatabaseException;

  TableDetail[] getAllDetails() throws DatabaseException;

  TableDetail[] getOuterDetails() throws DatabaseException;

  TableDetail[] getJoinDetails() throws DatabaseException;

  /**
   * Object.clone is protected, so redeclaring it here lets holders of a TableReference call it
   * directly; callers must still handle CloneNotSupportedException.
   */
  Object clone() throws CloneNotSupportedException;
}
