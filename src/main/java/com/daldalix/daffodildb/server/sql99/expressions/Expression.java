package com.daldalix.daffodildb.server.sql99.expressions;

import com.daldalix.common.exception.DatabaseException;

/**
 * An expression evaluated against a value (for a record set, the key of an entry).
 */
public interface Expression {

  Object run(Object object) throws DatabaseException;
}
