package com.daldalix.daffodildb.server.sql.predicate.password;

import com.daldalix.daffodildb.grammar.DbObject;

/**
 * The password of a routine.PasswordClause; running it gives the password.
 */
public interface PasswordIdentifier extends DbObject {
}
