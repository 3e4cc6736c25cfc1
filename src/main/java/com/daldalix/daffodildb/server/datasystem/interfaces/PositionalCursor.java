/*
 * Declares a cursor that is positioned by keys. seekRow, advanceTo and setCurrent move it using a
 * key Object, getCurrent and getCursorKey read where it stands, and getRowCount reports a count.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

/**
 * Position based cursor operation contract.
 */
public interface PositionalCursor {
  public int getRowCount() throws DatabaseException;

  public boolean seekRow(Object key, boolean exclusive) throws DatabaseException;

  public void reset2() throws DatabaseException;

  public void setCurrent(Object key) throws DatabaseException;

  public Object getCurrent() throws DatabaseException;

  public boolean advanceTo(Object key) throws DatabaseException;

  public Object getCursorKey() throws DatabaseException;
}
