package com.daldalix.daffodildb.server.session;

import com.daldalix.daffodildb.server.datadictionarysystem.TablePrivileges;

/**
 * The row retriever of a table together with the privileges the session holds on it.
 */
public interface SecuredRowRetriever extends RowRetriever {
  TablePrivileges getPrivileges();
}
