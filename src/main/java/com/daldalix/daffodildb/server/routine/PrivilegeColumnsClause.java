/*
 * Wraps a privilege column list and exposes its columns through both run and getPrivilegeColumns,
 * which return the same getColumns result. toString prints the list.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.predicate3.PrivilegeColumnList;

import java.util.ArrayList;

public class PrivilegeColumnsClause implements DbObject {

public Object clone() throws CloneNotSupportedException
{
	PrivilegeColumnList pColumnList = (PrivilegeColumnList) _privilegecolumnlist0.clone();
	PrivilegeColumnsClause privilegeColumnsClause = new PrivilegeColumnsClause();
	privilegeColumnsClause._privilegecolumnlist0 = pColumnList;
	// The list reference is shared with the copy rather than duplicated, unlike the column list
	// cloned above.
	privilegeColumnsClause.list = list;
	return privilegeColumnsClause;
}
  public PrivilegeColumnList _privilegecolumnlist0;
  ArrayList list;

  public String toString()
  {
      StringBuffer sb = new StringBuffer();
      sb.append("  ");
      sb.append(_privilegecolumnlist0.toString());
      return sb.toString().trim();
  }

  /**
   * Ignores applicable and gives the same result as getPrivilegeColumns.
   */
  public Object run(Object applicable) throws DatabaseException
    {
      return _privilegecolumnlist0.getColumns();
    }

    public ArrayList getPrivilegeColumns() throws DatabaseException  {
        return _privilegecolumnlist0.getColumns();
    }



}
