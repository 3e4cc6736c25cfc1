/*
 * Writes three queries with their parameters to queries.txt through logQuery, reads them back
 * through a second QueryLogFile on the same file, then runs QueryLogFile's main in a child JVM
 * whose working directory holds that file.
 */
package com.daldalix.daffodildb.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

public class QueryLogFileTest {

  @Test
  public void mainReadsLoggedQueriesFromWorkingDirectory() throws Exception {
    File dir = Files.createTempDirectory("qlog").toFile();
    File file = new File(dir, "queries.txt");
    QueryLogFile log = new QueryLogFile(file);
    // The parameters cover int, long, string, double, boolean and null, and must come back equal
    // by value and in order.
    Object[] params = {new Integer(3), new Long(-7L), "abc", new Double(2.5), Boolean.TRUE, null};
    log.logQuery("select * from t where a = ? and b = ?", params);
    // A query logged with null parameters reads back with an empty array.
    log.logQuery("select 1", null);
    log.logQuery("delete from t where id = ?", new Object[] {new Integer(9)});

    // A new instance reads the file, so the queries must have been written to disk.
    Object[] read = new QueryLogFile(file).readQueries();
    assertEquals(3, read.length);
    Object[] first = (Object[]) read[0];
    assertEquals("select * from t where a = ? and b = ?", first[0]);
    assertEquals(Arrays.asList(params), Arrays.asList((Object[]) first[1]));
    assertEquals("select 1", ((Object[]) read[1])[0]);
    assertEquals(0, ((Object[]) ((Object[]) read[1])[1]).length);
    assertEquals(Arrays.asList(new Object[] {new Integer(9)}),
                 Arrays.asList((Object[]) ((Object[]) read[2])[1]));

    // main reads queries.txt from the working directory and prints a stack trace on failure
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), QueryLogFile.class.getName())
        .directory(dir).redirectErrorStream(true).start();
    String out = readAll(p.getInputStream());
    assertEquals(0, p.waitFor());
    assertEquals("", out);
  }

  private static String readAll(InputStream in) throws Exception {
    ByteArrayOutputStream bo = new ByteArrayOutputStream();
    byte[] b = new byte[4096];
    // read returns -1 at the end of the stream, which ends the loop.
    for (int n; (n = in.read(b)) > 0; )
      bo.write(b, 0, n);
    return bo.toString();
  }
}
