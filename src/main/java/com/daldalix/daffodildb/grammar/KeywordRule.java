/*
 * Matches one keyword at the parse position, ignoring case, after skipping whitespace, and
 * succeeds only when the keyword is followed by a delimiter or by the end of the input. On success
 * it moves the position past the keyword and returns a one-element array holding the matched text.
 * On failure it fills the shared pc.failure with a comparison code, which PrefixChoiceRule uses to
 * steer its binary search over sorted rules.
 */
package com.daldalix.daffodildb.grammar;

/*
 * Matches a keyword ignoring case; the keyword must be followed by a
 * delimiter or by the end of the input.
 */

public class KeywordRule extends EndOfInputRule {

    public KeywordRule(ClassLoader classloader){
        super(classloader);
    }

    Object evaluate(ParseContext pc) {
        int position;
          // Runs only when input remains and no value is pending in the context; otherwise it
          // fails at once.
          if (pc.position<pc.input.length()&&pc.value == null) {
              while(pc.position<pc.chars.length&&(Character.isSpaceChar(pc.chars[pc.position])||Character.isWhitespace(pc.chars[pc.position])
              ||pc.chars[pc.position]==' '||pc.chars[pc.position]=='\n'||pc.chars[pc.position]=='\t'||pc.chars[pc.position]=='\r'||pc.chars[pc.position]=='\n'))
          {
                                    pc.position++;
          }
              position = pc.position;
            char[] toparse = keywordChars;
            char[] text = pc.chars;
            // Only lowercase a to z in the input are shifted to uppercase before subtracting,
            // while the keyword characters are used as they stand. For example, input b against
            // keyword C becomes B minus C, which is -1.
            int match = compareKeywordIgnoreCase( text,toparse, pc.position);
            boolean delimiter = false;
            if (match == 0) {
                pc.position += ((String) holder).length();
                int endPos = pc.position;
                // The end-of-input test comes first, so isDelimiter never reads past the array.
                delimiter = pc.position > text.length - 1 ? false : isDelimiter(pc);
                if (delimiter) {
                    String result = new String(text, position, endPos - position).trim();
                    return new Object[]{result};
                }
                else if (pc.position == text.length) {
                     String result = new String(text, position, endPos - position).trim();
                     return new Object[]{result};
                 }
            }

            match = match > 0 ? 1 : match < 0 ? -1 : 0;
            // A full keyword match followed by a character that is not a delimiter rewinds the
            // position by the keyword length and reports code 2.
            if (!delimiter && match == 0) {
                pc.position -= ((String) holder).length();
                match = 2;
            }
         pc.failure.setCode(match);
         pc.failure.setError(
                    pc.errorAt(pc.position));

          return pc.failure;
    }
    else {

          pc.failure.setError(
                    pc.errorAt(pc.position));
          return pc.failure;
    }
 }

  private int compareKeywordIgnoreCase(char[] a, char[] q, int off) {
    int match = 0;
    for (int i = off, j = 0; i < a.length && j < q.length && match == 0; i++, j++) {
      if (a[i] >= 'a' && a[i] < 'z' + 1) {
        match = a[i] - ('a' - 'A') - q[j];
      }
      else {
    	match = a[i] - q[j];
      }
    }
    return match;
  }


      private boolean isDelimiter(ParseContext p){
        for (int i = 0; i < delimiters.length; i++) {
            if (p.chars[p.position] == delimiters[i]) {
                return true;
            }
        }
        return false;

    }
    public String toString(){
         return "  "+label;
     }

     public int hashCode() {
         return keyText.hashCode();
    }
}
