package com.daldalix.daffodildb.server.storage.cursor;

import com.daldalix.daffodildb.server.storage.api.IndexMetadata;
import com.daldalix.common.exception.DatabaseException;

/**
 * One row of an index, held as its values, with the metadata of the index it comes from.
 */
public class RowBuffer implements ResultInfo {

  private IndexMetadata metadata;
  private Object info;
  private Object[] values;

  public RowBuffer(IndexMetadata metadata, Object info) {
    this.metadata = metadata;
    this.info = info;
  }

  public IndexMetadata getMetadata() {
    return metadata;
  }

  public void setValues(Object[] values) {
    this.values = values;
  }

  public Object[] getValues(int[] indexes) throws DatabaseException {
    Object[] result = new Object[indexes.length];
    for (int i = 0; i < indexes.length; i++) {
      result[i] = values[indexes[i]];
    }
    return result;
  }
}
