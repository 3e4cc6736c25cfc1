/*
 * Holds four static factories that each build a new collection of grammar term strings on every
 * call, so a caller may change what it gets back without affecting later calls. Three return a
 * Vector that keeps its entries in insertion order. nonTerminalNames returns a HashMap where every
 * key maps to null, so only the key set carries information. Entries are stored verbatim. A lookup
 * through Vector.contains or HashMap.containsKey uses String.equals, so the caller's text must
 * match exactly, including case, spaces and punctuation.
 */
package com.daldalix.daffodildb.grammar;

import java.util.HashMap;
import java.util.Vector;

/**
 * All members are static and no instance state exists, so the class is used without creating an
 * object.
 */
public class SqlGrammarTerms {


    /**
     * Builds a new Vector of 56 expression and function names in the order listed. An index into
     * the result therefore stays stable only as long as this sequence of adds is unchanged.
     */
    public static Vector expressionNames() {
        Vector list = new Vector();
        // Entries are unique within this list, so each name occupies exactly one index.
        list.add("position expression");
        list.add("extract expression");
        list.add("length expression");
        list.add("cardinality expression");
        list.add("absolute value expression");
        list.add("modulus function");
        list.add("sine function");
        list.add("power function");
        list.add("round function");
        list.add("sqrt function");
        list.add("truncate function");
        list.add("floor function");
        list.add("ceiling function");
        list.add("log function");
        list.add("exp function");
        list.add("cos function");
        list.add("tan function");
        list.add("cot function");
        list.add("acos function");
        list.add("asin function");
        list.add("atan function");
        list.add("degrees function");
        list.add("radians function");
        list.add("pi function");
        list.add("atan2 function");
        list.add("current time value function");
        list.add("current timestamp function");
        list.add("current local time value function");
        list.add("current local timestamp value function");
        list.add("dayname function");
        list.add("dayofmonth function");
        list.add("dayofweek function");
        list.add("dayofyear function");
        list.add("week function");
        list.add("month function");
        list.add("monthname function");
        list.add("hour function");
        list.add("minute function");
        list.add("second function");
        list.add("timestampadd function");
        list.add("timestampdiff function");
        list.add("character substring function");
        list.add("regular substring function");
        list.add("fold");
        list.add("form_of_use conversion");
        list.add("character translation");
        list.add("trim function");
        list.add("character overlay function");
        list.add("specific type method");
        list.add("ascii value method");
        list.add("right function");
        list.add("left function");
        list.add("space function");
        list.add("tochar function");
        list.add("replace function");
        list.add("repeat function");
        return list;
    }

    /**
     * Returns a HashMap of 27 keys, each mapped to null. Because get returns null for a present
     * key as well as for an absent one, membership has to be tested with containsKey. HashMap does
     * not keep the order of the puts, so iterating over the keys gives no defined sequence.
     */
    public static HashMap nonTerminalNames() {
        HashMap list = new HashMap();
        list.put("data typedomain name", null);
        list.put("contextually typed row value constructor element", null);
        list.put("repetitive column", null);
        list.put("xyz", null);

        list.put("column renderer", null);

        list.put("value expression", null);
        list.put("value expression without row value constructor", null);
        list.put("value expression without boolean", null);
        list.put("value expression without row value constructor without boolean", null);
        list.put("row value expression without boolean", null);
        list.put("boolean primary", null);
        list.put("grouping specification", null);
        list.put("update source", null);

        list.put("character string type", null);
        list.put("national character string type", null);
        list.put("binary large object string type", null);
        list.put("data type", null);
        list.put("bit string type", null);

        list.put("predefined type", null);
        list.put("action", null);
        list.put("insert columns and source", null);
        list.put("unique constraint definition", null);
        // This key, like every other, is matched only as an exact string.
        list.put("STRANSFORM-455705780STRANSFORMS-1241977209", null);
        list.put("interval qualifier", null);
        list.put("select sublist", null);
        list.put("table reference", null);
        list.put("query expression body", null);


        return list;
    }

    /**
     * Builds a new Vector of 28 entries. Some are readable statement names, while others are long
     * composite strings; all are stored exactly as written.
     */
    public static Vector statementNames() {
        Vector list = new Vector();
        list.add("drop view statement");
        // The long strings must match character for character, including embedded digits and
        // signs, for contains or indexOf to find them.
        list.add("SLONG2342524SVARBINARY-1783518776OptSleft paren653880241large object lengthSright paren-1874859514");
        list.add("SNEW77184OptSRESERVEDWORD1206543922OptSRESERVEDWORD1206543922new values correlation name");
        list.add("SOLD78343OptSRESERVEDWORD1206543922OptSRESERVEDWORD1206543922old values correlation name");
        list.add("SCHAR2067286OptSleft paren653880241lengthSright paren-1874859514");
        list.add("SCHARACTER55823113OptSleft paren653880241lengthSright paren-1874859514");
        list.add("SBIT65773OptSleft paren653880241lengthSright paren-1874859514");
        list.add("SNATIONAL-1466853966SCHAR2067286OptSleft paren653880241lengthSright paren-1874859514");
        list.add("SNATIONAL-1466853966SCHARACTER55823113OptSleft paren653880241lengthSright paren-1874859514");
        list.add("SNCHAR74101924OptSleft paren653880241lengthSright paren-1874859514");
        list.add("SSELECT-1852692228Sleft paren653880241privilege method listSright paren-1874859514");
        list.add("alter routine statement");
        list.add("drop routine statement");
        list.add("SQL-invoked routine");
        list.add("drop column definition");
        list.add("schema function");
        list.add("transform definition");
        list.add("drop transform statement");
        list.add("add original method specification");
        list.add("add overriding method specification");
        list.add("drop method specification");
        // Entries containing a colon and a qualifier, such as "delete statement: positioned", are
        // separate strings from their searched counterparts, so each variant needs its own entry.
        list.add("delete statement: positioned");
        list.add("update statement: positioned");
        list.add("delete statement: searched");
        list.add("update statement: searched");
        list.add("set transaction statement");
        list.add("revoke privilege statement");
        list.add("revoke role statement");
        return list;

    }

    /**
     * Builds a new Vector of 8 definition names in the order listed.
     */
    public static Vector definitionNames() {
        Vector defs = new Vector();
        defs.add("role definition");
        defs.add("user-defined type definition");
        defs.add("trigger definition");
        defs.add("assertion definition");
        defs.add("translation definition");
        defs.add("collation definition");
        defs.add("character set definition");
        defs.add("domain definition");
        return defs;
    }


}
