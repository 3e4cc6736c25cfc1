package com.daldalix.daffodildb.server.sql99.ddl.descriptors;

/**
 * A privilege given on an object (COLUMN_PRIVILEGES): its type, the object, who gave it and to
 * whom.
 */
public abstract class PrivilegeDescriptor {
  public String privilege_type;
  public String object_catalog;
  public String object_schema;
  public String object_name;
  public String grantor;
  public String grantee;

  public String getGrantor() {
    return grantor;
  }
}
