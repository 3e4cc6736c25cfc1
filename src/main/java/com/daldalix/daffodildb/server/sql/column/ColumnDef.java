package com.daldalix.daffodildb.server.sql.column;

/**
 * A column definition of an access key (IndexSource.getIndexes): a key of one column or one
 * expression (its text), at a level, or a compound key of child keys.
 */
public class ColumnDef {
  private String text;
  private int level = -1;
  private ColumnDef[] children;
  private boolean compound;

  public void setText(String text) {
    this.text = text;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public ColumnDef[] getChildren() {
    return children;
  }

  public void setChildren(ColumnDef[] children) {
    this.children = children;
  }

  public boolean isCompound() {
    return compound;
  }

  public void setCompound(boolean compound) {
    this.compound = compound;
  }

  /** A key of a column itself: neither compound nor built from an expression's text. */
  public boolean isSimple() {
    return !compound && text == null;
  }
}
