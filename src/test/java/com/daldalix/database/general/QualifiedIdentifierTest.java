package com.daldalix.database.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.junit.Test;

public class QualifiedIdentifierTest {

  private static QualifiedIdentifier roundTrip(QualifiedIdentifier id) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    out.writeObject(id);
    out.close();
    return (QualifiedIdentifier) new ObjectInputStream(
        new ByteArrayInputStream(bytes.toByteArray())).readObject();
  }

  /**
   * "t" leaves catalog and schema unset and "a.t" gives an empty schema; such identifiers, also
   * after a trip over RMI, work as map keys, ignoring case. A String never equals an identifier.
   */
  @Test
  public void partialIdentifiersWorkAsMapKeys() throws Exception {
    HashMap map = new HashMap();
    map.put(new QualifiedIdentifier("t"), "bare");
    map.put(new QualifiedIdentifier("a.T"), "two");
    assertSame("bare", map.get(roundTrip(new QualifiedIdentifier("T"))));
    assertSame("two", map.get(new QualifiedIdentifier("A.t")));
    assertEquals("a.T", new QualifiedIdentifier("a.T").getIdentifier());
    assertEquals(new QualifiedIdentifier("c", "s", "t"), roundTrip(new QualifiedIdentifier("C.S.T")));
    assertFalse(new QualifiedIdentifier("s", "t", "u").equals("s.t.u"));
  }
}
