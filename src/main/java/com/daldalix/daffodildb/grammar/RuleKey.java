/*
 * Identifies a rule by name, index and an optional qualifier for use as a hash key, and caches its
 * hash code.
 */
package com.daldalix.daffodildb.grammar;

/**
 * Key identifying a rule by name, index and an optional qualifier.
 */
public class RuleKey {
    String name;
    String qualifier;
    int index;
    /**
     * The value 1 marks a hash that has not yet been computed.
     */
    int hash;
    public  RuleKey(String name,int index){
        this.name = name;
        this.index = index;
        hash = 1;
    }

    public  RuleKey(String name,int index,String qualifier){
        this(name,index);
        this.qualifier=qualifier;
    }
    public int hashCode(){
        if (hash != 1) return hash;
        // Each step computes 32 times the running hash plus the next part. Example: a null name,
        // index 2 and a null qualifier give 31, then 994, then 31808.
        hash = 31 + (name == null? 0:name.hashCode());
        hash = hash + 31 * hash + (index == 0? 0:index);
        hash = hash + 31 * hash + (qualifier == null? 0:qualifier.hashCode());
        return hash;
    }

    public boolean equals(Object object){
        if (!(object instanceof RuleKey))
            return false;
        RuleKey ruleKey = (RuleKey)object;

        // A null name or qualifier on this key matches anything. Non-null ones must be the very
        // same String instance, since == compares references.
        return (name == null ? true : name == ruleKey.name) &
            (index == ruleKey.index) &
            (qualifier == null ? true : qualifier == ruleKey.qualifier);
    }

    /**
    * Compares two strings character by character.
    */
    private boolean stringsEqual(String a,String b){
        if (a.length() != b.length()) return false;
        char[] c1 = a.toCharArray();
        char[] c2 = b.toCharArray();
        for (int i = 0; i < c1.length; i++) {
            if (c1[i] != c2[i]) return false;
        }
        return true;
    }
    public String toString(){
        return "Key ["+name+"--"+index+"]";
    }
}
