package com.daldalix.daffodildb.grammar;

/**
 * SQL text of a parse node: the text of its parts in source order, blank-separated. Absent
 * (null) parts are left out and arrays of repeated parts are spelled item by item.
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
        sb.append(parts[i]);
      }
    }
  }
}
