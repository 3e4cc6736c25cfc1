/*
 * Holds the four plan values fixed at construction. toString walks the tree depth first through
 * append, which uses only the PlanMetaData interface, so children of other implementations print
 * too.
 */
package com.daldalix.daffodildb.metadata;

/**
 * One node of an explained plan. toString gives the tree, a node a line, children indented.
 */
public class SimplePlanMetaData implements PlanMetaData {

  private final String name;
  private final PlanMetaData[] children;
  private final String condition;
  private final String order;

  public SimplePlanMetaData(String name, PlanMetaData[] children, String condition, String order) {
    this.name = name;
    // A null children array becomes an empty one, so append can loop over a leaf's children
    // without a null check.
    this.children = children == null ? new PlanMetaData[0] : children;
    this.condition = condition;
    this.order = order;
  }

  public String getName() {
    return name;
  }

  public PlanMetaData[] getChildren() {
    return children;
  }

  public String getCondition() {
    return condition;
  }

  public String getOrder() {
    return order;
  }

  public String toString() {
    StringBuffer text = new StringBuffer();
    append(this, "", text);
    return text.toString();
  }

  /**
   * Writes the node's line, then each child one level deeper with two more spaces of indent. For
   * example, a root "Scan" with condition "a>1" and one child "Index" gives "Scan [condition:
   * a>1]" and then "  Index", each ending in a newline.
   */
  private static void append(PlanMetaData node, String indent, StringBuffer text) {
    text.append(indent).append(node.getName());
    if (node.getCondition() != null)
      text.append(" [condition: ").append(node.getCondition()).append(']');
    if (node.getOrder() != null)
      text.append(" [order: ").append(node.getOrder()).append(']');
    text.append('\n');
    PlanMetaData[] children = node.getChildren();
    for (int i = 0; i < children.length; i++)
      append(children[i], indent + "  ", text);
  }
}
