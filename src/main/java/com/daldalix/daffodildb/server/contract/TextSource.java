/*
 * Declares two String accessors, getLabelText and getAltText, either of which may throw
 * DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;

public interface TextSource {
  public String getLabelText() throws DatabaseException;

  public String getAltText() throws DatabaseException;
}
