package com.daldalix.daffodildb.server.predicate3;

/**
 * What a row iterator opens as its cursor (CursorSource.openCursor).
 */
public interface EventMapping {
}
