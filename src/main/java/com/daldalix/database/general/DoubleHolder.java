package com.daldalix.database.general;

import com.daldalix.common.exception.DatabaseException;

/**
 * It contains the methods to set or get the value.
 *
 */
public interface DoubleHolder {

  public void setValue(double value, int vendorType) throws
      DatabaseException;

  public double getValue()throws DatabaseException;

}
