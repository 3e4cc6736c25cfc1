package com.daldalix.daffodildb.server.sql99.query.plan;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.predicates.conditions.RangeBound;
import com.daldalix.daffodildb.server.sql99.query.iterator.RowIterator;
import com.daldalix.common.exception.DatabaseException;

/**
 * Opens RowIterators for a session in four ways: a plain scan, a general scan, and filtered or
 * sorted scans limited by a RangeBound. Any of them may fail with DatabaseException.
 */
public interface ScanPlanFactory {
  /**
  * @param session DatabaseSession
  * @return RowIterator
  * @throws DatabaseException
  */
  public RowIterator openScan(DatabaseSession2 session) throws DatabaseException;

  /**
   * @param session DatabaseSession
   * @param rangeBound RangeBound
   * @return RowIterator
   * @throws DatabaseException
   */

  public RowIterator openFilteredScan(DatabaseSession2 session, RangeBound rangeBound) throws DatabaseException;

  /**
   * @param session DatabaseSession
   * @param rangeBound RangeBound
   * @return RowIterator
   * @throws DatabaseException
   */
  public RowIterator openSortedScan(DatabaseSession2 session, RangeBound rangeBound) throws DatabaseException;

  /**
   * @param session DatabaseSession
   * @return RowIterator
   * @throws DatabaseException
   */
  public RowIterator openPlainScan(DatabaseSession2 session) throws DatabaseException;

}
