/*
 * Maps a logical byte offset onto random-access files. In single-file mode the offset is a plain
 * position in one file, which grows in segmentSize steps. In multi-file mode, offsets below
 * baseOffset stay in the main file, and each later range of segmentSize bytes has its own segment
 * file. Every read and write calls seekTo first, which points currentFile at the right file and
 * position, and then does its I/O on currentFile. Segment files are kept by name in the segments
 * map, opened on demand and closed by close. Subclasses change segment naming by overriding
 * preloadSegments, openSegment and selectSegment.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;

public class PagedFile {

  /**
   * Segment name to open RandomAccessFile, or null until that segment is opened. It exists only in
   * multi-file mode and holds the main file under baseName. seekTo compares a segment number with
   * its size to choose between openSegment and selectSegment.
   */
  protected HashMap segments;
  private boolean multiFile;
  protected NameCounter nameCounter;
  /**
   * In multi-file mode, the size of the main file's region; offsets from here on go to segment
   * files.
   */
  protected long baseOffset;
  /**
   * The file chosen by the last seekTo. Every I/O method seeks and then accesses it inside one
   * synchronized call, so another thread cannot move it in between.
   */
  protected RandomAccessFile currentFile;
  protected String directory;
  protected long segmentSize;
  protected String baseName;
  /**
   * Once true, I/O failures are dropped instead of being thrown as DatabaseException.
   */
  private boolean closed = false;
  /**
   * Single-file length, read once in the constructor and then raised by seekTo as it extends the
   * file.
   */
  private long fileLength ;

  public PagedFile(RandomAccessFile mainFile, long bsize, String fileName,
                   int extraStoreSize, boolean multiFile, NameCounter nameCounter,int blockSize) throws
      DatabaseException {
    // fileName must contain File.separator and a '.' after it. For "/d/x/t.ddb" with separator
    // "/", directory is "/d/x" and baseName is "t".
    directory = fileName.substring(0, fileName.lastIndexOf(File.separator));
    baseName = fileName.substring(fileName.lastIndexOf(File.separator) +
                                  1, fileName.lastIndexOf('.'));
    baseOffset = bsize;
    // extraStoreSize percent of baseOffset, rounded down to a multiple of blockSize. Example:
    // 1000000 at 10% with blockSize 4096 gives 98304. It must be positive, since seekTo divides by
    // it and grows the file in steps of it, so a size below one block becomes one block.
    segmentSize = (baseOffset * extraStoreSize) / 100;
    segmentSize = segmentSize - segmentSize % blockSize;
    if (segmentSize == 0) segmentSize = blockSize;
    this.multiFile = multiFile;
    this.nameCounter = nameCounter;
    currentFile = mainFile;
    try {
      // If the length cannot be read, the IOException is ignored and fileLength stays 0.
      this.fileLength = currentFile.length();
    }catch (IOException ex) {
    }
    // Placeholders are added first and the main file last, so the map holds one entry per segment,
    // with the main file counted as segment 0.
    if (this.multiFile) {
      segments = new HashMap();
      preloadSegments();
      segments.put(baseName, currentFile);
    }
  }


  /**
   * Asks nameCounter how many segments baseName has and puts a null placeholder for segments 1 to
   * segs-1, so seekTo selects them instead of opening new ones. A result of -1 registers the name
   * and adds nothing.
   */
  protected void preloadSegments() throws DatabaseException {
    int segs = nameCounter.lookupHash(baseName);
    if (segs == -1) {
      nameCounter.registerName(baseName);
    }
    for (int segno = 1; segno < segs; segno++) {
      segments.put(baseName + segno, null);
    }

  }

  /**
   * Example with baseOffset 1000000 and segmentSize 98304: offset 1100000 gives relative 100000,
   * segment 100000/98304+1 = 2, position 100000%98304 = 1696. Offset 500000 gives segment 0 at
   * position 500000.
   */
  protected final void seekTo(long offset) throws DatabaseException {
    try {
      if (multiFile) {
        // Offsets below baseOffset stay in the main file (segment 0).
        long relative = offset - baseOffset;
        int segno = (int) (relative < 0 ? 0 : relative / segmentSize + 1);
        // A segment number at or past the map size is new, so openSegment creates it; otherwise
        // selectSegment switches to it, opening the file if only a placeholder is mapped.
        if (segno >= segments.size())
          openSegment(segno);
        else
          selectSegment(segno);

        long position = relative < 0 ? offset : relative % segmentSize;
        currentFile.seek(position);

      } else {
        // Grows the file one segmentSize step at a time until the offset fits. With fileLength 0,
        // segmentSize 4096 and offset 9000, the length goes to 4096, 8192 and then 12288.
        while (offset >= fileLength) {
          fileLength = fileLength + segmentSize;
          currentFile.setLength(fileLength);
        }
        // Seeks only when the file pointer is not already there.
        if (offset != currentFile.getFilePointer())
          currentFile.seek(offset);
      }
    } catch (IOException e) {
      // After close, failures are silent. Before close, a stack trace naming the .ddb file is
      // printed and DSE2025 is thrown with the I/O message.
      if (!closed) {
        new Exception(directory + File.separator + baseName + ".ddb").
            printStackTrace();
        throw new DatabaseException("DSE2025", new Object[] {e.getMessage()});
      }
    }

  }

  protected synchronized void writeBytesAt(long seekpos,
                                           byte[] data) throws
      DatabaseException {
    try {
      seekTo(seekpos);
      currentFile.write(data);
    } catch (IOException ex) {

      if (!closed) {
		 throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
      }

    }
  }

  /**
   * Reads 8 bytes big-endian, as RandomAccessFile.readLong does. Returns 0 if the read fails after
   * close.
   */
  final synchronized long readLongAt(long seekpos) throws DatabaseException {
    try {
      seekTo(seekpos);
      return currentFile.readLong();

    } catch (IOException ex) {
      if (!closed) {
    	 throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
      }

      return 0;

    }
  }

  /**
   * Makes one read call and ignores its count, so any bytes it does not fill keep their earlier
   * values in data.
   */
  protected synchronized byte[] readBytesAt(byte[] data,
                                            long seekpos) throws
      DatabaseException {
    try {
      seekTo(seekpos);
      currentFile.read(data);
      return data;
    } catch (IOException ex) {
      if (!closed) {
		 throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
      }

      return data;
    }
  }

  /**
   * Closes each opened segment, skipping null placeholders, and then currentFile, which may be one
   * of them. Closing an already closed RandomAccessFile has no effect. closed is set last, so
   * later I/O failures are dropped.
   */
  final void close() throws IOException {
    if (segments != null) {
      String[] files = (String[]) segments.keySet().toArray(new String[0]);
      int len = files.length;
      for (int i = 0; i < len; i++) {
        RandomAccessFile file = (RandomAccessFile) segments.get(files[i]);
        if (file != null) {
          file.close();
        }
      }
    }

    currentFile.close();
    this.closed = true;
  }

  /**
   * Takes the segment's file name from nameCounter.generateName and reuses the mapped file if one
   * is open. Otherwise it creates directory/name.dat, sizes it to segmentSize and maps it. A
   * NullPointerException is rethrown as DSE0.
   */
  protected void openSegment(int segno) throws DatabaseException, IOException {
    try {
      String fileName = nameCounter.generateName(segno ,
          baseName);
      RandomAccessFile existing = (RandomAccessFile) segments.get(fileName);
      if (existing != null) {
        currentFile = existing;
        return;
      }
      currentFile = new RandomAccessFile(directory + File.separator + fileName +
                                         ".dat", "rw");
      currentFile.setLength(segmentSize);
      segments.put(fileName, currentFile);
    } catch (NullPointerException ne) {
      throw new DatabaseException("DSE0", new Object[] {ne.getMessage()});
    }

  }

  /**
   * Segment 0 is the main file under baseName; segment n is baseName followed by n, the key that
   * preloadSegments used.
   */
  protected void selectSegment(int segno) throws DatabaseException, IOException {
    String fileName = segno == 0 ? baseName : baseName + segno ;
    currentFile = (RandomAccessFile) segments.get(fileName);

    // Segment not open yet: create its file.
    if (currentFile == null) {
      currentFile = new RandomAccessFile(directory + File.separator + fileName +
                                         ".dat", "rw");
      currentFile.setLength(segmentSize);
      segments.put(fileName, currentFile);
    }

  }

  synchronized byte[] readFully(byte[] data, long seekpos) throws DatabaseException {
    try {
      seekTo(seekpos);
      currentFile.read(data);
      return data;
    } catch (IOException ioe) {
      if (!this.closed) {
		 throw new DatabaseException("DSE2025", new Object[] {ioe.getMessage()});
      }

      return data;
    }
  }

  synchronized void writeFully(long position, byte[] data) throws DatabaseException {
    try {
      seekTo(position);
      currentFile.write(data);
    } catch (IOException ioe) {
		if (!this.closed) {
		throw new DatabaseException("DSE2025", new Object[] {ioe.getMessage()});
	  }
    }

  }

  /**
   * Always reports the .ddb name, even though segment files use .dat.
   */
  String getFileName() {
    return (directory + File.separator + baseName + ".ddb");
  }

  public RandomAccessFile getFile() {
    return currentFile;
  }

  public boolean isMultiFile() {
    return multiFile;
  }

  /**
   * Returns the map itself, which is null in single-file mode.
   */
  public HashMap getSegments() {
    return segments;

  }

  /**
   * Returns -1 when there is no nameCounter; otherwise the count nameCounter holds for baseName.
   */
  public int getSegmentCount() throws DatabaseException {
    return nameCounter != null ? nameCounter.lookupHash(baseName) : -1;
  }
}
