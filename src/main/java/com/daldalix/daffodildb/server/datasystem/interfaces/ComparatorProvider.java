package com.daldalix.daffodildb.server.datasystem.interfaces;

import java.util.Comparator;

/**
 * A cursor whose keys are ordered by a comparator.
 */
public interface ComparatorProvider {

  Comparator getComparator();
}
