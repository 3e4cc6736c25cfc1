/*
 * Checks GlobalXid's text form for a one-byte global id, and that its equality and hash stay fixed
 * after the caller changes the arrays it passed in.
 */
package in.co.draroria.db.jdbc;

import static org.junit.Assert.*;

import javax.transaction.xa.Xid;
import org.junit.Test;

/** Notes §8: GlobalXid with a short global id, and with arrays its caller changes afterwards. */
public class GlobalXidTest {

  /**
   * Returns the given arrays themselves, so any later change to them is visible through this Xid.
   */
  static Xid xid(final byte[] gtrid, final byte[] bqual) {
    return new Xid() {
      public int getFormatId() { return 1; }
      public byte[] getGlobalTransactionId() { return gtrid; }
      public byte[] getBranchQualifier() { return bqual; }
    };
  }

  @Test
  public void shortGlobalIdAndChangedArrays() {
    // The expected prefix covers format id 1 and the one-byte global id 7.
    assertTrue(new GlobalXid(xid(new byte[] {7}, new byte[0])).toString().startsWith("Dxid :: 1 : 7 "));
    byte[] gtrid = {1, 2, 3};
    byte[] bqual = {4};
    GlobalXid kept = new GlobalXid(xid(gtrid, bqual));
    // The arrays change after construction, yet kept is expected to equal a GlobalXid built from
    // the original contents.
    gtrid[0] = 9;
    bqual[0] = 9;
    GlobalXid same = new GlobalXid(xid(new byte[] {1, 2, 3}, new byte[] {4}));
    assertEquals(same, kept);
    // Equal ids must give equal hash codes.
    assertEquals(same.hashCode(), kept.hashCode());
  }
}
