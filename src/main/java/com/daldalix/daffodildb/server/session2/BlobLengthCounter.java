package com.daldalix.daffodildb.server.session2;

import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the bytes of the blob parameters of the logged statements in the log's side file
 * (log_blob beside transaction.xml): a parameter is logged as its start position in the file and
 * its length.
 */
public class BlobLengthCounter implements CommandConstants {
  private File file;

  public BlobLengthCounter(String directory) {
    file = new File(directory, LOG_PREFIX + kind());
  }

  String kind() {
    return "blob";
  }

  /** Where the next value's bytes start in the side file. */
  public synchronized long getPosition() {
    return file.length();
  }

  /** Appends the stream's bytes to the side file and gives their count. */
  public synchronized long countLength(InputStream in) throws DatabaseException {
    long count = 0;
    try {
      FileOutputStream out;
      try {
        out = new FileOutputStream(file, true);
      }
      catch (IOException e) {
        in.close();
        throw e;
      }
      try {
        byte[] buffer = new byte[4096];
        for (int read; (read = in.read(buffer)) > 0; count += read)
          out.write(buffer, 0, read);
      }
      finally {
        out.close();
        in.close();
      }
    }
    catch (IOException e) {
      throw new DatabaseException("DSE5554", null);
    }
    return count;
  }

  /** The bytes of a logged value, read back from the side file in a log folder. */
  static byte[] read(String directory, String kind, int start, int length) throws
      DatabaseException {
    byte[] bytes = new byte[length];
    try {
      java.io.RandomAccessFile in = new java.io.RandomAccessFile(new File(directory, LOG_PREFIX +
          kind), "r");
      try {
        in.seek(start);
        in.readFully(bytes);
      }
      finally {
        in.close();
      }
    }
    catch (IOException e) {
      throw new DatabaseException("DSE5554", null);
    }
    return bytes;
  }
}
