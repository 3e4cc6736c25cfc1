package com.daldalix.daffodildb.server.trigger;

/**
 * Filters the events of a trigger condition; rowdata.MetaDataIterator extends it.
 */
public interface ConditionFilter {
}
