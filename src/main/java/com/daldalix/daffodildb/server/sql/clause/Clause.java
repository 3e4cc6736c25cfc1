/*
 * Marker type with no members of its own that joins DbObject and Filter, so a clause can be
 * handled through either contract.
 */
package com.daldalix.daffodildb.server.sql.clause;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.sql.common.Filter;

public interface Clause extends DbObject, Filter{
}
