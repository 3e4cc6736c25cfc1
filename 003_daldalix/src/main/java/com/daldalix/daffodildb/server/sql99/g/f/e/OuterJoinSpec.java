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
  public Keyword optionalKeyword;
  public OuterJoinType outerJoinType;

  /**
   * Join type and OUTER keyword are concatenated with no separator; outerJoinType must be non-null
   * or this throws.
   */
  public Object run(Object setter) throws DatabaseException {
    String ret = (String) outerJoinType.run(null);
    if(optionalKeyword!=null) ret+=(String)optionalKeyword.run(null);
    return ret;
  }
   public String toString(){
     StringBuffer sb = new StringBuffer();
     sb.append(" ");
     sb.append(this.outerJoinType);
     sb.append(" ");
     if(this.optionalKeyword != null)
     sb.append(this.optionalKeyword);
     return sb.toString();
   }

  /**
   * A missing OUTER keyword stays null in the copy; the join type is always cloned and must be
   * present.
   */
  public Object clone() throws CloneNotSupportedException {
    OuterJoinSpec ojs = new OuterJoinSpec();
    if(optionalKeyword != null)
    ojs.optionalKeyword = (Keyword)optionalKeyword.clone();

    ojs.outerJoinType = (OuterJoinType)this.outerJoinType.clone();
    return ojs;
  }


}
