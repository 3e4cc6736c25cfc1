/*
 * Declares how a record is turned into byte arrays and back. encodeField returns one byte array,
 * encodeRow and encodeValues return a byte[][] for several values, and decodeField, decodeRow and
 * decodeRecord read them back into Objects. The getters report field count, names, types, sizes
 * and record length, and whether a field has variable length. Because the interface extends
 * Serializable, an implementation can be written out with Java serialization.
 */
package com.daldalix.daffodildb.server.datasystem.interfaces;

import com.daldalix.common.exception.DatabaseException;

import java.io.Serializable;

/**
 * Contract for byte-level record encoding and decoding.
 */
public interface SerializedRecordFormat extends Serializable {

    int getFieldCount() throws DatabaseException;

    Object decodeRow(int[] positions, byte[][] arr) throws DatabaseException;

    Object createEmptyRow();

    Object decodeField(int pos, byte[] arr) throws DatabaseException;

    Object decodeRecord(byte[][] arr) throws DatabaseException;

    byte[] encodeField(int pos, Object fldObject) throws DatabaseException;

    byte[][] encodeRow(int[] positions, Object[] data) throws DatabaseException;

    byte[][] encodeValues(Object[] data) throws DatabaseException;

    String[] getFieldNames() throws DatabaseException;

    int[] getFieldTypes() throws DatabaseException;

    int[] getFieldSizes() throws DatabaseException;

    int computeHashCode(Object[] key) throws DatabaseException;

    int getFieldIndex(String name) throws DatabaseException;

    int[] projectFields(int[] citations) throws DatabaseException;

    int getFieldSize(int i) throws DatabaseException;

    int getRecordLength() throws DatabaseException;

    boolean isVariableLength(int i);
}
