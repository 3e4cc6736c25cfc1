package com.daldalix.daffodildb.grammar;

/**
 * Marks the classes that build or make up a parse graph: the grammar parsers and the rule nodes.
 */
public interface GrammarBuilder {
}
