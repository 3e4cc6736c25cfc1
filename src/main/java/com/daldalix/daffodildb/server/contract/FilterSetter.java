/*
 * Declares a setter that takes an array of Filter and returns nothing, throwing DatabaseException.
 */
package com.daldalix.daffodildb.server.contract;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.plan.support.Filter;

public interface FilterSetter {
    void setFilters(Filter[] filters)throws DatabaseException;
}
