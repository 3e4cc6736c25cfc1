/*
 * quote wraps a string in double quotes and doubles every single or double quote inside it, so
 * a'b"c becomes "a''b""c".
 */
package com.daldalix.daffodildb.util;

public class SqlQuoteException extends Exception{
  public SqlQuoteException(){
    super();
  }
  public static String quote(String str){
    char[] chars = str.toCharArray();
    StringBuffer buff = new StringBuffer();
    buff.append("\"");
    for (int i=0;i<chars.length;++i){
      buff.append(chars[i]);
      if (chars[i]=='\'' ||
          chars[i]=='"')
         buff.append(chars[i]);
    }
    buff.append("\"");
    return buff.toString();
  }
}
