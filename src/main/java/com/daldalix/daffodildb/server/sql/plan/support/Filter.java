package com.daldalix.daffodildb.server.sql.plan.support;

/**
 * A filter the planner hands to a join plan (FilterSetter.setFilters).
 */
public interface Filter {
}
