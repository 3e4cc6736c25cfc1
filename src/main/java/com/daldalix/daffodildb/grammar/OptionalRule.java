/*
 * Works the same way as OptionalHashedRule but on a plain QueryNode. A failure of the first child
 * becomes null, and a match rejected by isValid restores the saved position and also yields null.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

public class OptionalRule extends QueryNode {

    OptionalRule(ClassLoader classloader){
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
           return "OPR ["+label+"]";
  }

    public void reset() {
        DebugUtils.traceMessage("Displaying Rules Optional " + label);
        for (int i = 0; i < children.length; i++) {
            DebugUtils.traceMessage(((QueryNode) children[i]).getLabel());
        }
    }


}
