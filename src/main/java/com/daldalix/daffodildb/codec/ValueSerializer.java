package com.daldalix.daffodildb.codec;

/**
 * A Serializer whose values all take getLength() bytes, as the value stored with each B-tree
 * entry does (so all entries of a node have one size).
 */
public abstract class ValueSerializer extends Serializer {

  public abstract int getLength();
}
