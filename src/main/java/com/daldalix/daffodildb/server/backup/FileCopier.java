package com.daldalix.daffodildb.server.backup;

import com.daldalix.common.exception.DatabaseException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileCopier {

  /**
   * This method copy fileInputStream to fileOutputStream.
   * @param fileInputStream FileInputStream
   * @param fileOutputStream FileOutputStream
   * @throws DatabaseException
   */
  public void copyStream(FileInputStream fileInputStream,
                         FileOutputStream fileOutputStream) throws
      DatabaseException {

    try {
      byte[] b = new byte[50000];
      int i = 0;
      while ( (i = fileInputStream.read(b)) != -1) {
        fileOutputStream.write(b, 0, i);
      }
      fileOutputStream.close();
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
    finally {
      try {
        fileOutputStream.close();
      }
      catch (IOException e) {
      }
    }

  }

  /**
   * Both files are rewound first, so the whole input is copied whatever the current positions are.
   * fileOut is cut to the copied length, so nothing of an older, longer file is left, and it is
   * closed at the end.
   */
  public void copyFile(RandomAccessFile fileIn, RandomAccessFile fileOut) throws
      DatabaseException {
    try {
      byte[] b = new byte[50000];
      int i = 0;
      fileIn.seek(0);
      fileOut.seek(0);
      while ( (i = fileIn.read(b)) != -1) {
        fileOut.write(b, 0, i);
      }
      fileOut.setLength(fileOut.getFilePointer());
      fileOut.close();
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
    finally {
      try {
        fileOut.close();
      }
      catch (IOException e) {
      }
    }
  }
}
