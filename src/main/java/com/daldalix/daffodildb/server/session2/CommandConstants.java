/*
 * Holds the mode and action codes that RemoteCommand.execute switches on, first by mode and then
 * by action.
 */
package com.daldalix.daffodildb.server.session2;

public interface CommandConstants {
  final int MODE_NONE                           = 0;
  final int MODE_TRANSIENT                      = 1;
  /**
   * These reuse values 0 and 1 of the transient actions, so an action code means something only
   * together with the mode.
   */
  final int ACTION_EXECUTE_OPEN                 = 0;
  final int ACTION_EXECUTE_CLOSE                = 1;
  /**
   * execute matches the literals 0 to 9, so renumbering here would not change its behavior.
   */
  final int ACTION_COMMIT                       = 0;
  final int ACTION_BEGIN_TRANSACTION            = 1;
  final int ACTION_TRUNCATE_TABLE               = 2;
  final int ACTION_DROP_TABLE                   = 3;
  final int ACTION_CHECKPOINT                   = 4;
  final int ACTION_CREATE_TABLE                 = 5;
  final int ACTION_AUTO_COMMIT_ON               = 6;
  final int ACTION_AUTO_COMMIT_OFF              = 7;
  final int ACTION_ROLLBACK                     = 8;
  final int ACTION_CONNECT                      = 9;
  final String TRANSACTION_LOG_FILE             = "transaction.xml";
  final String LOG_PREFIX                       = "log_";
}
