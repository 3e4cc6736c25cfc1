/*
 * Writes and reads a server blob and clob over RMI through stubs of RemoteBlobImpl and
 * RemoteClobImpl, wrapped in the client's stream adapters. Each test builds its content in a
 * StoredBlob under a temporary folder, and @After closes that store. A final test unexports the
 * remote streams first and expects each adapter read to fail with NoSuchObjectException.
 */
package com.daldalix.rmi.a;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.cache.ServerBlob;
import com.daldalix.daffodildb.server.cache.StoredBlob;
import com.daldalix.daffodildb.server.datasystem.lob.ClobStream;
import com.daldalix.rmi.RemoteInputStreamAdapter;
import com.daldalix.rmi.RemoteOutputStreamAdapter;
import com.daldalix.rmi.RemoteReaderAdapter;
import com.daldalix.rmi.api.RemoteBinaryStream;
import com.daldalix.rmi.api.RemoteBlob;
import com.daldalix.rmi.api.RemoteClob;
import com.daldalix.rmi.api.RemoteReader;
import com.daldalix.rmi.api.RemoteWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.rmi.NoSuchObjectException;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A server blob and clob written and read over RMI through the client's stream adapters. */
public class RemoteLobTest {
  private Object held;
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  StoredBlob stored;

  /**
   * Builds a StoredBlob holding content in the temporary root and returns its server blob.
   */
  ServerBlob stored(String content) throws Exception {
    stored = new StoredBlob(tmp.getRoot(), content);
    return stored.blob;
  }

  @After
  public void close() throws Exception {
    // The failure test makes no StoredBlob, so the field can be null.
    if (stored != null)
      stored.store.close();
  }

  static String readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // A 4-byte buffer forces several reads; 10 bytes, for example, arrive as 4, 4 and 2.
    byte[] buffer = new byte[4];
    for (int n; (n = in.read(buffer, 0, buffer.length)) != -1; )
      out.write(buffer, 0, n);
    // ISO-8859-1 maps each byte to exactly one char, so the string mirrors the bytes.
    return out.toString("ISO-8859-1");
  }

  static String readAll(Reader in) throws IOException {
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[4];
    for (int n; (n = in.read(buffer)) != -1; )
      text.append(buffer, 0, n);
    return text.toString();
  }

  @Test
  public void blobThroughTheStreamAdapters() throws Exception {
    // a stub made in this VM takes no lease: the test holds the object, or GC may unexport it
    held = new RemoteBlobImpl(stored("abcdefghij"));
    // Calls go through the stub, and so through RMI, even though the object lives in this VM.
    RemoteBlob blob = (RemoteBlob) RemoteObject.toStub((RemoteBlobImpl) held);
    // Writing from position 3 replaces "cde", giving "abXYZfghij" with the length still 10.
    try (OutputStream out = new RemoteOutputStreamAdapter(blob.setBinaryStream(3))) {
      out.write('X');
      out.write("YZ".getBytes());
    }
    assertEquals("abXYZfghij", readAll(new RemoteInputStreamAdapter(blob.getBinaryStream())));
    assertEquals(10, blob.length());
    // Searching from 1, "XYZ" is found at position 3.
    assertEquals(3, blob.position("XYZ".getBytes(), 1));
  }

  @Test
  public void clobThroughTheWriterAndReader() throws Exception {
    held = new RemoteClobImpl(new ClobStream(stored("hello world")));
    RemoteClob clob = (RemoteClob) RemoteObject.toStub((RemoteClobImpl) held);
    // "hello " is 6 characters long, so the writer opened at 7 covers "world".
    RemoteWriter writer = clob.openCharacterWriter(7);
    writer.a("WOR");
    writer.a(new char[] {'L', 'D'});
    writer.b();
    // The ASCII stream from position 1 replaces 'h' with 'H'.
    try (OutputStream out = new RemoteOutputStreamAdapter(clob.openAsciiOutputStream(1))) {
      out.write('H');
    }
    assertEquals("Hello WORLD", readAll(new RemoteReaderAdapter(clob.getCharacterStream())));
    assertEquals("Hello WORLD", readAll(new RemoteInputStreamAdapter(clob.getAsciiStream())));
    assertEquals(7, clob.setStringAt("WORLD", 1));
    // truncateText threw "method not implemented"
    clob.truncateText(5);
    // Truncating to 5 keeps "Hello".
    assertEquals(5, clob.length());
    assertEquals("Hello", clob.getSubString(1, 5));
  }

  /** A read over a withdrawn remote stream returned Integer.MIN_VALUE as a byte, a length or a char count. */
  @Test
  public void aRemoteFailureIsAnIOException() throws Exception {
    RemoteInputStreamImpl bytes = new RemoteInputStreamImpl(new ByteArrayInputStream(new byte[4]));
    RemoteReaderImpl chars = new RemoteReaderImpl(new StringReader("text"));
    InputStream in = new RemoteInputStreamAdapter((RemoteBinaryStream) RemoteObject.toStub(bytes));
    Reader reader = new RemoteReaderAdapter((RemoteReader) RemoteObject.toStub(chars));
    // The objects are unexported before any read, so every call reaches a withdrawn object;
    // NoSuchObjectException is a RemoteException and therefore an IOException.
    UnicastRemoteObject.unexportObject(bytes, true);
    UnicastRemoteObject.unexportObject(chars, true);
    try {
      in.read();
      fail();
    } catch (NoSuchObjectException e) {
    }
    try {
      in.read(new byte[2]);
      fail();
    } catch (NoSuchObjectException e) {
    }
    try {
      reader.read(new char[2]);
      fail();
    } catch (NoSuchObjectException e) {
    }
  }
}
