package com.daldalix.daffodildb.server.expression;

/**
 * A token of the SQL tokenizer. toString() is its text. The statement parse names a token by its
 * text when typeCode() is 1 (reserved word) or 2 (non-reserved word), and by its class otherwise;
 * 3 marks a regular identifier and 4 a delimited one.
 */
public interface TypedValue {

  int typeCode();
}
