/*
 * Base of a grammar rule tree that parses text in two passes and turns each successful match into
 * an object of a class named after the rule. execute and executeAll first split the input into
 * tokens by running the tokenizer rule over the characters, then run this rule over the token
 * stream held in a ParseContext. Subclasses supply evaluate, and run wraps it: on failure it
 * resets the position, and it passes any Object[] of child values to instantiate. instantiate
 * loads the rule's class and assigns each value to the field named by setChildren or initialize.
 * The static debugView flag, shared by all nodes, mirrors each attempt into a RuleTreeViewer
 * window.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.expression.TypedValue;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

public abstract class QueryNode implements Serializable,GrammarBuilder {
  /**
   * Child rules or terminal strings; their indexes line up with fieldNames and fields.
   */
  Object[] children;
  String label;
  /**
   * Identity used by equals and hashCode, compared ignoring case; label plays no part there.
   */
  String key;
  /**
   * When set, instantiate fills this one object on every match instead of creating a new one.
   */
  Object instance;
  Class targetClass;
  String className;
  static char[] delimiters={'(',',',' ',')','[',']',
                            ';',
                             '\n',   // Line feed
                              '\t',    //Horizontal tab
                             '.','\''};
  Object holder;
  boolean disabled=false;
  /**
   * Static, so switching tracing on or off affects every rule tree at once; tokenize relies on
   * this to silence the tokenizer.
   */
  public static boolean debugView = false;
  /**
   * tokenizer
   */
  QueryNode tokenizer;
  Object[] fieldNames;
  /**
   * Reflected Field objects for fieldNames, resolved on the first instantiate and reused
   * afterwards.
   */
  Object[] fields;
  static long nextId=0;
  HashMap cache;
  ClassLoader loader;

  QueryNode(ClassLoader newloader) {
    this.loader = newloader;
  }

  /**
   * Names one field per child as "_" + child label + index, so children labelled a and b give _a0
   * and _b1. A single child is named after this rule's own label, as "_" + label + "0". An
   * EndOfInputRule with one item uses that item's text instead. No names are built while label is
   * still null.
   */
  public void setChildren(ArrayList list) {
    children = list.toArray();
    if (this instanceof EndOfInputRule && list.size() == 1) {
      fieldNames = new Object[1];
      fieldNames[0] = "_" + (String)list.get(0) + 0;
      return;
    }
    int i = 0;
    if (label != null) {
      int len = children == null ? 0 : children.length;
      fieldNames = new Object[len];
      for (int j = len - 1; j >= 0; j--) {
        Object ref = null;
        String fieldName = "";
        if (len == 1) {
          fieldName = "_" + label + "0";
        }
        else {
          QueryNode node = (QueryNode) children[j];
          if (node instanceof EndOfInputRule) {
            fieldName = "_" + ( (EndOfInputRule) node).ruleName + j;
          } else {
              fieldName = "_" + node.getLabel() + j;

          }
        }
        fieldNames[j] = stripSymbols(fieldName);
      }
      return;
    }

  }

  /**
   * Repeats the naming of setChildren with the given label, so it needs the children already set
   * to cover them all; the class to load is the label with symbols stripped.
   */
  public void initialize(String label,String className) {
   this.label=label;
   int len = children == null ? 0 : children.length;
   fieldNames = new Object[len];
   for (int i = len - 1; i >= 0; i--) {
     Object ref = null;
     String fieldName = "";
     if (len == 1){
       fieldName = "_" + this.label + "0";
     }
     else{
       QueryNode node = (QueryNode) children[i];
       if (node instanceof EndOfInputRule) {
         fieldName = "_" + ( (EndOfInputRule) node).ruleName + i;
       } else {
           fieldName = "_" + node.getLabel() + i;
       }
     }
     fieldNames[i] = stripSymbols(fieldName);
   }
   this.className = sanitizeName(this.label,className);
  }

  String sanitizeName(String label, String className) {
    StringBuffer buffer = new StringBuffer(100);
    buffer.append(stripSymbols(label));
    return buffer.toString();
  }

  String getLabel() {
    return label;
  }

  public Object[] getChildren() {
    return children;
  }

  /**
   * Runs this rule straight over characters from pos, with a fresh memo and no tokens, and returns
   * [result, end position as Integer]; tokenize uses this to read one token.
   */
  Object runWithTrace(String input, int pos, char[] cc) {
    ParseContext ctx = new ParseContext();
    ctx.memo = new HashMap();
    ctx.position = pos;
    ctx.input = input;
    ctx.cache = cache;
    ctx.nested = true;
    ctx.topLevel = false;
    ctx.chars = cc;

    if (debugView) {
      ctx.viewer = new RuleTreeViewer();

      ctx.viewer.setTitle(label + " --- " + input);
      ctx.viewer.show();

      ctx.treeNode = ctx.viewer.addChildNode(
          (DefaultMutableTreeNode) ctx.viewer.tree.getModel().getRoot(), label);
    }

    Object result = run(ctx);

    Object[] ret = new Object[2];
    ret[0] = result;
    ret[1] = new Integer(ctx.position);
    return ret;
  }

	/**
	 * Parses exactly one statement. ctx.position counts tokens, not characters, so the parse fails
	 * if any token is left over.
	 */
	public Object execute(String input) throws DatabaseException {

		if (input == null) {
			throw new DatabaseException("DSE8007", null);
		}

    ParseContext ctx = new ParseContext();
    ctx.memo = new HashMap();
    ctx.nested = false;
    ctx.topLevel = true;
    ctx.cache = cache;
    ctx.position = 0;
    ctx.input = input;
    ctx.failure.setInput(input);
    char cc[];
    ctx.chars = cc = input.toCharArray();

    // From here on ctx.position indexes ctx.tokens, while tokenPositions keeps each token's
    // starting character offset.
    Object ret[] = tokenize(input, cc);

    ctx.tokens = ( (Object[]) ret[0]);
    ctx.tokenPositions = (Object[]) ret[1];
    ctx.failure.errorIndex = -1;
    ctx.tokenNames = getTokenNames(ctx.tokens);

    if (debugView) {
      ctx.viewer = new RuleTreeViewer();

      ctx.viewer.setTitle(label + " --- " + input);
      ctx.viewer.show();

      ctx.treeNode = ctx.viewer.addChildNode(
          (DefaultMutableTreeNode) ctx.viewer.tree.getModel().getRoot(), label);
    }
    Object result = run(ctx);

    if (result instanceof ParseFailure) {
      throw (ParseFailure) result;
    }

    // For example, with 5 tokens and a match that stops at 3, the error is placed at token 3.
    if (ctx.position < ctx.tokens.length) {
      ctx.failure.setInput(input);
      // The first token left over is offending unless a rule failed further on.
      ctx.failure.setError(ctx.errorAt(ctx.position));
      throw ctx.failure;
    }

    return result;
  }

	/**
	 * Parses a run of statements from one input and returns their results in order; the memo is
	 * kept across statements, and its keys include the position.
	 */
	public Object executeAll(String input) throws DatabaseException {

		if (input == null) {
			throw new DatabaseException("DSENEW Query passed is null.", null);
		}

    ArrayList results=new ArrayList();

    ParseContext ctx=new ParseContext();
    ctx.memo = new HashMap();
    ctx.nested=false;
    ctx.topLevel=true;
    ctx.cache=cache;
    ctx.position=0;
    ctx.input=input;
    ctx.failure.setInput(input);
    char cc[];
    ctx.chars=cc=input.toCharArray();

    Object res[]=tokenize(input, cc);

    ctx.failure.errorIndex = -1;
    ctx.tokens=((Object[]) res[0]);
    ctx.tokenPositions=(Object[])res[1];
    ctx.tokenNames=getTokenNames(ctx.tokens);

    if(debugView) {
      ctx.viewer=new RuleTreeViewer();

      ctx.viewer.setTitle(label + " --- " + input);
      ctx.viewer.show();

      ctx.treeNode=ctx.viewer.addChildNode((DefaultMutableTreeNode)ctx.viewer.tree.getModel().getRoot(),label);
    }
    Object result=run(ctx);

    collectResults(result,ctx,results);

    return results.toArray();
  }

  /**
   * Runs the rule again from where the last match stopped until every token is used, adding one
   * level of recursion per statement. A failure with tokens left throws ctx.failure rather than
   * the returned failure. The last result is added unchecked, so with no tokens at all the single
   * result is returned whatever it is.
   */
  private void collectResults(Object result,ParseContext ctx,ArrayList results) throws DatabaseException {
    if(ctx.position<ctx.tokens.length) {
      if(result instanceof ParseFailure) {
        throw ctx.failure;
      }
      results.add(result);
      result=run(ctx);
      collectResults(result,ctx,results);
    }
    else results.add(result);
  }

  /**
   * Gives each token the name that grammar terminals match on. Tokens with TypedValue type code 1
   * or 2 are named "S" + upper-case text + that text's hashCode, and stripSymbols turns a negative
   * hash's minus sign into '_'. Every other token takes the simple name of its class after the
   * loader maps it, so the loader must be a ClassNameMapper and every token a TypedValue, or the
   * casts throw.
   */
  private char[][] getTokenNames(Object tkns[]) throws DatabaseException {
    char tn[][]=new char[tkns.length][];
    for(int i=0;i<tn.length;i++)
    {
      if(((TypedValue)tkns[i]).typeCode() == 1 || ((TypedValue)tkns[i]).typeCode() == 2){
        String sname = tkns[i].toString().toUpperCase();
        tn[i] = stripSymbols("S"+sname+sname.hashCode()).toCharArray();
      }else{
        String className=tkns[i].getClass().getName();
        className = ((ClassNameMapper)loader).mapName(className);

        tn[i]=className.substring(className.lastIndexOf(".")+1).toCharArray();
      }
    }
    return tn;
  }

  abstract Object evaluate(ParseContext ctx);
  abstract void reset();

  /**
   * Non-memoized counterpart of CachedQueryNode.run: a failure leaves ctx.position at start, an
   * Object[] of child values becomes a built instance, and any other value is returned as evaluate
   * gave it.
   */
  Object run(ParseContext ctx) {
    int start = ctx.position;

    if (debugView) {
      ctx.beginTrace();
      traceRunning(ctx);
    }

    Object ret = evaluate(ctx);
    if (ret instanceof ParseFailure) {
      ctx.position = start;

      if (debugView) {
        traceFailed(ctx, true);
        ctx.endTrace();
      }
      return ret; //failed
    }

    if (ret instanceof Object[]) {
      ret = instantiate( (Object[]) ret);
    }

    if (debugView) {
      traceSuccess(ctx, start, ctx.input, true);
      ctx.endTrace();
    }

    return ret;
  }

	/**
	 * Calls the tokenizer repeatedly, each time from the next non-blank character; each call
	 * returns a token and the character position after it. The result is [tokens, start offsets].
	 */
	private Object[] tokenize(String s, char cc[]) throws DatabaseException {

    ArrayList tkns=new ArrayList();
    ArrayList pos=new ArrayList();
    // Tracing is off while the input is split into tokens. debugView is static, so it is put back
    // afterwards for the token parse.
    boolean debug = debugView;
    debugView = false;
    System.currentTimeMillis();
    int p = 0;
    while ( p < s.length()) {
      // Blanks only part tokens: the tokenizer's terminals skip none.
      if (Character.isWhitespace(cc[p])) {
        p++;
        continue;
      }
      Object token = null;
      int start = p;
      Object result[]=(Object[])tokenizer.runWithTrace(s, p, cc);
      token = result[0];
      p = result[1].hashCode();

      // A tokenizer failure aborts the whole parse; if the failure has no message, the character
      // at its error index is used as the message.
      if (token instanceof ParseFailure) {
        ParseFailure pf=(ParseFailure)token;
        pf.setInput(s);
        if (pf.message == null) {
          pf.message = "" + cc[pf.errorIndex];
        }
        // Restored before throwing so that a failed tokenize does not leave tracing off.
        debugView = debug;
        throw pf;
      }

      // A null token consumes its characters but adds nothing, so that text drops out of the token
      // stream.
      if (token != null) {
        tkns.add(token);
        pos.add(new Integer(start));
      }
    }
    debugView = debug;
    Object[] ret = new Object[2];
    ret[0]=tkns.toArray();
    ret[1]=pos.toArray();
    return ret;
  }


  public Object getValue(){
    return null;
  }

  public Object getResult(){
    return null;
  }

  public Object resolve(String fieldName,Stack stack){
    return null;
  }

  public Object resolveAlternate(String fieldName, Stack stack){
    return null;
  }



  /**
   * The new node becomes the current one, so nested rule attempts appear beneath it.
   */
  private void traceRunning(ParseContext ctx) {
     ctx.treeNode = ctx.viewer.addChildNode(
         ctx.treeNode, label + " - " + ctx.scope +ctx.depthSuffix()+ "   Running " + ctx.position);
  }

  private void traceFailed(ParseContext ctx, boolean mapped) {
    String userObject;
    if(mapped)
     userObject = label + " - " + ctx.scope + ctx.depthSuffix()+" Failed ["+

          ctx.position + "]"+"] RETURN TYPE : "+ctx.failure.returnType;
    else userObject = label + " - " + ctx.scope + ctx.depthSuffix()+" Failed From HashMap  "+ctx.position;
    ctx.treeNode.setUserObject(userObject);
  }

  private void traceSuccess(ParseContext ctx, int start, String input,
                            boolean mapped) {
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

   /**
    * Loads the class once and caches it in targetClass, reuses the shared instance when one is
    * set, and stores each child value into the field with the same index, from last to first. Any
    * Exception from reflection is rethrown wrapped in a RuntimeException. The parameter shadows
    * the field; this.children only decides whether the rule has fields at all.
    */
   Object instantiate(Object[] children) {
    Object inst = null;
    int idx = children.length - 1;
    try {
      if (targetClass == null){
          try{
        targetClass = loader.loadClass(className);
          }catch(NoClassDefFoundError e){
          // Prints the class name and the stripped label before rethrowing, to show which rule's
          // class could not be defined.
          System.out.println("   "+className+"      "+stripSymbols(label));
          throw e;
          }
      }

      inst = instance == null ? targetClass.newInstance() : instance;
      if (this.children == null)
        return inst;
      if (fields == null) {
        // The field count is taken from this first call's value count, and later calls use the
        // same cached array.
        resolveFields(idx);
      }
      while (idx >= 0) {
        ( (Field) fields[idx]).set(inst, children[idx]); //assuming all values as object
        idx--;

      }
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return inst;
  }

   /**
    * Looks up the declared field for each name from idx down to 0. On any error the stack trace is
    * printed and fields stays null, so the next instantiate tries the lookup again.
    */
   private void resolveFields(int idx) {
     try {
       Object[] temp = new Object[idx + 1];
       while (idx >= 0) {

         temp[idx] = targetClass.getDeclaredField((String) fieldNames[idx]);
         
         idx--;
       }
       fields = temp;
     }
     catch (Exception e) {
       e.printStackTrace();
     }
  }


  /**
   * Trims the label, turns '-' into '_', and drops spaces, colons, parentheses, backslashes and
   * single quotes, so " select-list (x) " becomes "select_listx".
   */
  private String stripSymbols(String label) {
    char[] cc = label.trim().toCharArray();
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < cc.length; i++) {
      if (cc[i] == '-')
        buffer.append('_');
      else if(cc[i]!=' ' && cc[i]!=':' && cc[i]!='(' && cc[i]!=')' && cc[i]!='\\' && cc[i]!='\'')
      buffer.append(cc[i]);

    }
    return buffer.toString();
  }

  /**
   * Opens a window showing this rule's children as a tree; the set passed down collects every
   * label already drawn.
   */
  public void showTree() {

    ArrayList set=new ArrayList();
    RuleTreeViewer viewer=new RuleTreeViewer();
    viewer.setTitle(label);
    viewer.show();

    addTreeNodes(set,this,viewer.addChildNode((DefaultMutableTreeNode)viewer.tree.getModel().getRoot(),label),viewer);
  }

  int depth=0;

  /**
   * Lists children last to first, prefixing each label by its rule type. depth belongs to the node
   * showTree was called on and counts the current nesting. A label already seen stops expanding
   * only past level 10, so repeats above that are drawn in full while a cyclic grammar is still
   * cut off.
   */
  private void addTreeNodes(ArrayList set,QueryNode qn,DefaultMutableTreeNode parent,RuleTreeViewer viewer) {
    int limit=qn.children==null?-1:qn.children.length-1;
    depth++;
    for(int i=limit;i>=0;i--) {

      String nlabel="";
      Object o=qn.children[i];
      String label;
      QueryNode child=null;

      // String children are terminals, shown as they are and with nothing beneath them.
      if(o instanceof String) label=nlabel+o;
      else {

        child=(QueryNode)o;
        if(child instanceof PrefixChoiceRule) {
          nlabel="Or_";
        }
        else if(child instanceof UnionNode) {
          nlabel="Union_";
        }
        else if(child instanceof CharStringRule)
          nlabel="Simple_";
        else if(child instanceof ChoiceRule)
          nlabel="OrH_";
        else if(child instanceof KeywordRule2)
          nlabel="UnionH_";
        else if(child instanceof CharStringHashRule)
          nlabel="SimpleH_";
        label=nlabel+child.getLabel();
      }
      //check infinite loop
      if(depth>10 && set.contains(label)) {
        DefaultMutableTreeNode child1=viewer.addChildNode(parent,label+" : Already Exists");
      } else {
        DefaultMutableTreeNode child1=viewer.addChildNode(parent,label);
        set.add(label);
        if(child!=null)
        addTreeNodes(set,child,child1,viewer);
      }
    }
    depth--;
 }

 public boolean isValid(ParseContext ctx){
   return true;
 }


 /**
  * Uses the same prefixes as addTreeNodes for three of its rule types; any other type keeps the
  * bare label.
  */
 public String labelOf(QueryNode qn) {
   String label=qn.getLabel();
   if(qn instanceof PrefixChoiceRule) {
     label="Or_"+label;
   }
   else if(qn instanceof UnionNode)
     label="Union_"+label;
  else if(qn instanceof CharStringRule)
    label="Simple_"+label;
   return label;
 }

 public String toString() {
   return label;
 }

 /**
  * Two nodes whose keys are both null count as equal.
  */
 public boolean equals(Object o) {
  if (!(o instanceof QueryNode)) return false;
  String other = ((QueryNode) o).key;
  return key == null ? other == null : key.equalsIgnoreCase(other);
 }

 /**
  * Folding each character through upper and then lower case keeps this consistent with
  * equalsIgnoreCase: "Ab" and "aB" both give 31*(31+97)+98 = 4066. A null key hashes to 1.
  */
 public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		if (key != null) {
			for (int i = 0; i < key.length(); i++)
				result = PRIME * result + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
		}

   return result;
 }

}
