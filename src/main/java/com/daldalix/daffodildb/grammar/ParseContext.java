package com.daldalix.daffodildb.grammar;

import java.util.HashMap;
import java.util.Stack;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * State of one parse. In the tokenizer, position counts characters of chars; in the statement
 * parse it counts tokens, and tokenPositions gives each token's character offset. value and label
 * carry a result that a left-recursive choice offers to its follower rules.
 */
public class ParseContext {
  HashMap memo;
  HashMap cache;
  int position;
  String input;
  char[] chars;
  boolean nested;
  boolean topLevel;
  boolean memoizing = true;
  boolean retry;
  RuleTreeViewer viewer;
  DefaultMutableTreeNode treeNode;
  ParseFailure failure = new ParseFailure();
  Object[] tokens;
  Object[] tokenPositions;
  char[][] tokenNames;
  String scope;
  Object value;
  String label;
  private final Stack traceNodes = new Stack();

  /** Remembers the trace node of the caller, so endTrace can go back to it. */
  void beginTrace() {
    traceNodes.push(treeNode);
  }

  void endTrace() {
    treeNode = (DefaultMutableTreeNode) traceNodes.pop();
  }

  String depthSuffix() {
    return " (" + traceNodes.size() + ")";
  }

  /**
   * Character offset of a position: the first character of the token at p, or the input length
   * past the last token.
   */
  int errorAt(int p) {
    if (tokens == null) {
      return p;
    }
    if (p >= tokenPositions.length) {
      return input.length();
    }
    return ((Integer) tokenPositions[p]).intValue();
  }
}
