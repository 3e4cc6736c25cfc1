/*
 * Tests FileCopier on temporary files through both of its entry points: copyFile between
 * RandomAccessFiles and copyStream between streams. One test copies over a longer target and
 * expects the exact source bytes; the other gives targets that cannot be written and expects a
 * DatabaseException with code DSE0.
 */
package com.daldalix.daffodildb.server.backup;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopierTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** A copy over an older, longer file (a backup written again) leaves nothing of it behind. */
  @Test
  public void copyOverALongerFileIsAnExactCopy() throws Exception {
    File in = tmp.newFile(), out = tmp.newFile();
    Files.write(in.toPath(), "new".getBytes());
    // The target holds 16 bytes and the source 3, so the exact match below needs the target cut to
    // 3 bytes.
    Files.write(out.toPath(), "older and longer".getBytes());
    RandomAccessFile source = new RandomAccessFile(in, "rw");
    // The source is left at offset 2, yet the whole of "new" must arrive, so the copy cannot start
    // from the current position.
    source.seek(2);
    new FileCopier().copyFile(source, new RandomAccessFile(out, "rw"));
    source.close();
    assertEquals("new", new String(Files.readAllBytes(out.toPath())));
  }

  /** A copy that cannot be written (a read-only target, a closed stream) is an error, not done. */
  @Test
  public void aFailedWriteIsReported() throws Exception {
    File in = tmp.newFile(), out = tmp.newFile();
    Files.write(in.toPath(), "data".getBytes());
    RandomAccessFile source = new RandomAccessFile(in, "r");
    try {
      // The target is opened in "r" mode, so any write to it throws an IOException, which must
      // come back as DSE0.
      new FileCopier().copyFile(source, new RandomAccessFile(out, "r"));
      fail("copied into a read-only file");
    } catch (DatabaseException e) {
      assertEquals("DSE0", e.getErrorCode());
    }
    source.close();
    FileOutputStream closed = new FileOutputStream(out);
    // The stream is closed before the copy, so writing to it throws an IOException.
    closed.close();
    FileInputStream stream = new FileInputStream(in);
    try {
      new FileCopier().copyStream(stream, closed);
      fail("copied into a closed stream");
    } catch (DatabaseException e) {
      assertEquals("DSE0", e.getErrorCode());
    }
    // The input stream is closed here because the failed copy is not relied on to close it.
    stream.close();
  }
}
