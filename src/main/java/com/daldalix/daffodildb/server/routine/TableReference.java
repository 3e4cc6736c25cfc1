/*
 * Represents a table name with an optional leading reserved word and answers name lookups for it.
 * The catalog, table and identifier names all come from the wrapped table identifier, and getKind
 * always reports Keywords.TABLE. run returns null, so callers get the information through the
 * getters rather than by evaluating the node.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.constant.Keywords;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;

public class TableReference implements DbObject,TableNameSpec{

/**
 * Deep copy; the optional word stays null in the copy when it is absent.
 */
public Object clone() throws CloneNotSupportedException
{
    ReservedWord word=null;
    if(_OptSRESERVEDWORD12065439221!=null)
	word = (ReservedWord) _OptSRESERVEDWORD12065439221.clone();
    TableIdentifier tableIdentifier = (TableIdentifier) _tablename0.clone();
    TableReference tableReference = new TableReference();
    if(_OptSRESERVEDWORD12065439221!=null)
	tableReference._OptSRESERVEDWORD12065439221 = word;
    tableReference._tablename0 = tableIdentifier;
    return tableReference;
}
  public TableIdentifier _tablename0;
  public ReservedWord _OptSRESERVEDWORD12065439221;

  public String toString()
  {
      StringBuffer sb = new StringBuffer();
      if (_OptSRESERVEDWORD12065439221!=null)
      {
          sb.append("  ");
          sb.append(_OptSRESERVEDWORD12065439221.toString());
      }
      sb.append("  ");
      sb.append(_tablename0.toString());
      return sb.toString().trim();
  }

  /**
   * Returns null for any argument and does not evaluate the table name.
   */
  public Object run(Object applicable) throws DatabaseException
  {
    return null;
  }

    public Object getCatalog() throws DatabaseException
    {
    	return _tablename0.getCatalogName();
    }



    public Object getName() throws DatabaseException
    {
    	return _tablename0.getTableName();
    }


    public Object getIdentifier() throws DatabaseException
    {
	return _tablename0.getIdentifierName();
    }
    public String getKind()
    {
        return Keywords.TABLE;
    }

}
