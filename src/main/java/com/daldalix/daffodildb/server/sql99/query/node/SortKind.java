package com.daldalix.daffodildb.server.sql99.query.node;

/**
 *The interface <code>SortKind</code> defines a set of integer constants for sort strategies.
 */
public interface SortKind
{
    /**
     *The integer constant for use of <code>ORDER</code> strategy.
     */
    public static final int ORDER = 1;
    /**
     *The integer constant for use of <code>DERIVED</code> strategy.
     */
    public static final int DERIVED = 2;
}
