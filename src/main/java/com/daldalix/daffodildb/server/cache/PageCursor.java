package com.daldalix.daffodildb.server.cache;

/**
 * State of a page after a record was deleted: its live record count, its slot count, whether
 * the first and the last record are not complete (tentative), and whether the deleted record was
 * a link or a large record.
 */
public class PageCursor {
  public final ClusterPage page;
  public final short recordCount;
  public final short slotCount;
  public final boolean previousTentative;
  public final boolean nextTentative;
  public final boolean linkOrLarge;

  public PageCursor(ClusterPage page, short recordCount, short slotCount, boolean previousTentative,
                    boolean nextTentative, boolean linkOrLarge) {
    this.page = page;
    this.recordCount = recordCount;
    this.slotCount = slotCount;
    this.previousTentative = previousTentative;
    this.nextTentative = nextTentative;
    this.linkOrLarge = linkOrLarge;
  }
}
