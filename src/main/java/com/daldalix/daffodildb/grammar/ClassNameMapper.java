package com.daldalix.daffodildb.grammar;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * The class loader of the parse graph. The grammar names each result class after its rule (the
 * label without blanks and symbols, e.g. "dropviewstatement"); the name table beside the grammar,
 * classNames.properties, gives the project's class for each such name. mapName goes the other way,
 * from a token's class to the rule name the statement parse matches it by.
 */
public class ClassNameMapper extends ClassLoader {
  private static final String TABLE = "/com/daldalix/daffodildb/utils/parser/classNames.properties";
  private final Properties classes = new Properties();
  private final HashMap ruleNames = new HashMap();

  public ClassNameMapper() {
    super(ClassNameMapper.class.getClassLoader());
    try {
      InputStream in = ClassNameMapper.class.getResourceAsStream(TABLE);
      classes.load(in);
      in.close();
    }
    catch (Exception ex) {
      throw new IllegalStateException("Cannot read " + TABLE, ex);
    }
    for (Iterator it = classes.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry e = (Map.Entry) it.next();
      if (!ruleNames.containsKey(e.getValue())) {
        ruleNames.put(e.getValue(), e.getKey());
      }
    }
  }

  protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
    String mapped = classes.getProperty(name);
    return super.loadClass(mapped == null ? name : mapped, resolve);
  }

  /** The rule name of a class in the table, else the class name itself. */
  public String mapName(String className) {
    String name = (String) ruleNames.get(className);
    return name == null ? className : name;
  }
}
