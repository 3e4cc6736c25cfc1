package com.daldalix.daffodildb.grammar;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Assume;
import org.junit.Test;

public class RuleTreeViewerTest {

  /** Needs a display (e.g. Xvfb); skipped when headless. */
  @Test
  public void mainShowsItsRuleTree() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    RuleTreeViewer.main(new String[0]);
    RuleTreeViewer viewer = null;
    for (Frame f : Frame.getFrames())
      if (f instanceof RuleTreeViewer && f.isDisplayable())
        viewer = (RuleTreeViewer) f;
    assertNotNull(viewer);
    try {
      assertTrue(viewer.isShowing());
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) viewer.tree.getModel().getRoot();
      StringBuilder path = new StringBuilder(String.valueOf(node.getUserObject()));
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
}
