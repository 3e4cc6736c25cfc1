/*
 * Static debugging helpers that write to System.out: print wrappers, a nestable wall-clock timer,
 * reflective rendering of arrays of any type and depth as bracketed text, linear searches over
 * arrays, and dumps of a JDBC ResultSet and of three row-iterator types. The timer keeps labels
 * and start times on two shared static stacks, so startTimer and stopTimer calls pair up last-in,
 * first-out.
 */
package com.daldalix.common.utils;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datasystem.interfaces.DataRowAccess;
import com.daldalix.daffodildb.server.datasystem.interfaces.RowFilterAccess;
import com.daldalix.daffodildb.server.rowdata.MetaDataIterator;
import com.daldalix.daffodildb.server.rowdata.Row;

import java.lang.reflect.Array;
import java.util.Stack;

/**
 * Utility class, containing only static methods that handle debugging.
 */

public class DebugUtils {

  /**
   * Start times, kept in step with labels: each startTimer pushes one entry on both stacks and
   * each stopTimer pops one from both.
   */
  static Stack timestamps = new Stack();
  static Stack labels = new Stack();

  public DebugUtils()throws DatabaseException {
  }

  // implementation methods
  public static void print(String s) {
    System.out.print(s);
  }

  public static void print(Object obj) {
    System.out.print(obj);
  }

  public static void print(int i) {
    System.out.print(i);
  }

  public static void print(char c) {
    System.out.print(c);
  }

  public static void print(boolean b) {
    System.out.print(b);
  }

  public static void traceMessage(String s) {
  }

  public static void println(Object obj) {
    System.out.println(obj);
  }

  public static void println(int i) {
    System.out.println(i);
  }

  public static void println(char c) {
    System.out.println(c);
  }

  public static void println(boolean b) {
    System.out.println(b);
  }

  public static void printlnWithTime(String s) {
	  println(s+" Time "+(System.currentTimeMillis()));
  }

  public static void startTimer(String name) {
	  
    labels.push(name);
    timestamps.push(new Long(System.currentTimeMillis()));
        
  }

  /**
   * Checking only labels is enough while both stacks move together. After startTimer("a") then
   * startTimer("b"), the first stopTimer reports b and the next reports a.
   */
  public static void stopTimer() {
    if (labels.isEmpty()) {
      println("No time is saved ");
      return;
    }
    String name = (String) labels.pop();
    long stamp = ((Long) timestamps.pop()).longValue();
    long time = System.currentTimeMillis() - stamp;
    println("Time taken for [" + name + "] is [" + time + "]");
  }

  /**
   * Recurses into elements that are arrays, so an int[][] of {{1,2},{3}} gives "[[1][2]][[3]]"; a
   * null array or null element prints as "[null]" and an empty array gives "". A non-array
   * argument makes Array.getLength throw IllegalArgumentException.
   */
  public static String arrayToString(Object a) {
    if (a == null) {
      return "[null]";
    }
    int length = Array.getLength(a);
    String s = "";
    for (int i = 0; i < length; i++) {
      Object element = Array.get(a, i);
      s += "[";
      s += isArray(element) ? arrayToString(element) : element + "";
      s += "]";
    }
    return s;
  }

  /**
   * Array.getLength accepts any array, primitive or not, and throws IllegalArgumentException for
   * anything else, so reaching the catch means the object is not an array.
   */
  private static boolean isArray(Object element) {
    if (element == null) {
      return false;
    }
    try {
      Array.getLength(element);
      return true;
    }
    catch (IllegalArgumentException e) {
      return false;
    }
  }

  private static void printArrayRow(Object a) {
    if (a == null) {
      println("null");
      return;
    }
    int length = Array.getLength(a);
    String s = "";
    for (int i = 0; i < length; i++) {
      Object element = Array.get(a, i);
      s += "[";
      s += isArray(element) ? arrayToString(element) : element + "";
      s += "]";
      s += "\t";
    }
    println(s);

  }

  public static void printArray(Object a) {
    println("Showing array ");
    printArrayRow(a);
    println("Array show complete");

  }

  /**
   * Prints one printArrayRow line per element of a, so each row gets its own line and rows may
   * differ in length.
   */
  public static void print2DArray(Object a) {
    if (a == null) {
      println(" null");
      return;
    }
    int length = Array.getLength(a);
    println("Showing 2D array ");
    for (int i = 0; i < length; i++) {
      printArrayRow(Array.get(a, i));
    }
    println("2D Array show complete");
  }
  /**
   * o must be non-null since o.equals is called; null slots in a simply never match.
   */
  public static int indexOf(Object a,Object o) {
    int length = Array.getLength(a);
    for (int i = 0; i < length; i++) {
      if (o.equals(Array.get(a, i)))
        return i;
    }
    return -1;
  }

  /**
   * Array.getInt widens each element to int, so int, short, char and byte arrays work, while long,
   * floating-point, boolean and object arrays throw IllegalArgumentException.
   */
  public static int indexOf(Object a,int o) {
    int length = Array.getLength(a);
    for (int i = 0; i < length; i++) {
      if (o==Array.getInt(a, i))
        return i;
    }
    return -1;
  }
  public static int indexOf(int[] a,int k) {
    if(a==null)return -1;
    return indexOf(a,a.length,k);
  }

  public static int indexOf(int[][] a,int column, int k) {
    if(a==null)return -1;
    return indexOf(a,a.length,column,k);
  }

  /**
   * Scans only the first length rows, so a partly filled array can be searched; each scanned row
   * needs at least column + 1 cells.
   */
  public static int indexOf(int[][] a,int length,int column, int k) {
    if(a==null)return -1;
    for (int i = 0; i < length; i++) {
      if (a[i][column]==k)
      	return i;
    }
    return -1;
  }

  public static int indexOf(String[][] a,int column, String k) {
    if(a==null)return -1;
    return indexOf(a,a.length,column,k);
  }

  /**
   * Each scanned cell must be non-null because equals is called on it; a null k matches nothing.
   */
  public static int indexOf(String[][] a,int length,int column,String k) {
    if(a==null)return -1;
    for (int i = 0; i < length; i++) {
			if (a[i][column].equals(k))
			  return i;
    }
    return -1;
  }
  public static int indexOf(int[] a,int length, int k) {
    if(a==null)return -1;
    for (int i = 0; i < length;i++ ) {
      if (a[i]==k)
      	return i;
    }
    return -1;
  }
  /**
   * A string that already starts and ends with a double quote is returned unchanged, so abc
   * becomes "abc" while "abc" stays as it is.
   */
  public static String quote(String s) {
    if (s==null)return s;
    char ch1 = s.charAt(0);
    char ch2 = s.charAt(s.length() - 1);
    if (ch1=='"'&& ch2=='"'){
    	return s;
    }
    StringBuffer sb = new StringBuffer(s.length()+2);
    sb.append('"');
    sb.append(s);
    sb.append('"');
    return sb.toString();
  }
  public static int indexOfIgnoreCase(String[] a,String k) {
    for (int i = 0; i < a.length;i++ ) {
      if (a[i].equalsIgnoreCase(k))
      	return i;
    }
    return -1;
  }

  public static int indexOf(String[] a,String k) {
    for (int i = 0; i < a.length;i++ ) {
      if (a[i].equals(k))
      	return i;
    }
    return -1;
  }

  public static boolean contains(Object a, Object element) {
    int length = Array.getLength(a);
    for (int i = 0; i < length; i++) {
      if (element.equals(Array.get(a, i)))
        return true;
    }
    return false;
  }

  public static boolean contains(Object a, int element) {
    int length = Array.getLength(a);
    for (int i = 0; i < length; i++) {
      if (element==Array.getInt(a, i))
        return true;
    }
    return false;
  }

  /**
   * element must itself be an array. Slots of a whose value appears in element keep the component
   * type's default (null, zero or false), so the result has the length of a and kept values stay
   * at their positions.
   */
  public static Object removeElement(Object a, Object element) {
    Object result = Array.newInstance(a.getClass().getComponentType(), Array.getLength(a));
    int length = Array.getLength(a);
    for (int i = 0; i < length; i++) {
      Object obj = Array.get(a, i);
      if (!DebugUtils.contains(element, obj))
        Array.set(result, i, obj);
    }
    return result;
  }

  /**
   * Stops at the first differing pair; null sorts before non-null for whole arrays and for
   * elements, and other elements must be Comparable. Only a.length positions are read, so b needs
   * that many. {1, null} against {1, 5} gives -1.
   */
  public static int compareArrays(Object[] a,Object[] b) {
    if (a==null) {
    	if (b==null)return 0;
    	return -1;
    }
    if (b==null)return 1;
    int result =0;
    for (int i =0;(result ==0)&& (i < a.length); i++)
      result = a[i]==null? (b[i]==null?0:-1) : (b[i]==null?1: ((Comparable)a[i]).compareTo(b[i]));
    return result;
  }
  /**
   * JDBC columns count from 1, hence the i-1 shift into the arrays. Column names print as one
   * list, then each row as another, and rs is read to its end.
   */
  public static void printResultSet(java.sql.ResultSet rs) throws java.sql.SQLException{
    //print the metaData Info

    java.sql.ResultSetMetaData meta = rs.getMetaData();
    int totalColumns = meta.getColumnCount();
    Object[] metaInfo = new Object[totalColumns];
    for ( int i=1; i<=totalColumns; ++i ){
      metaInfo[i-1] = meta.getColumnName(i);
    }
    System.out.println(java.util.Arrays.asList(metaInfo));
    //print the data from rs
    while(rs.next()){
      Object[] data = new Object[totalColumns];
      for ( int i=1; i<=totalColumns; ++i ){
        data[i-1] = rs.getObject(i);
      }
      System.out.println(java.util.Arrays.asList(data));
    }
  }

	/**
	 * A relative path resolves against the working directory of the JVM, user.dir.
	 */
	public static String absolutePath(String relativePath) {
		return new java.io.File(relativePath).getAbsolutePath();
	}

  /**
   * Column names print first when the row also carries metadata. The do-while prints the row that
   * first() positioned before calling next(), numbering rows from 1.
   */
  public static void printIterator(Row dataRowAccess)throws DatabaseException {
    if(dataRowAccess instanceof MetaDataIterator ){
      String[] ss = ((MetaDataIterator)dataRowAccess).getMetaData().getColumnNames();
      DebugUtils.println(arrayToString(ss));
    }
    if(!dataRowAccess.first()){
     DebugUtils.println("<<<<<<< NO DATA INSIDE ITERATOR >>>>>>>>>");
     return;
   }

    DebugUtils.println(" <<<<<<< SHOW Iterator start  >>>>>> hashcode "+dataRowAccess.hashCode());
    int count =1;
   do{
     DebugUtils.println((count++)+" ########## "+DebugUtils.arrayToString(dataRowAccess.getCurrentKey()));
   }while(dataRowAccess.next());
    DebugUtils.println(" <<<<<<< SHOW iterator OVER >>>>>> hashcode "+dataRowAccess.hashCode());
  }

  /**
   * The cast on null picks the int[] overload of fetchValues, and its result must be an Object[]
   * for printing.
   */
  public static void printIterator(RowFilterAccess dataRowAccess)throws DatabaseException {
   if(!dataRowAccess.first()){
    DebugUtils.println("<<<<<<< NO DATA INSIDE ITERATOR >>>>>>>>>");
    return;
  }
   DebugUtils.println(" <<<<<<< SHOW Iterator start  >>>>>> hashcode "+dataRowAccess.hashCode());
   do{
    DebugUtils.println("##########"+java.util.Arrays.asList((Object[])dataRowAccess.fetchValues((int[]) null)));
  }while(dataRowAccess.next());
   
   DebugUtils.println(" <<<<<<< SHOW iterator OVER >>>>>> hashcode "+dataRowAccess.hashCode());
 }

  public static void printIterator(DataRowAccess dataRowAccess)throws DatabaseException {
   if(!dataRowAccess.first()){
    DebugUtils.println("<<<<<<< NO DATA INSIDE ITERATOR >>>>>>>>>");
    return;
  }

   DebugUtils.println(" <<<<<<< SHOW Iterator start  >>>>>> hashcode "+dataRowAccess.hashCode());

  do{
    DebugUtils.println("######### "+java.util.Arrays.asList((Object[])dataRowAccess.getCurrentKey()));
  }while(dataRowAccess.next());

   DebugUtils.println(" <<<<<<< SHOW iterator OVER >>>>>> hashcode "+dataRowAccess.hashCode());
 }
  }
