package com.daldalix.common.collections;

import com.daldalix.common.exception.DatabaseException;

/**
 *
 * Interface to let source of data add DoubleAccumulator listeners.
 */
public interface AccumulatorListener {
  /**
   * Add a DoubleAccumulator listener.
   * @param accumulator DoubleAccumulator
   * @throws DatabaseException any api level exception.
   */
  public void addListener(DoubleAccumulator accumulator) throws DatabaseException;
  /**
   * Removes the DoubleAccumulator listener.
   * @param accumulator DoubleAccumulator
   * @throws DatabaseException any api level exception.
   */
  public void removeListener(DoubleAccumulator accumulator) throws DatabaseException;
}
