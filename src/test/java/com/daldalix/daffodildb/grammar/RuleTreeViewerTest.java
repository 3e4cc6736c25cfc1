/*
 * Opens RuleTreeViewer windows on a real display and inspects their Swing trees. One test goes
 * through main, whose tree must be a single chain of nodes; the other goes through the parser with
 * QueryNode.debugView set and looks for a rule trace of a select. Both find their window by
 * scanning Frame.getFrames and dispose it in a finally block.
 */
package com.daldalix.daffodildb.grammar;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Assume;
import org.junit.Test;

public class RuleTreeViewerTest {

  /** Needs a display (e.g. Xvfb); skipped when headless. */
  @Test
  public void mainShowsItsRuleTree() throws Exception {
    // Assume makes the test skipped rather than failed when there is no screen.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    RuleTreeViewer.main(new String[0]);
    RuleTreeViewer viewer = null;
    // main returns nothing, so the window is found among all frames. isDisplayable passes over
    // frames already disposed.
    for (Frame f : Frame.getFrames())
      if (f instanceof RuleTreeViewer && f.isDisplayable())
        viewer = (RuleTreeViewer) f;
    assertNotNull(viewer);
    try {
      assertTrue(viewer.isShowing());
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) viewer.tree.getModel().getRoot();
      StringBuilder path = new StringBuilder(String.valueOf(node.getUserObject()));
      // Each level must have exactly one child, so the path string spells out the whole tree.
      while (node.getChildCount() > 0) {
        assertEquals(1, node.getChildCount());
        node = (DefaultMutableTreeNode) node.getChildAt(0);
        path.append('/').append(node.getUserObject());
      }
      assertEquals("*/A/B/d/d/e", path.toString());
      assertTrue(viewer.tree.isShowing());
    }
    finally {
      viewer.dispose();
    }
  }

  /** With debugView on, parsing a select opens the viewer on the trace of its rules. */
  @Test
  public void debugViewTracesTheParseOfASelect() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    ObjectRegistry.grammar();
    QueryNode.debugView = true;
    try {
      ObjectRegistry.parseQuery("select a from t");
    }
    finally {
      // The flag is static, so it is reset in finally to keep later parses from opening viewers.
      QueryNode.debugView = false;
    }
    RuleTreeViewer viewer = null;
    // The title ends with the parsed text, which picks out this query's window from any others.
    for (Frame f : Frame.getFrames())
      if (f instanceof RuleTreeViewer && f.isDisplayable()
          && f.getTitle().endsWith("--- select a from t"))
        viewer = (RuleTreeViewer) f;
    assertNotNull(viewer);
    try {
      assertTrue(viewer.isShowing());
      DefaultMutableTreeNode root = (DefaultMutableTreeNode) viewer.tree.getModel().getRoot();
      boolean traced = false;
      for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements(); ) {
        String text = String.valueOf(((DefaultMutableTreeNode) e.nextElement()).getUserObject());
        // Passes if any node anywhere in the tree marks the query specification rule as
        // successful.
        traced |= text.startsWith("query specification - ") && text.contains(" Successful ");
      }
      assertTrue(traced);
    }
    finally {
      viewer.dispose();
    }
  }
}
