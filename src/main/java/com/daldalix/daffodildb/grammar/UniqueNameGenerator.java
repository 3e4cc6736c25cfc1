/*
 * Hands out names DUMMYRULE0, DUMMYRULE1 and so on from a static counter shared by all callers.
 */
package com.daldalix.daffodildb.grammar;

public class UniqueNameGenerator {
    private static int counter = 0;
    private static String prefix = "DUMMYRULE";

    public UniqueNameGenerator() {
    }

    public static String nextName(){
        String returnString = prefix + counter;
        counter++;
        return returnString;
    }
}
