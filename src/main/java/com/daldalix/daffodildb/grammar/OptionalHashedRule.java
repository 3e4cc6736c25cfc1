/*
 * Makes its single child optional on a cached node. A failing child, or a match that isValid
 * rejects, yields null instead of a failure, so the enclosing rule can go on. A rejected match
 * also rewinds the position to where it started, and reset only traces the child labels.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

public class OptionalHashedRule extends CachedQueryNode {

    public OptionalHashedRule(ClassLoader classloader){
        super(classloader);
    }

  Object evaluate(ParseContext pc){
      int pos=pc.position;
      QueryNode node=(QueryNode)children[0];
      Object val=node.run(pc);
      if(val instanceof ParseFailure)
          return null;
                        if(isValid(pc))
                            return val;
                          else
        {pc.position=pos;
             return null;}


  }

  public String toString(){
           return "OPRWithHashMap ["+label+"]";
  }

    public void reset() {
        DebugUtils.traceMessage("Displaying Rules Optional " + label);
        for (int i = 0; i < children.length; i++) {

            DebugUtils.traceMessage(((QueryNode) children[i]).getLabel());
        }
    }


}
