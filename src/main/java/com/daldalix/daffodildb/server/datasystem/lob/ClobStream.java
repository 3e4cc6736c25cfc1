package com.daldalix.daffodildb.server.datasystem.lob;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A CLOB value over the blob that holds its text, one ISO-8859-1 byte a character as ByteCodec
 * stores CLOB text (a ServerBlob over the value's clusters). Positions are 1-based, as in
 * java.sql.Clob; writes go to the blob, which keeps them until it is flushed in a transaction.
 */
public class ClobStream {

  private final Blob blob;

  public ClobStream(Blob blob) {
    this.blob = blob;
  }

  public long length() throws SQLException {
    return blob.length();
  }

  public String getSubString(long pos, int length) throws SQLException {
    return new String(blob.getBytes(pos, length), StandardCharsets.ISO_8859_1);
  }

  public Reader getCharacterStream() throws SQLException {
    return new InputStreamReader(blob.getBinaryStream(), StandardCharsets.ISO_8859_1);
  }

  public InputStream getAsciiStream() throws SQLException {
    return blob.getBinaryStream();
  }

  /** The position of the first match at or after start, or -1. */
  public long position(String pattern, long start) throws SQLException {
    return blob.position(pattern.getBytes(StandardCharsets.ISO_8859_1), start);
  }

  public long position(Clob pattern, long start) throws SQLException {
    return position(pattern.getSubString(1, (int) pattern.length()), start);
  }

  public int writeString(long pos, String str) throws SQLException {
    return blob.setBytes(pos, str.getBytes(StandardCharsets.ISO_8859_1));
  }

  public int writeString(long pos, String str, int offset, int length) throws SQLException {
    return writeString(pos, str.substring(offset, offset + length));
  }

  public OutputStream getAsciiOutputStream(long pos) throws SQLException {
    return blob.setBinaryStream(pos);
  }

  /** The characters written reach the blob when the writer is flushed or closed. */
  public Writer getCharacterWriter(long pos) throws SQLException {
    return new OutputStreamWriter(blob.setBinaryStream(pos), StandardCharsets.ISO_8859_1);
  }

  public void truncate(long length) throws SQLException {
    blob.truncate(length);
  }
}
