package com.daldalix.daffodildb.server.sql99.rowset;

import java.util.ArrayList;

/**
 * The rows a statement has changed, kept in the order they were added, with the row that gives
 * their layout.
 */
public class RowSet {

  public boolean isInitialised;
  private Object template;
  private ArrayList rows = new ArrayList();

  public RowSet() {
  }

  public void addValues(Object[] values) {
    rows.add(values);
  }

  public void setInitialised(boolean initialised) {
    isInitialised = initialised;
  }

  public void setTemplate(Object template) {
    this.template = template;
  }
}
