/*
 * Declares a memberless marker interface; implementing it adds no methods.
 */
package com.daldalix.database.general;

public interface EmptyMarker {}
