package com.daldalix.daffodildb.server.cache;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormat;
import com.daldalix.daffodildb.server.storage.cache.format.ClusterFormatFactory;
import java.io.File;
import java.io.RandomAccessFile;
import org.junit.Test;

/** ClusterFormatFactory.getFormat recognises the page size of a formatted file. */
public class ClusterFormatFactoryTest {

  @Test
  public void formatOfStoredAndOfUnformattedFile() throws Exception {
    File f = File.createTempFile("fmt", ".ddb");
    f.deleteOnExit();
    try (RandomAccessFile io = new RandomAccessFile(f, "rw")) {
      io.setLength(4096); // created but never formatted: the defaults
      assertEquals("16384", ClusterFormatFactory.getFormat(io).getPageSize());
      ClusterFormat written = new ClusterFormat(ClusterFormatFactory.CURRENT_VERSION, 8192);
      io.seek(written.versionOffset);
      io.write(ClusterFormat.FILE_VERSION.getBytes("ISO-8859-1"));
      io.writeInt(8192);
      ClusterFormat read = ClusterFormatFactory.getFormat(io);
      assertEquals("8192", read.getPageSize());
      assertEquals(8192, read.getCacheConfig().clusterSize);
      assertTrue(read.getVersion() > 3.2f);
    }
  }
}
