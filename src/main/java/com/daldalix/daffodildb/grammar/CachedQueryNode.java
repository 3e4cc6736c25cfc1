/*
 * Memoizes a grammar rule's result for each input position, so that backtracking reuses earlier
 * work instead of evaluating the rule again. run keys each attempt on the rule label, the start
 * position and ctx.scope. It stores the outcome and the position reached in ctx.memo, and on a
 * later hit it restores that position and returns the stored value. Failures are stored too, and a
 * failure always leaves ctx.position at the start. When debugView is on, each attempt adds a node
 * to ctx.viewer and later labels it as a success or a failure, noting whether it came from the
 * memo.
 */
package com.daldalix.daffodildb.grammar;

import java.io.Serializable;

public abstract class CachedQueryNode extends QueryNode implements Serializable {
  CachedQueryNode(ClassLoader loader) {
      super(loader);
  }

  Object run(ParseContext ctx) {
    int start = ctx.position;

    if (debugView) {
      ctx.beginTrace();
      traceStart(ctx);
    }

    // The same rule at the same position but in a different scope gets its own memo entry.
    RuleKey key = new RuleKey(label.intern(), start, ctx.scope);
    Object ret = lookupCached(ctx, key);
    if (ret != null) {

      if (ret instanceof ParseFailure){
        // lookupCached has moved the position to where the failed attempt stopped, and a failure
        // must consume nothing, so the position is put back to start.
        ctx.position = start;
        if(debugView)
          traceFailedCached(ctx, false);
      }
      else if(debugView)
        traceSucceededCached(ctx, start, ctx.input, false);

      if (debugView)
        ctx.endTrace();

          return ret; //FROM HASHMAP
        }

    ret = evaluate(ctx);

    if (ret instanceof ParseFailure) {
      // Entries are always the pair [result, end position], which is the layout lookupCached reads
      // back.
      Object[] val = new Object[2];
      val[0] = ret;
      val[1] = new Integer(ctx.position);
      ctx.memo.put(key, val);
      ctx.position = start;

      if(debugView){
        traceFailedCached(ctx, true);
        ctx.endTrace();
      }

      return ret; //failed
    }

    if (ret instanceof Object[]) {
      // The memo holds the built object rather than the raw child array, so a later hit returns
      // that same object.
      ret = instantiate( (Object[]) ret);
    }

    Object[] val = new Object[2];
    val[0] = ret;
    val[1] = new Integer(ctx.position);
    ctx.memo.put(key, val);

    if(debugView){
      traceSucceededCached(ctx, start, ctx.input, true);
      ctx.endTrace();
    }

    return ret;
  }

  private Object lookupCached(ParseContext ctx, RuleKey key) {
    Object value=null;
    if ( (value = ctx.memo.get(key)) != null) {
      Object[] result = (Object[]) value;;
      // Integer.hashCode returns the wrapped int, so this recovers the stored end position, for
      // example 7 from new Integer(7).
      ctx.position = result[1].hashCode();
      return result[0];
    }
    return null;
  }

  private void traceStart(ParseContext ctx) {
    ctx.treeNode = ctx.viewer.addChildNode(
        ctx.treeNode, label + " - " + ctx.scope +ctx.depthSuffix()+ "   Running " + ctx.position);
  }

  private void traceFailedCached(ParseContext ctx, boolean mapped){
    String userObject;
    if(mapped)
     userObject = label + " - " + ctx.scope +ctx.depthSuffix()+ " Failed " +
        ctx.position;
    else userObject = label + " - " + ctx.scope + ctx.depthSuffix()+" Failed From HashMap  "+ctx.position;
    ctx.treeNode.setUserObject(userObject);

  }

  private void traceSucceededCached(ParseContext ctx, int start, String input,
                              boolean mapped) {
    // The text starts with the end position, followed by the consumed tokens' class names when
    // parsing tokens, or by the consumed characters when parsing raw text.
    String tokens = "" + ctx.position;

    if(ctx.tokens != null) {
      for(int i = start; i < ctx.position; i++) {
        tokens = tokens + ctx.tokens[i].getClass().getName();
      }
    }
    else {
      tokens += input.substring(start, ctx.position) + "]";
    }

    String userObject;
    if(mapped) {
      userObject = label + " - " + ctx.scope + ctx.depthSuffix()+" Successful [" + tokens + "]";
    }
    else {
      userObject = label + " - " + ctx.scope + ctx.depthSuffix()+
          " Successful From HashMap [" +
          tokens + "]";
    }
    ctx.treeNode.setUserObject(userObject);
  }
}
