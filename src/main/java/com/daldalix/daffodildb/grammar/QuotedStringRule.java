/*
 * Matches a quoted string literal after skipping leading whitespace, using a single or double
 * quote as chosen at construction. On success it moves pc.position past the closing quote and
 * returns the text between the quotes. On failure pc.position is left unchanged.
 */
package com.daldalix.daffodildb.grammar;

public class QuotedStringRule extends QueryNode{
  boolean singleQuote;
    QuotedStringRule(boolean singleQuote,ClassLoader classloader){
        super(classloader);
        this.singleQuote=singleQuote;
        key = label;
    }

  Object evaluate(ParseContext pc){
    // Scanning uses a local copy of the position, so only a completed literal moves pc.position.
    int position=pc.position;
    char[] text = pc.chars;
    int textLength = text.length;
    char quotechar = singleQuote ? '\'' : '"';

      char chr;
      while(position<pc.chars.length )
      {chr=text[position];
         if(!(Character.isSpaceChar(chr)||Character.isWhitespace(chr)
           ||chr==' '||chr=='\n'||chr=='\t'||chr=='\r'||chr=='\n'))
              {
                   break;
              }
              else {
                position++;
              }
      }
        if (position==pc.chars.length)
            return pc.failure;

        char ch = text[position];

        if (ch != quotechar) return pc.failure;
        position++;
        StringBuffer accum = new StringBuffer();
            // a doubled quote character stands for one quote inside the string
            while (position < textLength) {
                ch = text[position];
                if (ch == quotechar) {
                    position++;
                    // Example: input 'it''s' yields it's, and the position ends after the last
                    // quote. A quote that is the last input character closes the string.
                    if (position >= textLength || text[position] != quotechar) {
                        pc.position = position;
                        return accum.toString();
                    } else {
                        accum.append(text[position]);
                        position++;
                    }
                } else {
                    accum.append(text[position]);
                    position++;
                }
            }
        // Reaching the end of the input with no closing quote fails.
        return pc.failure;
    }

    public void reset(){
        for(int i = 0; i < children.length; i++){
        }
    }

}
