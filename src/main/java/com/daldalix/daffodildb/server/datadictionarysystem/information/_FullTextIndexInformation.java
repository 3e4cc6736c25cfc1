package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.io.Serializable;

/**
 * A table's full-text indexes as rmi.remote.RemoteTableInformation hands them to clients; no
 * member of it is called.
 */
public interface _FullTextIndexInformation extends Serializable {
}
