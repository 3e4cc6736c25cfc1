/*
 * Interface for adding, removing and setting alias names and reading the alias; only getAlias can
 * throw DatabaseException.
 */
package com.daldalix.daffodildb.grammar;

import com.daldalix.common.exception.DatabaseException;

public interface AliasRegistry {
	void removeName(String colBindId);
	void addName(String aliasName);
	void setAlias(String alias);
	void begin();
	void end();
	String getAlias() throws DatabaseException;
}
