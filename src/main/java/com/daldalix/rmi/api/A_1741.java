package com.daldalix.rmi.api;

import java.rmi.Remote;

/**
 * A remote interface known only by its wire name, as the return of A_1735.c(String) in the static stubs; no member of it
 * is called.
 */
public interface A_1741 extends Remote {
}
