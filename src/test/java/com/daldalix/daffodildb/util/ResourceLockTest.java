/*
 * Tests ResourceLock ownership by transaction number: one test hands the lock to a waiting
 * transaction on release, and the other lets the owner re-enter while another transaction waits.
 * Waiters block in daemon threads, and awaitWaiter polls describe() until the waiter shows before
 * the test goes on.
 */
package com.daldalix.daffodildb.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResourceLockTest {

  private static Thread acquireIn(final ResourceLock lock, final int tx) {
    Thread t = new Thread() {
      public void run() {
        try {
          lock.acquire(tx);
        }
        catch (Exception e) {
          throw new RuntimeException(e);
        }
      }
    };
    // As a daemon, a thread still blocked in acquire does not keep the JVM running after the test.
    t.setDaemon(true);
    t.start();
    return t;
  }

  private static void awaitWaiter(ResourceLock lock, int tx) throws Exception {
    // Polls up to 500 times at 10 ms, about 5 seconds, until describe() ends with the waiting
    // transaction's number.
    for (int i = 0; i < 500 && !lock.describe().endsWith(" : " + tx + ", "); i++)
      Thread.sleep(10);
    assertTrue(lock.describe(), lock.describe().endsWith(" : " + tx + ", "));
  }

  @Test(timeout = 20000)
  public void secondTransactionWaitsUntilFirstReleases() throws Exception {
    ResourceLock lock = new ResourceLock();
    lock.acquire(1);
    Thread second = acquireIn(lock, 2);
    awaitWaiter(lock, 2);
    assertTrue(second.isAlive());
    assertEquals(1, lock.owner);
    // Releasing passes ownership to the waiting transaction 2, so its thread finishes acquire.
    lock.release();
    second.join(5000);
    assertFalse(second.isAlive());
    assertEquals(2, lock.owner);
  }

  /** The owner re-entering while another transaction waits must not wait on itself. */
  @Test(timeout = 20000)
  public void ownerReentersWhileOthersWait() throws Exception {
    ResourceLock lock = new ResourceLock();
    lock.acquire(1);
    Thread second = acquireIn(lock, 2);
    awaitWaiter(lock, 2);
    // Transaction 1 acquires again while 2 waits and must return at once.
    Thread again = acquireIn(lock, 1);
    again.join(3000);
    assertFalse("owner deadlocked on its own lock", again.isAlive());
    // Two acquires by 1 need two releases: after the first, 1 still owns the lock, and only the
    // second hands it to 2.
    lock.release();
    assertEquals(1, lock.owner);
    lock.release();
    second.join(5000);
    assertEquals(2, lock.owner);
  }
}
