/*
 * Renders an int array as bracketed, space-terminated values, so {1,2} becomes "[1 2 ]", and
 * renders null as "null".
 */
package com.daldalix.daffodildb.server.trigger;

public class ArrayFormatter {
  static String formatIndexes(int[] indexes){
    if(indexes==null)return "null";
    String s="[";
    for(int i=0;i<indexes.length;i++){
      s+=indexes[i] +" ";
    }
    s+="]";
    return s;
  }
}
