/*
 * A PagedFile whose segment files are named "_" plus the segment number, so segment 3 is
 * directory/_3.dat, while the main file keeps baseName. All three segment hooks are overridden so
 * that preloading, opening and selecting use the same keys.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SegmentedPagedFile extends PagedFile {

  public SegmentedPagedFile(RandomAccessFile mainFile, long bsize, String fileName,
      int extraStoreSize, boolean multiFile, NameCounter nameCounter, int blockSize) throws DatabaseException {
    super(mainFile, bsize, fileName, extraStoreSize, multiFile, nameCounter,blockSize);
  }

  /**
   * Placeholders use the "_n" keys that openSegment and selectSegment look up, so a preloaded
   * segment is found, not created again.
   */
  protected void preloadSegments() throws DatabaseException {
    int segs = nameCounter.lookupHash(baseName);
    if (segs == -1) {
      nameCounter.registerName(baseName);
    }
    for (int segno = 1; segno < segs; segno++) {
      segments.put("_" + segno, null);
    }
  }

  protected void openSegment(int segno) throws DatabaseException, IOException {
    try {
      // generateName is still called, but its result is not used; the name is built from the
      // segment number alone.
      nameCounter.generateName(segno ,baseName);
      String fileName = "_" + segno;
      RandomAccessFile existing = (RandomAccessFile) segments.get(fileName);
      if (existing != null) {
        currentFile = existing;
        return;
      }
      currentFile = new RandomAccessFile(directory + File.separator + fileName + ".dat", "rw");
      currentFile.setLength(segmentSize);
      segments.put(fileName, currentFile);
    } catch (NullPointerException ne) {
      throw new DatabaseException("DSE0", new Object[] {ne.getMessage()});
    }
  }
  protected void selectSegment(int segno) throws DatabaseException, IOException {
    // Segment 0 stays under baseName, the key under which the constructor put the main file.
    String fileName = segno == 0 ? baseName :  "_" + segno ;
    currentFile = (RandomAccessFile) segments.get(fileName);

    // Segment not open yet: create its file.
    if (currentFile == null) {
      currentFile = new RandomAccessFile(directory + File.separator + fileName + ".dat", "rw");
      currentFile.setLength(segmentSize);
      segments.put(fileName, currentFile);
    }
  }

}
