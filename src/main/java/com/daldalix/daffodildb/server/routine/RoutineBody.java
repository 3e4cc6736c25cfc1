/*
 * Marks a routine body as both a parameter source and a grammar object.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.daffodildb.grammar.DbObject;
import com.daldalix.daffodildb.server.contract.ParameterSource;

public interface RoutineBody extends ParameterSource,DbObject{

}
