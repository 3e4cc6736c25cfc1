package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.DbObject;

/**
 * The locator indication ({@code AS LOCATOR}) after a data type (DataTypeWithLocator).
 */
public interface LocatorIndication extends DbObject {
}
