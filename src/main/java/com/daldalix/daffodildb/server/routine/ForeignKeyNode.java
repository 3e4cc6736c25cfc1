/*
 * Marker interface that declares nothing beyond what DbObject provides.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.DbObject;

public interface ForeignKeyNode extends DbObject {

}
