package com.daldalix.daffodildb.server.sql99.ddl.descriptors;

/** A privilege on a column of a table. */
public class ColumnPrivilegeDescriptor extends PrivilegeDescriptor {
  public String column_name;
}
