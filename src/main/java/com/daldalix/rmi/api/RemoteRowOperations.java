package com.daldalix.rmi.api;

import java.rmi.Remote;

/**
 * The server's row operations (A_1739 on the wire). No caller uses a member of it yet.
 */
public interface RemoteRowOperations extends Remote {
}
