/*
 * Names segment files "_" plus the segment number in the file's directory, the same scheme as
 * SegmentedPagedFile, by overriding preloadSegments, openSegment and selectSegment. The main file
 * keeps baseName as segment 0. The SessionContext and the other arguments go unchanged to the
 * ContextPagedFile constructor.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.server.storage.cache.context.ContextPagedFile;
import com.daldalix.daffodildb.server.storage.session.SessionContext;
import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TrackedPagedFile extends ContextPagedFile{

  public TrackedPagedFile(RandomAccessFile mainFile, long baseOffset, String fileName, int extraStoreSize,
      boolean multiFile, NameCounter nameCounter, SessionContext sessionContext,int blockSize) throws DatabaseException {
    super(mainFile, baseOffset, fileName, extraStoreSize, multiFile, nameCounter, sessionContext,blockSize);
  }
  /**
   * A result of -1 registers baseName and adds no placeholders; otherwise segments 1 to segs-1 are
   * mapped to null under "_n" keys.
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
      // The name from generateName is not used; the file name is built from the segment number.
      nameCounter.generateName(segno ,baseName);
      String fileName = "_" + segno ;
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
    // A placeholder or missing entry yields null, and the file is then created at segmentSize and
    // mapped.
    String fileName = segno == 0 ? baseName : "_" + segno;
    currentFile = (RandomAccessFile) segments.get(fileName);

    // Segment not open yet: create its file.
    if (currentFile == null) {
      currentFile = new RandomAccessFile(directory + File.separator + fileName + ".dat", "rw");
      currentFile.setLength(segmentSize);
      segments.put(fileName, currentFile);
    }

  }

}
