package com.daldalix.database.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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

  /** Sent over RMI, an identifier comes back equal, with its dotted form rebuilt. */
  @Test
  public void externalizedIdentifierComesBackEqual() throws Exception {
    QualifiedIdentifier id = new QualifiedIdentifier("CAT", "sch", "tab");
    QualifiedIdentifier copy = roundTrip(id);
    assertEquals("CAT.sch.tab", copy.getIdentifier());
    assertEquals(id, copy);
    assertEquals(id.hashCode(), copy.hashCode());
    // only the name is set for "t": the copy still equals the original and finds it in a map
    QualifiedIdentifier bare = new QualifiedIdentifier("t");
    HashMap map = new HashMap();
    map.put(bare, "table");
    assertSame("table", map.get(roundTrip(bare)));
  }

  /**
   * Equality ignores case but not the parts; "a.t" has catalog a and an empty schema. A String is
   * never equal to an identifier.
   */
  @Test
  public void equalityIgnoresCaseOfEachPart() {
    HashMap map = new HashMap();
    map.put(new QualifiedIdentifier("a.T"), "x");
    assertSame("x", map.get(new QualifiedIdentifier("A.t")));
    assertEquals("a.T", new QualifiedIdentifier("a.T").getIdentifier());
    assertEquals(new QualifiedIdentifier("c", "s", "t"), new QualifiedIdentifier("C.S.T"));
    assertNotEquals(new QualifiedIdentifier("c", "s", "t"), new QualifiedIdentifier("c", "s2", "t"));
    assertNotEquals(new QualifiedIdentifier("c", null, "t"), new QualifiedIdentifier("c", "s", "t"));
    assertFalse(new QualifiedIdentifier("s", "t", "u").equals("s.t.u"));
  }
}
