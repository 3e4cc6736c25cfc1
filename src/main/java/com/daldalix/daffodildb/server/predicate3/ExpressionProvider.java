package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.core.ColumnProvider;
import com.daldalix.daffodildb.server.variable.DefaultOptions;

/**
 * What an execution context runs a source with (ExecutionContext.execute): the columns its rows
 * offer and the values bound for the run.
 */
public class ExpressionProvider {
  final ColumnProvider columns;
  final DefaultOptions options;

  public ExpressionProvider(ColumnProvider columns, DefaultOptions options) {
    this.columns = columns;
    this.options = options;
  }
}
