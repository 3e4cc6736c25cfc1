/*
 * Re-declares Object.clone as an interface method, which makes it public, so implementers must
 * expose clone publicly and it may throw CloneNotSupportedException.
 */
package com.daldalix.daffodildb.server.contract;

public interface Copyable {
    Object clone() throws CloneNotSupportedException;
}
