package com.daldalix.daffodildb.utility.command;

import com.daldalix.common.exception.DatabaseException;

/**
 * A command prepared on the client and sent to the server when it runs (RemoteDatabaseCreateCommand).
 */
public interface CommandStatement {

  /** Runs the command and returns the server's answer. */
  String execute() throws DatabaseException;
}
