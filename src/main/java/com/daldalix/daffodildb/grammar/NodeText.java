package com.daldalix.daffodildb.grammar;

import com.daldalix.daffodildb.server.expression.TypedValue;

/**
 * SQL text of a parse node: the text of its parts in source order, blank-separated. Absent
 * (null) parts are left out, arrays of repeated parts are spelled item by item and a name (a
 * String part) as an identifier.
 */
public final class NodeText {

  private NodeText() {
  }

  public static String join(Object[] parts) {
    StringBuffer sb = new StringBuffer();
    append(sb, parts);
    return sb.toString();
  }

  private static void append(StringBuffer sb, Object[] parts) {
    for (int i = 0; i < parts.length; i++) {
      if (parts[i] instanceof Object[]) {
        append(sb, (Object[]) parts[i]);
      }
      else if (parts[i] != null) {
        if (sb.length() > 0) {
          sb.append(' ');
        }
        sb.append(parts[i] instanceof String ? identifier((String) parts[i]) : parts[i]);
      }
    }
  }

  /**
   * The text of a name: the name itself where the tokenizer reads it back as that regular
   * identifier (or non-reserved word), else the name in double quotes, inner quotes doubled.
   */
  public static String identifier(String name) {
    Object token = name.length() == 0 ? null : ((Object[]) ObjectRegistry.grammar().tokenizer
        .runWithTrace(name, 0, name.toCharArray()))[0];
    int code = token instanceof TypedValue ? ((TypedValue) token).typeCode() : 0;
    return (code == 2 || code == 3) && token.toString().equals(name) ? name :
        '"' + name.replace("\"", "\"\"") + '"';
  }
}
