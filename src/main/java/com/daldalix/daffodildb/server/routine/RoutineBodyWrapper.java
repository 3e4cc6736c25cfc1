/*
 * Holds one routine body and forwards evaluation and parameter lookup to it, so the body can act
 * as a block node; clone copies the body instead of sharing it.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;

public class RoutineBodyWrapper implements DbObject,BlockNode{

  public RoutineBody _SQLroutinebody0;

	public Object clone() throws CloneNotSupportedException {
	  RoutineBody x=(RoutineBody)_SQLroutinebody0.clone();
	  RoutineBodyWrapper p=new RoutineBodyWrapper();
    p._SQLroutinebody0=x;
	  return p;
	}

  public Object evaluate(Object container)throws DatabaseException {
    return _SQLroutinebody0.evaluate(container);
  }

  public StatementBlock[] getParameters()throws DatabaseException{
    return _SQLroutinebody0.getParameters();
  }

  /**
   * A null body prints as the text null after the single leading space.
   */
  public String toString(){
    return new StringBuffer().append(" ").append(_SQLroutinebody0).toString();
  }




}
