package com.daldalix.rmi.api;

import java.rmi.Remote;

/**
 * A remote interface known only by its wire name, as the return of A_1747.d(String) in the static stubs; no member of it
 * is called.
 */
public interface A_1736 extends Remote {
}
