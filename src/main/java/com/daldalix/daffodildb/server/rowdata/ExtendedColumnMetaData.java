/*
 * Extends ColumnMetaData with per-column queries by index (nullability, signedness, read-only
 * state and name). It also gives table-wide answers for default presence, and for constraints and
 * primary key as DataType values, plus getSubset, which yields another instance of this same
 * interface. It is Serializable, and every method may throw DatabaseException.
 */
package com.daldalix.daffodildb.server.rowdata;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetaData;
import com.daldalix.daffodildb.server.trigger.DataType;

import java.io.Serializable;

public interface ExtendedColumnMetaData extends ColumnMetaData,
		Serializable {

	public boolean isNullable(int columnIndex) throws DatabaseException;

	public boolean hasDefault() throws DatabaseException;

	public boolean isSigned(int columnIndex) throws DatabaseException;

	public DataType[] getConstraints() throws DatabaseException;

	public DataType getPrimaryKey() throws DatabaseException;

	public ExtendedColumnMetaData getSubset(int aliasEntry) throws DatabaseException;

	public boolean isReadOnly(int deferredIndex) throws DatabaseException;

	public String getColumnName(int index) throws DatabaseException;

}
