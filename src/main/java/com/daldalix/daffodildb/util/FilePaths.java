/*
 * Resolves a possibly relative file name against the current working directory.
 */
package com.daldalix.daffodildb.util;

import java.io.File;

public class FilePaths{
  public FilePaths(){
  }

  public static String absolutePath(String fileName){
    File file = new File(fileName);
    return file.getAbsolutePath();
  }
}
