package com.daldalix.common.collections;

import com.daldalix.common.exception.DatabaseException;

/**
 *
 * Interface representing a double accumulator.
 */
public interface DoubleAccumulator {
  /**
   * Adds a value to the accumulator.
   * @param delta double the value to be added to the accumulator
   * @param sign int
   * @throws DatabaseException any api level exception.
   */
  public void accept(double delta,int sign)throws DatabaseException;
  /**
   *  The current value accumulated in the accumulator.
   * @return double
   * @throws DatabaseException any api level exception.
   */
  public double getTotal() throws DatabaseException;

}
