/*
 * Computes one value from an array of IndexInfo row ids and an array of RowSet objects;
 * implementations must be Serializable.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.predicate3.IndexInfo;
import com.daldalix.daffodildb.server.datasystem.record.RowSet;

import java.io.Serializable;

public interface ValueEvaluator extends Serializable {

  Object evaluate(IndexInfo[] rowIds , RowSet[] rdas) throws DatabaseException;
}
