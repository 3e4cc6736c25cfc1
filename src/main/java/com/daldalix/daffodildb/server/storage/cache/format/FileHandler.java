package com.daldalix.daffodildb.server.storage.cache.format;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.daldalix.common.exception.DatabaseException;

/**
 * Creates the power log of each commit: a file "<data file base name><n>PowerFile.log" beside the
 * data file. TableStore.recoverLogs replays the logs whose marker was never overwritten.
 */
public class FileHandler {
  private final File directory;
  private final String baseName;
  private int logCount;
  private RandomAccessFile openFile;
  private File openLog;

  public FileHandler(String dataFileName) {
    File dataFile = new File(dataFileName);
    directory = dataFile.getAbsoluteFile().getParentFile();
    String name = dataFile.getName();
    baseName = name.lastIndexOf('.') < 0 ? name : name.substring(0, name.lastIndexOf('.'));
  }

  /** Opens a new, empty log file; clusterSize is the size of each page image it will hold. */
  public synchronized RandomAccessFile openLogFile(int clusterSize, boolean inMemory) throws DatabaseException {
    try {
      File log;
      do {
        log = new File(directory, baseName + (logCount++) + "PowerFile.log");
      } while (log.exists());
      openLog = log;
      openFile = new RandomAccessFile(log, "rw");
      return openFile;
    } catch (IOException ex) {
      throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
    }
  }

  /** Closes and deletes the log of a finished commit. */
  public synchronized void closeLogFile(RandomAccessFile file) throws DatabaseException {
    try {
      file.close();
    } catch (IOException ex) {
      throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
    }
    if (file == openFile) {
      openLog.delete();
      openFile = null;
    }
  }

  public synchronized void close() throws IOException {
    if (openFile != null)
      openFile.close();
    openFile = null;
  }
}
