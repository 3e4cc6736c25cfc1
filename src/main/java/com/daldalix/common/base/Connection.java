package com.daldalix.common.base;

/**
 * What a prepared statement tells of its results besides their columns
 * (RemotePreparedStatement.getResultMetaData); no member of it is called.
 */
public interface Connection {
}
