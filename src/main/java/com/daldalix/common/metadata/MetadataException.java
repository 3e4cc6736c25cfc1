package com.daldalix.common.metadata;

import com.daldalix.common.exception.DatabaseException;

/**
 * A column or table description that cannot be given.
 */
public class MetadataException extends DatabaseException {
  public MetadataException(String code, Object[] parameters) {
    super(code, parameters);
  }
}
