package com.daldalix.daffodildb.value;

import com.daldalix.daffodildb.data.Comparators;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.utils.Key;
import com.daldalix.common.exception.DatabaseException;

import java.text.Collator;

/**
 * A typed column value over an encoded buffer. As a Key it shows the bytes of getBuffer(), so
 * the comparators order values by their encoded form.
 */
public abstract class ColumnValue implements Key {
    protected DataValue buffer;
    protected int type;
    protected Object value;
    protected Collator collator;

    public ColumnValue() {
    }

    public ColumnValue(DataValue buffer, int type) {
        this.buffer = buffer;
        this.type = type;
    }

    public ColumnValue(Object value, int type) {
        this.value = value;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Key getKey() {
        return getBuffer();
    }

    public Object getObject() throws DatabaseException {
        return getValue();
    }

    /** The name TreeNode uses for getObject. */
    public Object toObject() throws DatabaseException { return getObject(); }

    public abstract Object getValue() throws DatabaseException;

    public boolean isNull() {
        return getBuffer().isNull();
    }

    public DataValue getBuffer() {
        return buffer;
    }

    public int getLength() {
        return getBuffer().getLength();
    }

    public byte getByte(int index) {
        return getBuffer().getByte(index);
    }

    public byte[] getBytes() {
        return getBuffer().getBytes();
    }

    /** Orders by the encoded bytes (Comparators.valueComparator); a failed comparison puts this first. */
    public int compareTo(Object key) {
        try {
            return Comparators.valueComparator.compare(this, key);
        }
        catch (DatabaseException ex) {
            return -1;
        }
    }

    /** Values of the same type whose encoded bytes compare equal. */
    public boolean equals(Object key) {
        try {
            if (!(key instanceof ColumnValue)) {
                return false;
            }
            return getType() != ( (ColumnValue) key).getType() ? false :
                ( (Comparators.valueComparator.compare(this, key)) == 0);
        }
        catch (DatabaseException ex) {
            return false;
        }
    }


    /** A DataValue becomes the buffer; any other object the decoded value. */
    public void setValue(Object value) {
        if (value instanceof DataValue) {
            buffer = (DataValue) value;
            this.value = null;
        } else {
            this.value = value;
        }
    }

    /** The SQL type of the value, by its type code. */
    public com.daldalix.daffodildb.server.sql99.types.datatype.DataType getDataType() {
        return new com.daldalix.daffodildb.server.sql99.types.datatype.DataType() {
            public int getTypeCode() {
                return type;
            }
        };
    }
}
