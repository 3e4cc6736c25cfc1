/*
 * Bundles an array of ORDER BY items with an int match value and table details, all fixed at
 * construction and read back through getters; the arrays are stored as passed, not copied.
 */
package com.daldalix.daffodildb.server.sql99.g.f.e;

import com.daldalix.daffodildb.server.sql99.e.TableDetail;
import com.daldalix.daffodildb.server.sql99.g.j.b.OrderByItem;
import com.daldalix.database.utility.ArrayFormatter;
import com.daldalix.common.exception.DatabaseException;

public class OrderMapping {
  private OrderByItem[] stops;
  private int match = -1;
  private TableDetail[] tableDetails;

  public OrderMapping(OrderByItem[] stops, int match,
                      TableDetail[] tableDetails
      ) throws DatabaseException {
    this.stops = stops;
    this.match = match;
    this.tableDetails = tableDetails;
  }

  public int getMatch() {
    return match;
  }

  public OrderByItem[] getStops() {
    return stops;
  }

  public String toString() {
    return "OrderMapping[" + ArrayFormatter.format(stops) + "]" + match;
  }

  public TableDetail[] getTableDetails() throws DatabaseException {
    return tableDetails;
  }

  /**
   * Compares by reference, so an equal but distinct OrderByItem is not found; stops must not be
   * null.
   */
  public boolean containsStop(OrderByItem stop) throws DatabaseException {
    for (int i = 0; i < stops.length; i++) {
      if (stops[i] == stop)return true;
    }
    return false;
  }
}
