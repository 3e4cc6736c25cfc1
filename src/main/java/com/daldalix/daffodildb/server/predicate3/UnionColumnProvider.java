/*
 * Concatenates the nullabilities and the column descriptors of several providers into one array
 * each, provider by provider in array order. Both getters work in two passes: first fetch each
 * part and total the lengths, then copy each part into the result at its running offset.
 */
package com.daldalix.daffodildb.server.predicate3;

import com.daldalix.common.core.ColumnProvider;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.sql.descriptor.ColumnDescriptor;

/**
 * The columns of several providers, those of the first source first.
 */
public class UnionColumnProvider implements ColumnProvider {
  /**
   * Starts empty, so both getters return empty arrays until setSources is called.
   */
  private ColumnProvider[] sources = new ColumnProvider[0];

  public void setSources(ColumnProvider[] sources) {
    this.sources = sources;
  }

  public boolean[] getNullabilities() throws DatabaseException {
    boolean[][] parts = new boolean[sources.length][];
    int length = 0;
    for (int i = 0; i < sources.length; i++)
      length += (parts[i] = sources[i].getNullabilities()).length;
    boolean[] all = new boolean[length];
    // at is the offset of part i; e.g. parts of lengths 2 and 3 fill indexes 0..1 and 2..4 of a
    // length-5 array.
    for (int i = 0, at = 0; i < parts.length; at += parts[i].length, i++)
      System.arraycopy(parts[i], 0, all, at, parts[i].length);
    return all;
  }

  public ColumnDescriptor[] getColumnDescriptors() throws DatabaseException {
    ColumnDescriptor[][] parts = new ColumnDescriptor[sources.length][];
    int length = 0;
    for (int i = 0; i < sources.length; i++)
      length += (parts[i] = sources[i].getColumnDescriptors()).length;
    ColumnDescriptor[] all = new ColumnDescriptor[length];
    for (int i = 0, at = 0; i < parts.length; at += parts[i].length, i++)
      System.arraycopy(parts[i], 0, all, at, parts[i].length);
    return all;
  }
}
