package com.daldalix.daffodildb.server.session;

import java.io.Serializable;

/**
 * Describes an open session to a client; no member of it is called.
 */
public interface ObjectDescriptor extends Serializable {
}
