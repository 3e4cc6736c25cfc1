package com.daldalix.daffodildb.server.sql99.ddl.descriptors;

/** A privilege on an object other than a table, a column or a domain (a routine). */
public class OtherPrivilegeDescriptor extends PrivilegeDescriptor {
}
