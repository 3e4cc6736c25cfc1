package com.daldalix.daffodildb.server.sql99.ddl.descriptors;

/** A privilege on a whole table. */
public class TablePrivilegeDescriptor extends PrivilegeDescriptor {
}
