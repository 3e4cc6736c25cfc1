package com.daldalix.daffodildb.server.event;

/**
 * Hands row-change events to their listeners (RemoteEventListenerImpl on the client). The members
 * come with the remote callbacks; nothing in the build calls one yet.
 */
public interface EventDispatcher {
}
