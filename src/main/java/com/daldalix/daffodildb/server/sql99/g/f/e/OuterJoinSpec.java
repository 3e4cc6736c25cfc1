/*
 * Models an outer join type followed by an optional keyword; run turns both into one string, and
 * toString rebuilds the source text.
 */
package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.server.sql99.c.Keyword;
import com.daldalix.common.exception.DatabaseException;

/**
 *  <background>
 *  <code>
 *  : : =
 *         <outer join type>
 *      [
 *         OUTER ]
 *  </code>
 *  </background>
 */
public class OuterJoinSpec implements Evaluable, SqlElement {
  public Keyword _OptSRESERVEDWORD12065439220;
  public OuterJoinType _outerjoinkind1;

  public Object run(Object setter) throws DatabaseException {
    // The join type's run result is cast to String, so any other type fails with a
    // ClassCastException; the optional keyword's result is appended with no separator.
    String ret = (String) _outerjoinkind1.run(null);
    if(_OptSRESERVEDWORD12065439220!=null) ret+=(String)_OptSRESERVEDWORD12065439220.run(null);
    return ret;
  }
   public String toString(){
     StringBuffer sb = new StringBuffer();
     sb.append(" ");
     sb.append(this._outerjoinkind1);
     sb.append(" ");
     if(this._OptSRESERVEDWORD12065439220 != null)
     sb.append(this._OptSRESERVEDWORD12065439220);
     return sb.toString();
   }

  public Object clone() throws CloneNotSupportedException {
    OuterJoinSpec ojs = new OuterJoinSpec();
    // Only the optional keyword is null-checked; the join type is required, and if it is null
    // clone throws a NullPointerException.
    if(_OptSRESERVEDWORD12065439220 != null)
    ojs._OptSRESERVEDWORD12065439220 = (Keyword)_OptSRESERVEDWORD12065439220.clone();

    ojs._outerjoinkind1 = (OuterJoinType)this._outerjoinkind1.clone();
    return ojs;
  }


}
