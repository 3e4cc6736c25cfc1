package com.daldalix.daffodildb.server.storage.cache.format;

import java.io.IOException;
import java.io.RandomAccessFile;

import com.daldalix.common.exception.DatabaseException;

/**
 * Recognises the format of a data file from its cluster 0: a file carrying the version string
 * gets its stored page size; a file that was never formatted gets the current format with the
 * default page size, and TableStore formats it.
 */
public class ClusterFormatFactory {
  public static final float CURRENT_VERSION = 3.3f;
  public static final int DEFAULT_PAGE_SIZE = 16384;

  public static ClusterFormat getFormat(RandomAccessFile file) throws DatabaseException {
    ClusterFormat format = new ClusterFormat(CURRENT_VERSION, DEFAULT_PAGE_SIZE);
    try {
      if (file.length() < format.pageSizeOffset + 4)
        return format;
      byte[] version = new byte[ClusterFormat.FILE_VERSION.length()];
      file.seek(format.versionOffset);
      file.readFully(version);
      if (ClusterFormat.FILE_VERSION.equals(new String(version, "ISO-8859-1"))) {
        int pageSize = file.readInt();
        if (pageSize > 0)
          format.setPageSize(pageSize);
      }
      return format;
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE2025", new Object[] {ex.getMessage()});
    }
  }
}
