/*
 * Wraps one procedure statement as both a statement group and a routine body; evaluation runs that
 * statement with the given projection list, and the block names itself as its only parameter
 * block.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.SqlStatement;

import java.util.ArrayList;

public class StatementBlock implements DbObject, StatementGroup,
		RoutineBody {
	public SqlStatement _SQLprocedurestatement0;
	ArrayList statementList;

	/**
	 * Shallow copy: the clone shares the same statement object and the same cached list, so adding
	 * to one list shows in the other.
	 */
	public Object clone() throws CloneNotSupportedException {
		StatementBlock z = new StatementBlock();
		z._SQLprocedurestatement0 = _SQLprocedurestatement0;
		z.statementList = statementList;

		return z;
	}

	public String toString() {
		StringBuffer buff = new StringBuffer();
		buff.append(_SQLprocedurestatement0.toString());
		return buff.toString().trim();
	}

	public Object evaluate(Object projectionList)throws DatabaseException {
		return _SQLprocedurestatement0.evaluate(projectionList);
	}

	// built on first use; holds only this block's single statement
	public ArrayList getStatementList()throws DatabaseException{
		if (statementList != null)
			return statementList;
		statementList = new ArrayList(5);
		statementList.add(_SQLprocedurestatement0);
		return statementList;
	}

	/**
	 * As a routine body, the parameter list is a one-element array holding this block.
	 */
	public StatementBlock[] getParameters() throws DatabaseException{
		StatementBlock[] statementBlockArray = new StatementBlock[1];
		statementBlockArray[0] = this;
		return statementBlockArray;
	}

	public SqlStatement getStatement()throws DatabaseException{
		return _SQLprocedurestatement0;
	}
}
