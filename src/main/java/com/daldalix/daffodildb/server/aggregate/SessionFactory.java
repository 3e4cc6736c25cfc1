/*
 * Declares how a ServerSession is built from a type, an identity, options and a schema name.
 */
package com.daldalix.daffodildb.server.aggregate;

import com.daldalix.common.exception.DatabaseException;

import java.util.Properties;

public interface SessionFactory {
    ServerSession create(String type,Object identity,Properties options,String schema)throws DatabaseException;
}
