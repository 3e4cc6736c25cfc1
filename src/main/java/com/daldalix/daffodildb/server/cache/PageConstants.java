package com.daldalix.daffodildb.server.cache;

/**
 * Record layout constants of the record pages. ClusterFormat takes its record fields from here,
 * so both names stand for one set of values (slotSize = SLOT_SIZE, trailerSize =
 * DIRECTORY_OFFSET, firstSlot = FIRST_RECORD, deletedMark = DELETED, linkMark = FORWARDED,
 * firstClear = ACTIVE, secondClear = COMPLETE, overflowMark = CONTINUED).
 */
public final class PageConstants {
  private PageConstants() {
  }

  /** Every record starts with a status byte and a flag byte. */
  public static final int STATUS_LENGTH = 1;
  public static final int FLAG_LENGTH = 1;
  /** A slot directory entry is the short start offset of its record. */
  public static final int SLOT_SIZE = 2;
  /** Bytes at the end of a page below which the slot directory starts. */
  public static final int DIRECTORY_OFFSET = 4;
  /** Offset of the first record: the length of the cluster header. */
  public static final int FIRST_RECORD = 42;

  /** Status byte values. */
  public static final byte ACTIVE = 0;
  public static final byte DELETED = 2;
  public static final byte FORWARDED = 3;
  public static final byte OVERFLOW_START = 4;

  /** Flag byte values. */
  public static final byte COMPLETE = 0;
  public static final byte CONTINUED = 1;
  public static final byte LAST_CHUNK = 2;

  /**
   * A record needing more than this is split into chunks over the space left in a page rather
   * than moved to a new page; it is below the capacity of the smallest page (4096).
   */
  public static final int LARGE_RECORD_SIZE = 1024;
  /** Space a page must have left to take the first chunk of a large record. */
  public static final int MIN_FREE_FOR_OVERFLOW = 64;
}
