/*
 * Re-declares toString, which every Object already has, so any class can implement this interface
 * without writing new code.
 */
package com.daldalix.daffodildb.server.contract;

public interface Printable {
    String toString();
}
