/*
 * Runs SQL end to end over RMI: each test starts an RmiServer on a free port in a fresh temporary
 * folder, looks up its session service, creates a database and logs in. Statements go through
 * RemoteStatementWrapper, and rows come back as DataSource results whose blob and clob columns are
 * remote objects read and written through the client's stream adapters. Further tests cover XA
 * branches, the admin dictionary and change events. connect must run before another, and @After
 * stops whatever server the test started.
 */
package com.daldalix.rmi;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.RmiServer;
import com.daldalix.daffodildb.server.RmiServerTest;
import com.daldalix.daffodildb.server.datadictionarysystem.ColumnInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information.*;
import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.event.ChangedRow;
import com.daldalix.daffodildb.server.event.ColumnValue;
import com.daldalix.daffodildb.server.event.NotificationEvent;
import com.daldalix.daffodildb.server.session2.DatabaseDriver;
import com.daldalix.daffodildb.server.session2.XAResourceManager;
import com.daldalix.daffodildb.server.sql.execution.table.DataSource;
import com.daldalix.rmi.a.TableMetadata;
import com.daldalix.rmi.interfaces.RemoteSessionService;
import com.daldalix.rmi.api.RemoteBlob;
import com.daldalix.rmi.api.RemoteClob;
import com.daldalix.rmi.api.RemoteWriter;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import com.daldalix.database.general.QualifiedIdentifier;
import javax.transaction.xa.XAResource;
import javax.transaction.xa.Xid;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** SQL over RMI: a client of a server started by RmiServer runs statements. */
public class RemoteSqlTest {
  /**
   * A new folder per test keeps the databases of one test from being seen by the next.
   */
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  RmiServer server;
  RemoteEngineWrapper client;

  @After
  public void stop() throws Exception {
    // Tests that fail before start() leave server null, so there is nothing to stop.
    if (server != null)
      server.stop();
  }

  /** A client of a new server, with the database made by its create command; its connection. */
  int start() throws Exception {
    int port;
    // Binding port 0 lets the operating system choose a free port; the socket closes at the end of
    // the try block, so the server can bind that port next.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    // Kept in the field so the @After method can stop it.
    server = RmiServer.start(tmp.newFolder().getPath(), port);
    return port;
  }

  /**
   * Starts a server, finds the session service in its registry under RmiServer.NAME, creates the
   * database with the test credentials (creating it if missing), then logs in. It keeps client in
   * the field for another and for the XA and dictionary calls.
   */
  RemoteDatabaseWrapper connect(String database) throws Exception {
    int port = start();
    client = new RemoteEngineWrapper((RemoteSessionService)
        LocateRegistry.getRegistry("localhost", port).lookup(RmiServer.NAME));
    RemoteDatabaseCreateCommand create =
        (RemoteDatabaseCreateCommand) client.newCreateCommand(database);
    create.setUserName("ann");
    create.setPassword("secret");
    create.enableCreateIfMissing();
    create.execute();
    Properties login = new Properties();
    login.setProperty(DatabaseDriver.USER, "ann");
    login.setProperty(DatabaseDriver.PASSWORD, "secret");
    return (RemoteDatabaseWrapper) client.getDatabase(database, login);
  }

  /**
   * Opens a second session on the same client and credentials; client is null until connect has
   * run.
   */
  RemoteDatabaseWrapper another(String database) throws Exception {
    Properties login = new Properties();
    login.setProperty(DatabaseDriver.USER, "ann");
    login.setProperty(DatabaseDriver.PASSWORD, "secret");
    return (RemoteDatabaseWrapper) client.getDatabase(database, login);
  }

  /**
   * Turns an array of row arrays into a list of lists, because arrays compare by identity but
   * lists compare by content; {{2, "bolt", 3.0}} becomes [[2, bolt, 3.0]].
   */
  static List rows(Object[] rows) {
    Object[] lists = new Object[rows.length];
    for (int i = 0; i < rows.length; i++)
      lists[i] = Arrays.asList((Object[]) rows[i]);
    return Arrays.asList(lists);
  }

  /**
   * A create, inserts with parameters (one by one and as a batch), an update's count, and
   * a select whose rows and column metadata come back through RemoteTableWrapper.
   */
  @Test
  public void statementsAndRows() throws Exception {
    RemoteDatabaseWrapper session = connect("shop");
    // Statements without parameters pass null as their parameter array.
    session.prepareStatement("create table item (id int primary key, name varchar(10),"
                             + " price double)").execute(null);
    RemoteStatementWrapper insert = session.prepareStatement("insert into item values (?, ?, ?)");
    assertEquals(3, insert.getParameterCount());
    assertEquals(1, insert.execute(new Object[] {1, "nut", 0.5}));
    // A batch returns one update count per parameter set, here two sets giving [1, 1].
    assertEquals(Arrays.asList(1, 1), Arrays.asList((Object[]) insert.executeBatch(new Object[] {
        new Object[] {2, "bolt", 1.5}, new Object[] {3, "gear", null}})));
    // Ids 1 and 2 are below 3, so two rows change: 0.5 becomes 1.0 and 1.5 becomes 3.0.
    assertEquals(2, session.prepareStatement("update item set price = price * 2 where id < ?")
                 .executeRaw(new Object[] {3}, 0));
    RemoteStatementWrapper select =
        session.prepareStatement("select id, name, price from item where id >= ? order by id");
    ColumnInformation columns = select.getDataDictionary();
    assertEquals(Arrays.asList("id", "name", "price"), Arrays.asList(columns.getColumnNames()));
    // Index 2 names the varchar name column, so these indexes count from 1.
    assertEquals(Datatype.VARCHAR, columns.getType(2));
    // Parameter 2 selects ids 2 and 3.
    DataSource rows = (DataSource) select.execute(new Object[] {2});
    assertEquals(2, rows.getRowCount());
    // "PRICE" matches the column declared as price and gives 3, the third column counting from 1.
    assertEquals(3, rows.getTableSchema().getColumnIndex("PRICE"));
    assertEquals("INT", new TableMetadata(rows.getColumnInfos()).getTypeName(1));
    assertTrue(rows.hasMoreRows());
    // Fetches one row; bolt's price reads 3.0 because the update doubled it.
    assertEquals(Arrays.asList(Arrays.asList(2, "bolt", 3.0)), rows(rows.fetchRows(1)));
    // The current value is the row fetched last.
    assertEquals(Arrays.asList(2, "bolt", 3.0), Arrays.asList((Object[]) rows.getCurrentValue()));
    // Zero fetches the remaining rows; gear's price stays null because null * 2 is null.
    assertEquals(Arrays.asList(Arrays.asList(3, "gear", null)), rows(rows.fetchRows(0)));
    assertFalse(rows.hasMoreRows());
    rows.beforeFirst();
    // After beforeFirst the cache still holds both rows fetched so far.
    assertEquals(2, rows.getCachedRows().length);
    rows.close();
  }

  /** Fault: a query of a blob or clob column failed on the client (BlobSource not serializable). */
  @Test
  public void lobsOfARowThroughTheStreamAdapters() throws Exception {
    RemoteDatabaseWrapper session = connect("shop");
    session.prepareStatement("create table doc (id int, pic blob, body clob)").execute(null);
    session.prepareStatement("insert into doc values (?, ?, ?)")
        .execute(new Object[] {1, "abc".getBytes(), "some text"});
    Object[] row = (Object[]) ((DataSource) session.prepareStatement("select * from doc")
        .execute(null)).fetchRows(0)[0];
    byte[] pic = new byte[3];
    // readFully takes exactly the 3 bytes of "abc" through the adapter.
    new DataInputStream(new RemoteInputStreamAdapter(((RemoteBlob) row[1]).getBinaryStream()))
        .readFully(pic);
    assertEquals("abc", new String(pic));
    assertEquals("some text", new BufferedReader(new RemoteReaderAdapter(
        ((RemoteClob) row[2]).getCharacterStream())).readLine());
    // The clob length counts the 9 characters of "some text".
    assertEquals(9, ((RemoteClob) row[2]).length());
  }

  /** The row of doc, 1, 'abc', 'some text', as a connection's query gives it. */
  static Object[] doc(RemoteDatabaseWrapper session, boolean create) throws Exception {
    // Only the first call creates and fills the table; later callers, on other connections, read
    // the same row.
    if (create) {
      session.prepareStatement("create table doc (id int, pic blob, body clob)").execute(null);
      session.prepareStatement("insert into doc values (?, ?, ?)")
          .execute(new Object[] {1, "abc".getBytes(), "some text"});
    }
    return (Object[]) ((DataSource) session.prepareStatement("select * from doc")
        .execute(null)).fetchRows(0)[0];
  }

  /**
   * A client writes a row's blob and clob (its lobs were read-only): it reads the bytes
   * And text back, and another connection does, with autocommit on
   * As soon as each write ends.
   */
  @Test
  public void clientWritesTheLobsOfARow() throws Exception {
    RemoteDatabaseWrapper session = connect("shop");
    Object[] row = doc(session, true);
    // Positions count from 1, so writing "XY" from 2 replaces "bc" and the blob becomes "aXY".
    OutputStream pic = new RemoteOutputStreamAdapter(((RemoteBlob) row[1]).setBinaryStream(2));
    pic.write("XY".getBytes());
    pic.close();
    RemoteClob body = (RemoteClob) row[2];
    // "some " is 5 characters long, so "TEXT" at position 6 replaces "text".
    body.writeString(6, "TEXT");
    // The writer opened at 1 replaces the leading 's', giving "Some TEXT" as asserted below.
    RemoteWriter writer = body.openCharacterWriter(1);
    writer.a("S");
    writer.b();
    assertEquals("aXY", new String(((RemoteBlob) row[1]).getBytes(1, 3)));
    assertEquals("Some TEXT", body.getSubString(1, 9));
    session.close();
    // Closing the first session and reading through a new one shows the writes were kept.
    row = doc(another("shop"), false);
    assertEquals("aXY", new String(((RemoteBlob) row[1]).getBytes(1, 3)));
    assertEquals("Some TEXT", ((RemoteClob) row[2]).getSubString(1, 9));
  }

  /** Fault: an XA branch's commit did not write its lobs, nor its rollback drop them. */
  @Test
  public void xaBranchWritesItsLobsOnCommit() throws Exception {
    doc(connect("shop"), true);
    XAResourceManager xa = client.getXAResourceManager();
    Properties login = new Properties();
    login.setProperty(DatabaseDriver.USER, "ann");
    login.setProperty(DatabaseDriver.PASSWORD, "secret");
    login.setProperty(DatabaseDriver.DATABASE, "shop");
    // Two distinct ids make two separate branches.
    Xid one = new RmiServerTest.TestXid(1), two = new RmiServerTest.TestXid(2);
    ((RemoteBlob) doc((RemoteDatabaseWrapper) xa.startTransaction(one, 0, login), false)[1])
        .setBytes(1, "X".getBytes());
    // The branch is ended with TMSUCCESS before it is committed.
    xa.endTransaction(one, XAResource.TMSUCCESS);
    xa.commitTransaction(one);
    RemoteBlob dropped = (RemoteBlob) doc((RemoteDatabaseWrapper) xa.startTransaction(two, 0,
        login), false)[1];
    // The second branch changes byte 2 and is then rolled back.
    dropped.setBytes(2, "Y".getBytes());
    xa.rollbackTransaction(two);
    // The rolled-back 'Y' is gone while the committed 'X' remains, so the blob reads "Xbc".
    assertEquals("Xbc", new String(dropped.getBytes(1, 3)));
    assertEquals("Xbc", new String(((RemoteBlob) doc(another("shop"), false)[1]).getBytes(1, 3)));
  }

  /** Fault (notes §8): executeUpdate cast every reply to a result set (ClassCastException). */
  @Test
  public void executeUpdateGivesTheCount() throws Exception {
    RemoteDatabaseWrapper session = connect("shop");
    session.prepareStatement("create table item (id int)").execute(null);
    // executeUpdate gives the insert's count of 1.
    assertEquals(1, session.prepareStatement("insert into item values (?)")
                 .executeUpdate(new Object[] {7}, 0));
  }

  /**
   * A client browses a database's dictionary through the admin session: tables, columns,
   * constraints, indexes, triggers, views and users.
   */
  @Test
  public void dictionaryOfTheSqlObjects() throws Exception {
    RemoteDatabaseWrapper session = connect("shop");
    String[] statements = {
        "create table dept (id int primary key, title varchar(20) unique)",
        "create table emp (id int, dept int references dept (id), pay int,"
            + " constraint emp_key primary key (id), constraint paid check (pay > 0))",
        "create index by_pay on emp (pay, id)",
        "create table audit (what varchar(10))",
        "create trigger logged after insert on emp for each row insert into audit values ('in')",
        "create view payroll as select e.id, d.title from emp e, dept d where e.dept = d.id"};
    for (int i = 0; i < statements.length; i++)
      session.prepareStatement(statements[i]).execute(null);
    // The second user is created on the server's database directly, not through SQL.
    server.getDatabase().createUser("bob", "pw", "shop", null, null, false);
    session.prepareStatement("grant select on emp to bob").execute(null);
    _DatabaseInformation shop = client.getDatabaseManager(null, "ann").getInformation("shop");
    // Tables are listed under qualified names of the form users.users.<table>.
    assertTrue(shop.getAllTables().containsAll(Arrays.asList("users.users.emp", "users.users.dept")));
    assertEquals(Arrays.asList("users.users.payroll"), shop.getAllViews());
    assertEquals(Arrays.asList("ann", "bob"), shop.getAllUsers());
    _TableInformation emp = shop.getTableInformation(new QualifiedIdentifier("users", "users", "emp"));
    assertEquals(Arrays.asList("id", "dept", "pay"), emp.getAllColumns());
    // the primary key's columns were null, and isPrimaryKey false for each column
    assertEquals(Arrays.asList("id"), Arrays.asList(emp.getColumnInformation().getPrimaryKeys()));
    assertTrue(emp.getColumnInformation().isPrimaryKey(0));
    // Three constraints: the emp_key primary key, the reference to dept and the paid check.
    assertEquals(3, emp.getAllConstraints().size());
    _ConstraintInformation constraints = emp.getConstraintInformation();
    assertEquals("emp_key", constraints.getAllPrimaryConstraints()[0].getName());
    assertEquals(1, constraints.getAllForeignConstraints().length);
    assertEquals("pay > 0", ((_CheckConstraintInfo) constraints.getAllCheckConstraints()[0])
                 .getCheckCondition().replace("(", "").replace(")", "").trim());
    assertEquals(Arrays.asList("by_pay"), emp.getAllIndexes());
    // The index columns keep their declared order: pay, then id.
    assertEquals(Arrays.asList("pay", "id"), Arrays.asList(emp.getIndexInformation().getColumns(0)));
    assertEquals(Arrays.asList("logged"), emp.getAllTriggers());
    assertEquals("INSERT", emp.getTriggerInformation().getEvent(0).toUpperCase());
    _ViewInformation payroll = shop.getViewInformation(new QualifiedIdentifier("users", "users", "payroll"));
    assertEquals(Arrays.asList("users.users.emp", "users.users.dept"), payroll.getTables());
    // Privileges are keyed by the table's qualified name.
    assertEquals(Arrays.asList("SELECT"),
                 shop.getUsersInformation("bob").getTablePrivileges().get("users.users.emp"));
  }

  /**
   * A client listening on a result set is told of the rows another session inserts,
   * updates and deletes in its table, until it stops listening.
   */
  @Test
  public void toldOfRowsAnotherSessionChanges() throws Exception {
    RemoteDatabaseWrapper session = connect("shop");
    session.prepareStatement("create table item (id int, qty int)").execute(null);
    DataSource rows = (DataSource) session.prepareStatement("select * from item").execute(null);
    List told = new ArrayList();
    RemoteEventListenerImpl listener = new RemoteEventListenerImpl(null);
    // Each event's changes are recorded as kind plus values, for example "INSERT[1, 5]".
    listener.addListener(null, rows, events -> {
      NotificationEvent event = (NotificationEvent) events[0];
      assertSame(rows, event.getCursor());
      for (ColumnValue change : event.getEvents())
        told.add(((ChangedRow) change).getKind() + Arrays.asList(((ChangedRow) change).getValues()));
    }, 1);
    RemoteDatabaseWrapper other = another("shop");
    other.prepareStatement("insert into item values (?, ?)").execute(new Object[] {1, 5});
    other.prepareStatement("update item set qty = 6").execute(null);
    // The delete reports the row's last values, [1, 6].
    other.prepareStatement("delete from item").execute(null);
    listener.removeListener(null, rows, 1);
    // This insert comes after the listener is removed, so told keeps just three entries.
    other.prepareStatement("insert into item values (2, 7)").execute(null);
    assertEquals(Arrays.asList("INSERT[1, 5]", "UPDATE[1, 6]", "DELETE[1, 6]"), told);
  }

  /** The README's client example, run against a server on the port its setting names. */
  @Test
  public void readmeClientExample() throws Exception {
    // Sets the port property to the running server's port, so the example's Integer.getInteger
    // reads it instead of falling back to DEFAULT_PORT.
    System.setProperty(RmiServer.PORT, String.valueOf(start()));
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush makes every println reach the captured buffer.
    System.setOut(new PrintStream(printed, true));
    try {
      String host = "localhost";
      // the README's lines
      Registry registry = LocateRegistry.getRegistry(host,
          Integer.getInteger(RmiServer.PORT, RmiServer.DEFAULT_PORT));
      RemoteEngineWrapper client =
          new RemoteEngineWrapper((RemoteSessionService) registry.lookup(RmiServer.NAME));
      RemoteDatabaseCreateCommand create =
          (RemoteDatabaseCreateCommand) client.newCreateCommand("shop");
      create.setUserName("ann");
      create.setPassword("secret");
      create.enableCreateIfMissing();
      create.execute();
      Properties login = new Properties();
      login.setProperty(DatabaseDriver.USER, "ann");
      login.setProperty(DatabaseDriver.PASSWORD, "secret");
      RemoteDatabaseWrapper session = (RemoteDatabaseWrapper) client.getDatabase("shop", login);
      session.prepareStatement("create table item (id int, name varchar(20))").execute(null);
      RemoteStatementWrapper insert = session.prepareStatement("insert into item values (?, ?)");
      insert.execute(new Object[] {1, "nut"});
      insert.execute(new Object[] {2, "bolt"});
      DataSource rows =
          (DataSource) session.prepareStatement("select * from item order by id").execute(null);
      System.out.println(Arrays.asList(rows.getDataDictionary().getColumnNames()));
      for (Object row : rows.fetchRows(0))
        System.out.println(Arrays.asList((Object[]) row));
      session.close();
    } finally {
      // Restores System.out and clears the property even on failure, so later tests see neither
      // change.
      System.setOut(out);
      System.clearProperty(RmiServer.PORT);
    }
    // println ends every line with the line separator, hence the trailing empty element.
    assertEquals(String.join(System.lineSeparator(), "[id, name]", "[1, nut]", "[2, bolt]", ""),
                 printed.toString());
  }
}
