/*
 * Extends BlobSource with a way to read a byte range as text, while construction and length go
 * straight to the superclass.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.common.exception.DatabaseException;

import java.sql.SQLException;

public class TextBlob extends BlobSource {
  public TextBlob(ClusterId clustId,BlobOwner owner,short type) {
    super(clustId,owner,type);
  }
  public long length() throws SQLException{
    return super.length();
  }
  /**
   * Decodes with the platform default charset.
   */
  public String readString(long pos, int numOfChar) throws java.sql.SQLException,DatabaseException{
    // numOfChar is passed to readBytes unchanged, so it counts bytes, not decoded characters.
    return new String(readBytes(pos,numOfChar));
  }
}
