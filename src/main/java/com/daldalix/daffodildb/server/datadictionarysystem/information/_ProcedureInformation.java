package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.io.Serializable;

/**
 * Handed to clients by the database information; no member of it is called.
 */
public interface _ProcedureInformation extends Serializable {
}
