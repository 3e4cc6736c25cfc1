package com.daldalix.daffodildb.server.variable;

/**
 * A statement operation that binds and executes parameters (Executor, ParameterBinder).
 */
public interface Operation {
}
