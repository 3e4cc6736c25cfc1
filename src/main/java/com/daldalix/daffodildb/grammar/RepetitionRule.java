/*
 * Matches its single child rule one or more times, stopping when the child fails, consumes nothing
 * or the input is used up. It returns the collected matches as an array typed by the child's class
 * name, inside a one-element Object array. evaluate fails if the first match fails or that class
 * cannot be loaded; reset only traces labels.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.utils.DebugUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class RepetitionRule extends QueryNode {

  RepetitionRule(ClassLoader classLoader) {
    super(classLoader);

  }
  public String toString(){
    return "" + label;
  }


    Object evaluate(ParseContext context) {
      QueryNode query = (QueryNode) children[0];
      int old;
      Object values = query.run(context);
      if (values instanceof ParseFailure) {
        return context.failure;
      }
      ArrayList al = new ArrayList();
      while (true) {
        old = context.position;
        al.add(values);
        if (context.position < context.input.length()) {
          values = query.run(context);
          if (values instanceof ParseFailure) {
            break;
          }
          // A later match that consumed nothing ends the loop without being added, so a child that
          // can match empty input cannot loop forever.
          if (context.position == old) {
            break;
          }
        } else {
          break;
        }
      }

    try {
      // the result array is typed by the repeated rule's return class
      Object array = Array.newInstance(loader.loadClass(query.className), al.size());
      array = al.size()>0 ? al.toArray((Object[])array) : null;
      return new Object[] {
          array};
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return context.failure;
 }

public void reset(){
  DebugUtils.traceMessage("Diplaying Rule For Repetitive " + label);
  for (int i=0;i<this.children.length;i++){
    DebugUtils.traceMessage(((QueryNode)children[i]).getLabel());
  }
}
}
