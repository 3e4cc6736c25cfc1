/*
 * Wraps a BlobSource and decodes its bytes as ISO-8859-1, so a position or length counts bytes and
 * characters alike. Reads go through BlobSource.readBytes or getBytes, and any DatabaseException
 * is rewrapped as an SQLException. Pattern search is delegated to the byte-level position of the
 * BlobSource. Every setter, and truncate, throws SQLFeatureNotSupportedException.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.common.exception.DatabaseException;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The stored text of one CLOB value: the bytes of a BlobSource, one ISO-8859-1 byte a character
 * (as ClobStream reads CLOB text). Positions are 1-based, as in java.sql.Clob; it only reads.
 */
public class ClobSource implements Clob {
  private final BlobSource bytes;

  public ClobSource(BlobSource bytes) {
    this.bytes = bytes;
  }

  public BlobSource getBytes() {
    return bytes;
  }

  public long length() throws SQLException {
    return bytes.length();
  }

  public String getSubString(long pos, int length) throws SQLException {
    try {
      // readBytes clips len to what remains from pos, so a request past the end gives a shorter
      // string. For example, with length 10, pos 8 and len 5, it returns 3 characters.
      return new String(bytes.readBytes(pos, length), StandardCharsets.ISO_8859_1);
    } catch (DatabaseException e) {
      throw new SQLException(e.getMessage(), e);
    }
  }

  public Reader getCharacterStream() throws SQLException {
    // Builds the reader on getAsciiStream, which reads the whole value into memory first.
    return new InputStreamReader(getAsciiStream(), StandardCharsets.ISO_8859_1);
  }

  public Reader getCharacterStream(long pos, long length) throws SQLException {
    // Reads the substring eagerly and serves it from a StringReader.
    return new java.io.StringReader(getSubString(pos, (int) length));
  }

  public InputStream getAsciiStream() throws SQLException {
    // Reads the full value, starting at position 1, for its current length.
    return new ByteArrayInputStream(bytes.getBytes(1, (int) length()));
  }

  public long position(String pattern, long start) throws SQLException {
    return bytes.position(pattern.getBytes(StandardCharsets.ISO_8859_1), start);
  }

  public long position(Clob pattern, long start) throws SQLException {
    // Takes the whole text of the Clob pattern and searches for those characters.
    return position(pattern.getSubString(1, (int) pattern.length()), start);
  }

  public int setString(long pos, String str) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public int setString(long pos, String str, int offset, int len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public OutputStream setAsciiStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public Writer setCharacterStream(long pos) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  public void truncate(long len) throws SQLException {
    throw new SQLFeatureNotSupportedException();
  }

  /**
   * Releases nothing; the object holds only its reference to the BlobSource.
   */
  public void free() {
  }
}
