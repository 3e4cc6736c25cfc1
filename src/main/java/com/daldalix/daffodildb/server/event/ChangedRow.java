package com.daldalix.daffodildb.server.event;

/**
 * One row another session changed, as the server tells a listening client: the kind of change
 * (INSERT for a row that came in, UPDATE, DELETE for a row that went out) and the row's values
 * (the new ones, the old ones for DELETE), user columns only.
 */
public class ChangedRow implements ColumnValue {
  public static final String INSERT = "INSERT", UPDATE = "UPDATE", DELETE = "DELETE";

  private String kind;
  private Object[] values;

  public ChangedRow(String kind, Object[] values) {
    this.kind = kind;
    this.values = values;
  }

  public String getKind() {
    return kind;
  }

  public Object[] getValues() {
    return values;
  }
}
