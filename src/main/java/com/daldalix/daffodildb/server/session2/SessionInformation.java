/*
 * Declares getters for user, password and host strings, time values and zone, and catalog-keyed
 * metadata and values; each declares DatabaseException, so callers must handle it even for plain
 * reads.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.datadictionarysystem.ColumnMetadata;
import com.daldalix.common.exception.DatabaseException;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.TimeZone;

/**
 * Time values are java.sql types and the zone is a java.util.TimeZone. The password is exposed as
 * a plain String.
 */
public interface SessionInformation {
    /**
     * Returns a plain Object, so callers must cast the result to use it.
     */
    public Object getObject() throws DatabaseException;
    public ColumnMetadata getColumnMetadata(String catalog) throws DatabaseException;
    /**
     * The signature ties no length of the returned array to the number of schemas passed.
     */
    public String[] getValues(String catalog,String[] schemas) throws DatabaseException;
    public String getUser() throws DatabaseException;
    public String getPassword() throws DatabaseException;
    public String getHost() throws DatabaseException;
    public Timestamp getTimestamp()throws DatabaseException;
    public Date getDate()throws DatabaseException;
    public Time getTime()throws DatabaseException;
    public TimeZone getTimeZone()throws DatabaseException;
}
