package com.daldalix.daffodildb.c;

/**
 * A value that stands for no value of its own (to be left out), told apart with instanceof.
 */
public interface IgnoreValue {
}
