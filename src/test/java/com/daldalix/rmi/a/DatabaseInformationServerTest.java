/*
 * A dynamic proxy stands in for the database information: each method answers with a new list
 * holding that method's name. Each list call of DatabaseInformationServer can then be checked to
 * reach the getter of its own kind. The server is unexported in a finally block, so it is released
 * even when an assertion fails.
 */
package com.daldalix.rmi.a;

import static org.junit.Assert.*;

import com.daldalix.daffodildb.server.datadictionarysystem.information._DatabaseInformation;
import java.lang.reflect.Proxy;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

public class DatabaseInformationServerTest {

  /** Each list is the database information's list of that kind (views were roles and so on). */
  @Test
  public void listsAreTheirOwnKinds() throws Exception {
    _DatabaseInformation information = (_DatabaseInformation) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class[] {_DatabaseInformation.class},
        (proxy, method, args) -> new ArrayList(Arrays.asList(method.getName())));
    DatabaseInformationServer server = new DatabaseInformationServer(information);
    try {
      assertEquals(Arrays.asList("getAllViews"), server.listViews());
      assertEquals(Arrays.asList("getAllRoles"), server.listRoles());
      assertEquals(Arrays.asList("getAllProcedures"), server.listProcedures());
      assertEquals(Arrays.asList("getAllSessions"), server.listSessions());
    } finally {
      // true unexports the object even if calls are still in progress.
      UnicastRemoteObject.unexportObject(server, true);
    }
  }
}
