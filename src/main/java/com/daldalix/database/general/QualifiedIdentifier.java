/*
 * Holds the catalog, schema and name of a database object and caches their dotted text in
 * qualifiedName. Both argument constructors and readExternal end with initIdentifier, so later
 * writes to the public fields leave that text as it was. equals and hashCode compare the parts
 * ignoring case, while equals1 compares the text.
 */
package com.daldalix.database.general;

import com.daldalix.common.exception.DatabaseException;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class QualifiedIdentifier implements java.io.Externalizable {
  private String qualifiedName;
  public String catalog;
  public String schema;
  public String name;
  private final static long serialVersionUID = 6821180509771995439L;


  /**
   * Externalizable creates the object this way and then calls readExternal; until then every field
   * is null.
   */
  public QualifiedIdentifier() {
  }

  public QualifiedIdentifier(String catalog, String schema, String name) {
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    initIdentifier();
  }

  public QualifiedIdentifier(String tableName) {
    int lastDotIndex;
    // Splits at the first and last dots: "a.b.t" gives catalog a, schema b, name t; "a.b.c.t"
    // keeps "b.c" as schema; "a.t" gives catalog a and an empty schema; "t" sets only name.
    lastDotIndex = tableName.lastIndexOf('.');
    if (lastDotIndex == -1) {
      name = tableName;
    }
    else {
      name = tableName.substring(lastDotIndex + 1);
      int firstDotIndex = tableName.indexOf('.');
      catalog = tableName.substring(0, firstDotIndex);
      schema = firstDotIndex < lastDotIndex ?
          tableName.substring(firstDotIndex + 1, lastDotIndex) : "";
    }
    initIdentifier();
  }

  public String getName() throws DatabaseException {
    return name;
  }

  public String getIdentifier() {
    return qualifiedName ;
  }

  /**
   * Skips a null or blank catalog or schema, so catalog c, schema "" and name t give "c.t"; a name
   * containing a double quote is wrapped in double quotes. name must be non-null or indexOf
   * throws.
   */
  private void initIdentifier(){
    StringBuffer sbuffer = new StringBuffer(25);
    synchronized (sbuffer) {
      if (catalog != null && !catalog.trim().equals(""))
        sbuffer.append(catalog).append('.');
      if (schema != null && !schema.trim().equals(""))
        sbuffer.append(schema).append('.');
      if (name.indexOf("\"") == -1)
        sbuffer.append(name);
      else
        sbuffer.append("\"").append(name).append("\"");
      qualifiedName = sbuffer.toString();
    }
  }

  /**
   * Compares text ignoring case, so "A.T" matches the parsed "a.t"; here an empty and a null
   * schema both vanish from the text and match, unlike in equals.
   */
  public boolean equals1(Object objOfTableName) {
    if (objOfTableName instanceof String || objOfTableName instanceof QualifiedIdentifier){
      String strObjOfTableName = (objOfTableName instanceof
                                  QualifiedIdentifier) ?
          ( (QualifiedIdentifier) objOfTableName).getIdentifier() : (
          String) objOfTableName;

      return strObjOfTableName.equalsIgnoreCase(getIdentifier());
    }
    return false;
  }

  /**
   * Compares the parts ignoring case; a null catalog or schema equals only a null one. Any other
   * argument than a QualifiedIdentifier gives false.
   */
  public boolean equals(Object objOfQualifiedIdentifier) {
    if (!(objOfQualifiedIdentifier instanceof QualifiedIdentifier))
      return false;
    QualifiedIdentifier qualifiedIdentifier = (QualifiedIdentifier) objOfQualifiedIdentifier;
    return (equalPart(qualifiedIdentifier.catalog, catalog) &&
            equalPart(qualifiedIdentifier.schema, schema) &&
            qualifiedIdentifier.name.equalsIgnoreCase(name));
  }

  /**
   * Null matches only null, so an empty string does not match null.
   */
  private static boolean equalPart(String part, String other) {
    return part == null ? other == null : part.equalsIgnoreCase(other);
  }

  /**
   * Lowercases each part so identifiers that are equal ignoring case hash alike, as equals
   * requires. A null catalog or schema adds nothing.
   */
  public int hashCode() {
    return (schema == null ? 0 : schema.toLowerCase().hashCode()) +
        (catalog == null ? 0 : catalog.toLowerCase().hashCode()) +
        name.toLowerCase().hashCode();
  }

  public String toString(){
    return getIdentifier();
  }

  /**
   * Writes only the three parts, in the order readExternal reads them.
   */
  public void writeExternal(ObjectOutput output) throws IOException {
    output.writeObject(catalog);
    output.writeObject(schema);
    output.writeObject(name);
  }

  public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
    catalog = (String) input.readObject();
    schema = (String) input.readObject();
    name = (String) input.readObject();
    initIdentifier();
  }

  public String[] getTableName()throws DatabaseException{
    return new String[]{catalog,schema,name};
  }
}
