/*
 * Holds a keyword with an optional preceding negating word, and copies, prints and evaluates them
 * as one unit. run prefixes the keyword's own result with "Not " when the negating word is
 * present.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.expression.ReservedWord;

public class NegatableKeyword implements DbObject {

public Object clone() throws CloneNotSupportedException
{
	ReservedWord notword=null;
	if(_OptSRESERVEDWORD12065439221!=null)
		notword = (ReservedWord) _OptSRESERVEDWORD12065439221.clone();
	
	// The keyword is mandatory, so it is cloned without a null check.
	ReservedWord keyword=(ReservedWord)_SRESERVEDWORD12065439220.clone();
	
	NegatableKeyword negatableKeyword = new NegatableKeyword();
	if(_OptSRESERVEDWORD12065439221!=null)
		negatableKeyword._OptSRESERVEDWORD12065439221 = notword;
	negatableKeyword._SRESERVEDWORD12065439220 = keyword;
	return negatableKeyword;
}
  public ReservedWord _SRESERVEDWORD12065439220;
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
          sb.append(_SRESERVEDWORD12065439220.toString());
      return sb.toString().trim();
  }

  public Object run(Object applicable) throws DatabaseException
  {
      // Only the presence of the negating word matters, not its text. For example, if the
      // keyword's run yields X, the result is "Not X", and otherwise just X.
      String notkeyword = _OptSRESERVEDWORD12065439221 == null ? "" : "Not ";
      return notkeyword+_SRESERVEDWORD12065439220.run(applicable);
  }
}
