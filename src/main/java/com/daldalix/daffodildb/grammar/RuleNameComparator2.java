/*
 * Orders query nodes by their key using case-sensitive String ordering; a null key throws
 * NullPointerException.
 */
package com.daldalix.daffodildb.grammar;

import java.util.Comparator;

class RuleNameComparator2 implements Comparator{
  public int compare(Object rule1,Object rule2){
    QueryNode queryNode1 = (QueryNode)rule1;
    QueryNode queryNode2 = (QueryNode)rule2;

    String name1 = queryNode1.key;
    String name2 = queryNode2.key;

    return name1.compareTo(name2);
  }
}
