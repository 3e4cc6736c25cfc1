/*
 * Declares one factory call that builds a ServerSessionHandle from a URL, owner, properties and
 * name.
 */
package com.daldalix.daffodildb.server.session;

import com.daldalix.common.exception.DatabaseException;

import java.util.Properties;

public interface  SessionCreator {

  public ServerSessionHandle createSession(String url, Object owner,Properties data,String name)
      throws DatabaseException;

}
