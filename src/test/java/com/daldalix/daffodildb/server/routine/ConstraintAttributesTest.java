/*
 * Checks the two-element result of ConstraintAttributes.run: with only the DEFERRABLE word set,
 * the first element is "YES". Adding NOT makes it "NO", and the second element stays "No" in both
 * cases.
 */
package com.daldalix.daffodildb.server.routine;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.expression.ReservedWord;
import org.junit.Test;

/** [NOT] DEFERRABLE: the deferrable flag follows the clause (it was always "NO"). */
public class ConstraintAttributesTest {

  /**
   * Builds a ReservedWord holding only the given value, the one field the test sets on it.
   */
  static ReservedWord word(String value) {
    ReservedWord word = new ReservedWord();
    word.value = value;
    return word;
  }

  @Test
  public void deferrableFlag() throws Exception {
    ConstraintAttributes attributes = new ConstraintAttributes();
    attributes._SRESERVEDWORD12065439221 = word("DEFERRABLE");
    assertArrayEquals(new Object[] {"YES", "No"}, (Object[]) attributes.run(null));
    attributes._OptSRESERVEDWORD12065439222 = word("NOT");
    assertArrayEquals(new Object[] {"NO", "No"}, (Object[]) attributes.run(null));
  }
}
