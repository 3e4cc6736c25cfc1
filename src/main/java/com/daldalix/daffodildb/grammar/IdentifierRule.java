/*
 * Reads an identifier after skipping leading whitespace: a run of ASCII letters, digits and
 * underscores that does not start with a digit. On success it returns the text and leaves
 * context.position just past it. It fails on a leading digit, at end of input, or when the run is
 * empty.
 */
package com.daldalix.daffodildb.grammar;

public class IdentifierRule extends QueryNode {

  IdentifierRule(ClassLoader classLoader) {
    super(classLoader);
    this.key = this.label;
  }

  Object evaluate(ParseContext context) {
    int old = context.position;
    int i = old;
    char [] chars = context.chars;
    int len = chars.length;
    while (i<context.chars.length) {
      if (Character.isSpaceChar(chars[i]) ||
          Character.isWhitespace(chars[i]) ||
          chars[i] ==' '||chars[i] == '\n' || chars[i] == '\t'||
          chars[i] == '\r' || chars[i] == '\n')
       i++;
      else
        break;
     }
     // an identifier may not start with a digit
     if (i < len && isDigit(chars[i]))
       return context.failure;

     old = i;

    if (old < len) {
      StringBuffer sb = new StringBuffer();
      char ch;
      while (old<len) {
        ch = chars[old];
        if (!isDigit(ch) && !isLetterOrUnderscore(ch)) {
          // For "  ab1 x" read from 0, the scan stops at the space at index 5, sets position 5 and
          // returns "ab1". For "  ," it sets position 2 and fails.
          context.position=old;
          if (sb.length()==0) return context.failure;
          return sb.toString();
        }
        sb.append(ch);
        old++;
      }
      context.position = old;
      if (sb.length() == 0) return context.failure;
      return sb.toString();
    }
    return context.failure;
}

  public void reset(){
    for (int i=0;i<children.length;i++){
    }
  }
  private boolean isDigit(char ch){
    boolean flag = false;
    if (ch>='0'&& ch<='9')
      flag= true;
    return flag;
  }

  private boolean isLetterOrUnderscore(char ch){
    boolean flag = false;
    if ((ch>='A'&& ch<='Z') || (ch>='a'&& ch <= 'z') || (ch == '_'))
      flag= true;
    return  flag;
  }

}
