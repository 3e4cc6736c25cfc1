/*
 * Thin wrapper around one password identifier. clone copies it deeply, and both run and toString
 * hand off to it unchanged, so this node adds no behaviour of its own.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.predicate.password.PasswordIdentifier;

public class PasswordClause implements DbObject {

public Object clone() throws CloneNotSupportedException
{
	PasswordIdentifier passwordIdentifier = (PasswordIdentifier) _passwordname0.clone();
	PasswordClause passwordClause = new PasswordClause();
	passwordClause._passwordname0 = passwordIdentifier;
	return passwordClause;
}
  public PasswordIdentifier _passwordname0;

  public Object run(Object applicable) throws DatabaseException
  {
      return _passwordname0.run(applicable);
  }

  public String toString()
  {
      return _passwordname0.toString();
  }
}
