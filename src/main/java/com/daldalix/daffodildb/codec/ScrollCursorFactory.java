/*
 * Implements Column: each create call builds a new ScrollCursor from the encoded value and the
 * column start offset, while the direction given to the constructor is kept in a field.
 */
package com.daldalix.daffodildb.codec;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.daffodildb.value.ScrollCursor;
import com.daldalix.common.exception.DatabaseException;

public class ScrollCursorFactory
    implements Column{
  private int direction;
  public ScrollCursorFactory(int direction){
    this.direction=direction;
  }
  public ColumnValue create( DataValue enc, int columnStartPosition )
    throws DatabaseException {
    return new ScrollCursor(  enc, columnStartPosition );
  }
}
