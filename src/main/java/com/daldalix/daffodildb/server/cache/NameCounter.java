/*
 * Keeps per-name counters in the NAME_COUNTERS catalog table, each row holding name bytes and an
 * int counter, found by a linear scan with a collation comparison. registerName starts a name's
 * counter at 1; generateName then stores a new counter and builds a name. Each write commits its
 * own transaction context from the store.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.comparator.CollationComparator;
import com.daldalix.daffodildb.server.storage.access.TableIndex;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.common.exception.DatabaseException;

public class NameCounter {
  private TableStore session;
    private CollationComparator comparator;
    public NameCounter(TableStore conn) {
        session = conn;
        comparator = new CollationComparator();
    }

  // stores value + 1 as the next counter of the name and returns the name followed by value
  String generateName(int value, String name) throws DatabaseException {
    QueryCursor cursor = (QueryCursor) ((TableIndex) session.locate(CatalogConstants.NAME_COUNTERS)).getCursor();
    // Name bytes use the platform default charset, so lookups match only names registered under
    // the same encoding.
    DataValue value1 = new DataValue(name.getBytes());
    if (cursor.first()) {
      do {
        DataValue values[] = (DataValue[]) cursor.getRecord();
        if ((comparator.compareKeys(values[0], value1)) == 0) {
          TransactionContext context = session.newRow();
          cursor.update(context, new DataValue[] {value1,
                                  new DataValue(ByteCodec.encodeInteger(new Integer(value+1)))});
          context.commit();
          break;
        }
      }while (cursor.next());
    }
    // The result is built from the argument, not the stored counter, and is returned even if no
    // row matched; value 3 and name T store 4 and return T3.
    return name + value;
  }

  int lookupHash(String name) throws DatabaseException {
    QueryCursor cursor = (QueryCursor) ((TableIndex) session.locate(CatalogConstants.NAME_COUNTERS)).getCursor();
    DataValue value1 = new DataValue(name.getBytes());
    if (cursor.first()) {
      do {
        DataValue values[] = (DataValue[]) cursor.getRecord();
        if ( (comparator.compareKeys(values[0], value1)) == 0) {
          // Integer.hashCode is the int itself, so this returns the stored counter; -1 when no row
          // has the name.
          return ByteCodec.decodeInteger(values[1].getBytes()).hashCode();
        }
      }while (cursor.next());
    }
    return -1;
  }

  void registerName(String name) throws DatabaseException {
    QueryCursor cursor = (QueryCursor) ((TableIndex) session.locate(CatalogConstants.NAME_COUNTERS)).getCursor();
    TransactionContext context = session.newRow();
    cursor.insert(context, new DataValue[] {new DataValue(name.getBytes()) ,
                                 new DataValue(ByteCodec.encodeInteger(new Integer(1)))});
    context.commit();
  }
}
