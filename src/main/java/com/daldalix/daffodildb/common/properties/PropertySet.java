package com.daldalix.daffodildb.common.properties;

/**
 * The settings of a database, by connection URL; no member of it is called yet.
 */
public interface PropertySet {
}
