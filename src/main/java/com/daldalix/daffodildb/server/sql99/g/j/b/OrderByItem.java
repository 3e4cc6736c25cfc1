package com.daldalix.daffodildb.server.sql99.g.j.b;

/**
 * An item of an order by clause (query.expression.SortSpecification).
 */
public interface OrderByItem {
}
