package com.daldalix.common.order;

/**
 * The order in which a cursor or plan delivers its rows. Callers only pass it between planners,
 * plans and cursors (createIterator, setDefaultType, setOrder, getCostInfo); none reads a member
 * of it.
 */
public interface DefaultOrder {
}
