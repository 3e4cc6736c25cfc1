package com.daldalix.daffodildb.server.session2;

import static com.daldalix.daffodildb.server.session2.SqlStatementsTest.list;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Privileges of a second user (bob) on the tables of the database's owner (ann), SQL
 * text run by sessions of the server system.
 */
public class PrivilegeTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  SqlStatementsTest ann = new SqlStatementsTest(), bob = new SqlStatementsTest();

  @Before
  public void open() throws Exception {
    Database server = new Database(tmp.newFolder().getPath());
    server.createDatabase("shop", "ann", "secret", null, null, null, 0);
    server.createUser("bob", "pw", "shop", null, null, false);
    ann.s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("ann", "secret")));
    bob.s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("bob", "pw")));
    ann.run("create table prices (id int primary key, price int)");
    ann.run("insert into prices values (1, 10)");
    ann.run("create table parts (pid int primary key)");
    ann.run("insert into parts values (1)");
  }

  /**
   * Fault: REVOKE ... CASCADE dropped the grantor's own view and foreign key on the table too
   * (every object is in the owner's schema); it drops those of the user who lost the privilege.
   */
  @Test
  public void revokeCascadeDropsOnlyWhatRestsOnThePrivilege() throws Exception {
    ann.run("create view dear as select id from prices where price > 5");
    ann.run("create table kits (k int references parts (pid))");
    ann.run("grant select on prices to bob");
    ann.run("grant references on parts to bob");
    bob.run("create view cheap as select id from prices where price < 50");
    bob.run("create table bins (b int references parts (pid))");
    ann.run("revoke select on prices from bob cascade");
    RowsTest.refused("DSE959", () -> bob.run("drop view cheap"));
    assertEquals(list(list(1)), ann.select("select * from dear"));
    ann.run("revoke references on parts from bob cascade");
    bob.run("insert into bins values (7)");
    RowsTest.refused("DSE1278", () -> ann.run("insert into kits values (7)"));
  }

  /**
   * Fault: a foreign key's check read the referenced rows for the user, who needed SELECT on
   * them; it (and a referential action of the referenced table's owner) reads them for the
   * database.
   */
  @Test
  public void foreignKeyReadsForTheDatabase() throws Exception {
    ann.run("grant references on parts to bob");
    bob.run("create table bins (b int references parts (pid) on delete cascade)");
    bob.run("insert into bins values (1)");
    RowsTest.refused("DSE1278", () -> bob.run("insert into bins values (7)"));
    ann.run("delete from parts");
    assertEquals(list(), bob.select("select * from bins"));
  }

  /** Fault: a foreign key was made on a table its maker holds no REFERENCES on. */
  @Test
  public void foreignKeyNeedsReferences() throws Exception {
    ann.run("grant select on parts to bob");
    RowsTest.refused("DSE340", () -> bob.run("create table bins (b int references parts (pid))"));
    bob.run("create table boxes (b int)");
    RowsTest.refused("DSE340", () -> bob.run(
        "alter table boxes add constraint to_parts foreign key (b) references parts (pid)"));
  }

  /**
   * Fault: INSERT, UPDATE and DELETE were not checked. Each needs its privilege (UPDATE on the
   * columns it sets); a trigger's action writes for the database.
   */
  @Test
  public void rowStatementsNeedTheirPrivileges() throws Exception {
    ann.run("grant select on prices to bob");
    RowsTest.refused("DSE340", () -> bob.run("insert into prices values (2, 3)"));
    RowsTest.refused("DSE340", () -> bob.run("update prices set price = 4"));
    RowsTest.refused("DSE340", () -> bob.run("delete from prices"));
    ann.run("grant update (price), insert on prices to bob");
    bob.run("update prices set price = 4");
    ann.run("create table audit (what varchar(10))");
    ann.run("create trigger logged after insert on prices for each row"
            + " insert into audit values ('in')");
    bob.run("insert into prices values (2, 3)");
    assertEquals(list(list(1, 4), list(2, 3)), ann.select("select * from prices order by id"));
    assertEquals(list(list("in")), ann.select("select * from audit"));
  }

  /**
   * Fault: REVOKE ... CASCADE from two grantees listed the abandoned trigger twice and dropped it
   * twice (DSE959 on the second drop).
   */
  @Test
  public void revokeFromTwoGranteesDropsTheirTriggerOnce() throws Exception {
    Database server = new Database(tmp.newFolder().getPath());
    server.createDatabase("shop", "ann", "secret", null, null, null, 0);
    server.createUser("bob", "pw", "shop", null, null, false);
    server.createUser("carl", "pw", "shop", null, null, false);
    ann.s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("ann", "secret")));
    bob.s = RowsTest.session(server.getDatabase("shop", ServerSystemTest.login("bob", "pw")));
    ann.run("create table prices (id int primary key, price int)");
    ann.run("create table audit (what varchar(10))");
    ann.run("grant trigger on prices to bob, carl");
    bob.run("create trigger logged after insert on prices for each row"
            + " insert into audit values ('in')");
    ann.run("revoke trigger on prices from bob, carl cascade");
    ann.run("insert into prices values (1, 10)");
    assertEquals(list(), ann.select("select * from audit"));
  }
}
