package com.daldalix.daffodildb.server.aggregate;

/**
 * The table a row updater (Count/First/Max/MinRowUpdater) fills a column of. The updaters keep it
 * and ask nothing of it yet (a plain stand-in).
 */
public interface TableAccess {
}
