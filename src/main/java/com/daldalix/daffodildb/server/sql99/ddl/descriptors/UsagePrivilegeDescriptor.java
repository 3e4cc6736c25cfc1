package com.daldalix.daffodildb.server.sql99.ddl.descriptors;

/** The USAGE privilege on an object of a kind (object_type, as DOMAIN). */
public class UsagePrivilegeDescriptor extends PrivilegeDescriptor {
  public String object_type;
}
