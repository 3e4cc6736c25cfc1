package com.daldalix.daffodildb.server.sql.descriptor;

import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;

/**
 * What keeps a running value of a column as rows change (trigger.AccumulatingExpression): the
 * type codes its arithmetic works in.
 */
public interface Accumulator extends Datatype {
}
