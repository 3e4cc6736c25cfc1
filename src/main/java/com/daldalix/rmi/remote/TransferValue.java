/*
 * Carries a value over RMI tagged with a type and a finished flag, and is passed to
 * RemoteCursor.getValue and fetchValue. writeExternal and readExternal must stay in step: type, a
 * null flag, finished, then for non-null values a length and either that many elements or one
 * object.
 */
package com.daldalix.rmi.remote;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

public class TransferValue implements Externalizable {
  Object value;
  int type;
  public static int TYPE_ARRAY = 0;
  public static int TYPE_SCALAR = 1;
  public static int TYPE_STREAM = 2;
  boolean finished;

  public TransferValue() {
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void markFinished() {finished = true; };

  public Object getValue() {return value; }

  public int getType() {return type; }

  public boolean isFinished() {return finished; }

  public void writeExternal(ObjectOutput oo) throws IOException {
    oo.writeInt(type);
    boolean nullValue = (value == null);
    oo.writeBoolean(nullValue);
    oo.writeBoolean(finished);
    if (!nullValue) {
      // arrays are written element by element, other values as one object after a zero length
      if (type == TYPE_ARRAY) {
        // TYPE_ARRAY needs an Object[] value, so an int[] fails this cast, and a String[] comes
        // back as Object[] because readExternal uses toArray.
        Object arrayValue[] = (Object[]) value;
        oo.writeInt(arrayValue.length);
        for (int i = 0; i < arrayValue.length; i++) {
          oo.writeObject(arrayValue[i]);
        }
      }
      else {
        oo.writeInt(0);
        oo.writeObject(value);
      }
    }
  }

  public void readExternal(ObjectInput oi) throws IOException, ClassNotFoundException {
    type = oi.readInt();
    boolean nullValue = oi.readBoolean();
    finished = oi.readBoolean();
    if (!nullValue) {
      // Scalars read and discard this length, which writeExternal sets to zero for them.
      int length = oi.readInt();
      if (type == TYPE_ARRAY) {
        if (length < 0) {
          throw new StreamCorruptedException("Invalid array length: " + length);
        }
        // The list grows per element read, so a large length in the stream allocates nothing up
        // front.
        ArrayList elements = new ArrayList();
        for (int i = 0; i < length; i++) {
          elements.add(oi.readObject());
        }
        value = elements.toArray();
      }
      else {
        value = oi.readObject();
      }
    }
  }

}
