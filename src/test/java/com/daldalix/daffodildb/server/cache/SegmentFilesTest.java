/*
 * Checks that a data file places clusters beyond its main file in numbered segment files, and
 * reads them back after a reopen, for both the plain and the collated paged file. It also checks
 * that a single file still grows when its growth step is smaller than a block. open builds the
 * paged file through ClusterFormat, with its segment counts kept through a NameCounter backed by a
 * separate system TableStore. rowsAcrossSegments writes eight 6000-byte rows and closes, checks
 * the segment file sizes and the counter, then reopens and compares the rows and the counter.
 */
package com.daldalix.daffodildb.server.cache;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormatFactory;
import com.daldalix.daffodildb.server.storage.cursor.RowBuffer;
import com.daldalix.daffodildb.server.storage.session.CollatorFactory;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A data file whose clusters past the main file lie in segment files. */
public class SegmentFilesTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** Main file of 8 clusters, segments of 4 (50%), segment counts in the system store's NAME_COUNTERS. */
  private TableStore open(File dir, NameCounter names, boolean collated) throws Exception {
    // The same path is used on the reopen, so the second open sees what the first one wrote.
    File file = new File(dir, "data.ddb");
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    // The format is read from the file, and the page size is set to 4096 on every open, including
    // the reopen.
    ClusterFormat format = ClusterFormatFactory.getFormat(raf);
    format.setPageSize(4096);
    // The main file is 8 * 4096 = 32768 bytes. 50 percent of that is 16384, or four 4096-byte
    // clusters per segment, which the length check of _1.dat relies on.
    PagedFile pf = collated
        ? format.openCollatedPagedFile(raf, 8 * 4096, file.getPath(), 50, true, names,
                                       CollatorFactory.getCollator("en", "PRIMARY"), 4096)
        : format.openPagedFile(raf, 8 * 4096, file.getPath(), 50, true, names, 4096);
    // The collated path must yield a TrackedPagedFile and the plain one a SegmentedPagedFile, so
    // each test covers the class it names.
    assertEquals(collated ? TrackedPagedFile.class : SegmentedPagedFile.class, pf.getClass());
    return new TableStore(pf, "data", format, dir.getPath(), false);
  }

  private void rowsAcrossSegments(boolean collated) throws Exception {
    // The system store gets its own folder, so its db.ddb is kept apart from data.ddb and the
    // segment files being counted.
    TableStore system = TableStoreTest.open(tmp.newFolder(), false);
    NameCounter names = new NameCounter(system);
    File dir = tmp.newFolder();
    TableStore store = open(dir, names, collated);
    store.register(TableStoreTest.T, new RowBuffer(null, null));
    List<String> expected = new ArrayList<String>();
    // Each 6000-byte row needs more than one 4096-byte page, so eight rows need more than the 8
    // clusters of the main file and force segment files into use.
    for (int i = 0; i < 8; i++) {
      String value = TableStoreTest.big(6000, (char) ('a' + i));
      TableStoreTest.insert(store, TableStoreTest.T, new DataValue(value.getBytes()));
      expected.add(value);
    }
    store.close();
    // A full first segment is 4 * 4096 = 16384 bytes. If _3.dat exists, at least three segments
    // were made; on failure the folder listing is the message.
    assertEquals(4 * 4096, new File(dir, "_1.dat").length());
    assertTrue(java.util.Arrays.toString(dir.list()), new File(dir, "_3.dat").exists());
    int segments = names.lookupHash("data");
    assertTrue(segments >= 4);

    store = open(dir, names, collated);
    assertEquals(expected, TableStoreTest.rows(store, TableStoreTest.T));
    assertEquals(segments, names.lookupHash("data"));
    store.close();
    system.close();
  }

  @Test
  public void segmentedPagedFile() throws Exception {
    rowsAcrossSegments(false);
  }

  @Test
  public void trackedPagedFile() throws Exception {
    rowsAcrossSegments(true);
  }

  /** A growth step below one block was rounded down to 0, and seekTo then looped for ever. */
  @Test(timeout = 5000)
  public void singleFileGrowsWhenTheStepRoundsToZero() throws Exception {
    File file = new File(tmp.newFolder(), "small.ddb");
    RandomAccessFile raf = new RandomAccessFile(file, "rw");
    // A growth of 10 against 1000 bytes gives a step far below 4096. A write at offset 5000 must
    // still extend the file to 8192 bytes, two whole blocks, and the timeout on the test stops an
    // endless loop.
    PagedFile pf = new PagedFile(raf, 1000, file.getPath(), 10, false, null, 4096);
    pf.writeFully(5000, new byte[] {7});
    assertEquals(8192, raf.length());
    assertEquals(7, pf.readFully(new byte[1], 5000)[0]);
    raf.close();
  }
}
