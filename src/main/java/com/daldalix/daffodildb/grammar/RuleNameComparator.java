/*
 * Orders QueryNodes by label using String.compareTo, which is case-sensitive; any other object
 * type throws ClassCastException.
 */
package com.daldalix.daffodildb.grammar;

import java.util.Comparator;

class RuleNameComparator implements Comparator{
    public int compare(Object object1,Object object2){
        QueryNode node1 = (QueryNode)object1;
        QueryNode node2 = (QueryNode)object2;

        return node1.label.compareTo(node2.label);
    }

}
