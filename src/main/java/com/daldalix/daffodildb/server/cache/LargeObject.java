/*
 * Declares access to a stored large value: open and readable state, length, size, type, offset and
 * flag setting, whole or ranged byte reads, and a stream.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.common.exception.DatabaseException;

import java.io.InputStream;

public interface LargeObject {

    public boolean isOpen();

    public boolean isReadable();

    public byte[] getBytes2();

    public void setOffset(int offset);

    public void setFlag(short type);

    public int getLength();

    public int getType();

    public InputStream openStream();

    public int getSize();

    public byte[] readBytes(long index, int length) throws DatabaseException;

}
