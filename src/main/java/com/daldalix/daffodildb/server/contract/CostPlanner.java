/*
 * Gathers the calls of a cost-based planner: building Row sources, scans and filters, estimating
 * cost, row counts and selectivity for a ConditionExpression, and taking joins and condition
 * operations as input. The three estimate methods each take the expression together with a long
 * maxRows bound. getPlanRoot returns the QueryContext, while setJoins and planOp feed the planner
 * without returning anything.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.infoschema.ExecutionContext;
import com.daldalix.daffodildb.server.predicate.ConditionExpression;
import com.daldalix.daffodildb.server.sql.execution.node.tree.JoinItem;
import com.daldalix.daffodildb.server.predicate2.QueryContext;
import com.daldalix.daffodildb.server.rowdata.Row;

import java.util.ArrayList;

public interface CostPlanner {
    Row createSource(ExecutionContext ctx) throws DatabaseException;
    /**
     * estimateCost returns a double while getTotalCost returns a long, so a caller that compares
     * or adds the two has to convert between them.
     */
    double estimateCost(ConditionExpression expr, long maxRows) throws DatabaseException;
    long estimateRows(ConditionExpression expr, long maxRows) throws DatabaseException;
    double getSelectivity() throws DatabaseException;
    double estimateSelectivity(ConditionExpression expr, long maxRows) throws DatabaseException;
    Row createScanFor(ConditionExpression expr) throws DatabaseException;
    Row createScanAll(ExecutionContext ctx) throws DatabaseException;
    Row createFilterFor(ConditionExpression expr) throws DatabaseException;
    long getTotalCost() throws DatabaseException;
    /**
     * countItems takes a raw ArrayList, so the compiler does not check the element type of the
     * list that is passed in.
     */
    int countItems(ArrayList bitSetList) throws DatabaseException;
    QueryContext getPlanRoot() throws DatabaseException;
    void setJoins(JoinItem[] joins) throws DatabaseException;
    void planOp(ConditionExpression expr) throws DatabaseException;
}
