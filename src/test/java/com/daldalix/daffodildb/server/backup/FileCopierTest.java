package com.daldalix.daffodildb.server.backup;

import static org.junit.Assert.*;

import java.io.File;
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
    Files.write(out.toPath(), "older and longer".getBytes());
    RandomAccessFile source = new RandomAccessFile(in, "rw");
    source.seek(2);
    new FileCopier().copyFile(source, new RandomAccessFile(out, "rw"));
    source.close();
    assertEquals("new", new String(Files.readAllBytes(out.toPath())));
  }
}
