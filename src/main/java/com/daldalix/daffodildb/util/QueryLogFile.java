/*
 * Appends SQL query text and its parameters to a log file as pairs of lines, and reads the pairs
 * back as {query, parameters} arrays. logQuery writes a "query:" line, then a "parameters:" line
 * in which each parameter is its class followed by its value in parentheses. readQueries attaches
 * each parameters line to the latest query line and rebuilds the values through parseParameter,
 * which handles five java.lang classes.
 */
package com.daldalix.daffodildb.util;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 *  This class reads and writes query in a file.
 */
public class QueryLogFile
{
  File file;

  public QueryLogFile(File file)
  {
    this.file = file;
  }

  /**
   * write query in file.
   * @param query String
   * @param params Object[]
   * @throws Exception
   */
  public void logQuery(String query, Object[] params) throws Exception
  {
    // Mode "rw" creates the file when it does not exist, and seeking to its length makes every
    // write append.
    RandomAccessFile rm = new RandomAccessFile(file, "rw");
    try {
    rm.seek(rm.length());
    rm.writeBytes("query:" + query + "\n");
    if (params != null){
      int size = params.length;
      String par = "";
      for (int i = 0; i < size; i++)
      {
        // Class.toString gives text like "class java.lang.Integer(3),"; a null is written without
        // parentheses, so parseParameter reads it back as null.
        if (params[i] != null)
          par += params[i].getClass() + "("+params[i]+"),";
        else
          par += " null ,";
      }

      rm.writeBytes("parameters:" + par + "\n");
    }
    else
      rm.writeBytes("parameters:\n");
    } finally {
      rm.close();
    }
  }

  /**
   * read all the quries stored in a file.
   * @return Object[] of {query, parameters[]}
   * @throws Exception
   */
  public Object[] readQueries() throws Exception
  {
    ArrayList arr = new ArrayList(5);
    RandomAccessFile rm = new RandomAccessFile(file, "r");
    try {
    String line = rm.readLine();
    Object[] queryAndParam = new Object[2];
    while (line != null)
    {
    if (!line.startsWith("query:")){
      Object[] parameters = null;
      // Any line that does not start with "query:" is taken as a parameters line; substring(11)
      // drops the 11-character "parameters:" prefix.
      String param = line.substring(11);
      StringTokenizer st = new StringTokenizer(param, ",");
      parameters = new Object[st.countTokens()];
      int index = 0;
      while (st.hasMoreElements())
      {
        String objClass = st.nextToken();
        parameters[index++] = parseParameter(objClass);
      }
      queryAndParam[1] = parameters;
      arr.add(queryAndParam);
    }
    else{
      // A fresh array for each query keeps entries added earlier from being overwritten by the
      // next parameters line.
      queryAndParam = new Object[2];
      queryAndParam[0] = line.substring(6);
    }
    line = rm.readLine();
    }
    return arr.toArray();
    } finally {
      rm.close();
    }
  }

  private Object parseParameter(String par)
  {
    //par=java.lang.Integer(3)
    int start = par.indexOf('(');
    if (start == -1)
      return null;
    String clName = (par.substring(0, start)).trim();
    // The value is everything between the first '(' and the last character. Because the class name
    // keeps its "class " prefix, types are matched with indexOf, so "class java.lang.Integer(3)"
    // becomes Integer 3.
    String val = (par.substring(start + 1, par.length() - 1)).trim();

    if (clName.indexOf("java.lang.Integer") != -1)
      return new Integer(val);
    else if (clName.indexOf("java.lang.Long") != -1)
      return new Long(val);
    else if (clName.indexOf("java.lang.String") != -1)
      return val;
    else if (clName.indexOf("java.lang.Double") != -1)
      return new Double(val);
    else if (clName.indexOf("java.lang.Boolean") != -1)
      return new Boolean(val);
    // Make provision in convert for all other classes
    else
      throw new RuntimeException(
          "Make provision in convert object of QueryUtility for class ::" +
          clName);
  }

  public static void main(String as[]){
    try{
     QueryLogFile qlg = new  QueryLogFile(new File("queries.txt"));
     // pick up queries
     // treat as Object[]:: {query, parameter[] }
     Object[] queries = qlg.readQueries();
     for (int i=0; i<queries.length; i++){
       Object[] query = (Object[])queries[i];
       String qry = (String)query[0];
       Object[] parameters=(Object[])query[1];
       for (int ii=0; ii<parameters.length; ii++){
       }
     }
    }
    catch(Exception e){e.printStackTrace();}
  }
}
