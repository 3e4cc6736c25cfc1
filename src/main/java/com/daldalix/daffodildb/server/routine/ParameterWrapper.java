/*
 * Wraps one parameter-name node as a grammar object, with cloning, printing and evaluation all
 * going straight to that node.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.value.parameter.ParameterNameNode;

public class ParameterWrapper implements DbObject{
	public ParameterNameNode _SQLparametername0;

	public Object clone() throws CloneNotSupportedException {
	  ParameterNameNode y = (ParameterNameNode) _SQLparametername0.clone();
	  ParameterWrapper x= new ParameterWrapper();
	  x._SQLparametername0=y;
	  return x;
	}

	public String toString(){
	  StringBuffer buff=new StringBuffer();
	  buff.append("  ");
	  buff.append(_SQLparametername0.toString());
	  return buff.toString().trim();
	}

	 /**
	  * The container argument is ignored, and the name node is always evaluated with null.
	  */
	 public Object evaluate(Object container)throws DatabaseException{
	  return _SQLparametername0.evaluate(null);
	}

  /**
   * Concatenating with the empty string turns a null result into the text null.
   */
  public String evaluateAsString() throws DatabaseException {
    return _SQLparametername0.evaluate(null) + "";
  }

}
