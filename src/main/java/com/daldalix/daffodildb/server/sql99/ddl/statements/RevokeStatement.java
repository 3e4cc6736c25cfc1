/*
 * Parses and runs REVOKE. run resolves the table from the Privileges node and expands the
 * privilege and grantee lists. For each pair it has the catalog dictionary revoke what the
 * session's user granted. Each pair that leaves the grantee without the privilege adds descriptors
 * to a list, and only CASCADE passes that list to AbandonedObjectHandler.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.ArrayList;
import com.daldalix.daffodildb.server.sql99.ddl.abandoned.AbandonedObjectHandler;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.ColumnPrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.PrivilegeDescriptor;
import com.daldalix.daffodildb.server.sql99.ddl.descriptors.TablePrivilegeDescriptor;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <revoke statement> ::= REVOKE [ <grant option for> ] <privileges> FROM
 * <grantee> [ { <comma> <grantee> }... ] [ <drop behavior> ]}.
 */
public class RevokeStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439226;
  public GrantOptionFor _Optgrantoptionfor5;
  public Privileges _privileges4;
  public ReservedWord _SRESERVEDWORD12065439223;
  public Object _grantee2;
  public GranteeItems _OptRepScomma94843605grantee1;
  public ReservedWord _Optdropbehavior0;

  /**
   * Takes back the privileges on the table the session's user gave the grantees (with GRANT
   * OPTION FOR only the right to grant them). With CASCADE the objects that rest on a privilege
   * a grantee no longer holds are dropped (sql99.ddl.abandoned: triggers, constraints, views).
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    CatalogDictionary dictionary = (CatalogDictionary) s.getDataDictionary();
    QualifiedIdentifier table = SchemaUtility.qualify(s, _privileges4._objectname0._tablename0);
    // Each entry is a String[] with the privilege type at [0] and the column at [1]; null at [1]
    // means the whole table.
    ArrayList privileges = TableDefinitions.privileges(_privileges4);
    ArrayList grantees = TableDefinitions.grantees(_grantee2, _OptRepScomma94843605grantee1);
    String grantor = s.getUserName();
    ArrayList abandoned = new ArrayList();
    for (int i = 0; i < privileges.size(); i++) {
      String[] privilege = (String[]) privileges.get(i);
      for (int j = 0; j < grantees.size(); j++) {
        String grantee = (String) grantees.get(j);
        // An empty result counts as nothing revoked, and both the re-grant and the abandoned check
        // below skip it.
        ArrayList revoked = dictionary.revokePrivilege(grantor, grantee, table, privilege[1],
                                                       privilege[0]);
        // With GRANT OPTION FOR the privilege is first revoked whole, then granted back with false
        // as the last argument, so the privilege itself stays. Nothing is collected.
        if (_Optgrantoptionfor5 != null) {
          if (!revoked.isEmpty())
            dictionary.grantPrivilege(grantor, grantee, table, privilege[1], privilege[0], false);
          continue;
        }
        // A grantee who still holds the privilege through some other path has lost nothing that
        // objects could depend on.
        if (revoked.isEmpty() || dictionary.hasPrivilege(grantee, table, privilege[0],
            privilege[1] == null ? null : new String[] {privilege[1]}))
          continue;
        // REFERENCES on the table is on each of its columns, as the constraints rest on them
        String[] columns = privilege[1] != null || !privilege[0].equals("REFERENCES") ?
            new String[] {privilege[1]} :
            TableDefinitions.userColumns(dictionary.getColumnMetadata(table, true));
        // REFERENCES on a table with columns A and B gives {A, B} and two
        // ColumnPrivilegeDescriptors. SELECT on the table gives {null} and one
        // TablePrivilegeDescriptor.
        for (int c = 0; c < columns.length; c++) {
          PrivilegeDescriptor lost = columns[c] == null ? (PrivilegeDescriptor)
              new TablePrivilegeDescriptor() : new ColumnPrivilegeDescriptor();
          if (columns[c] != null)
            ((ColumnPrivilegeDescriptor) lost).column_name = columns[c];
          lost.privilege_type = privilege[0];
          lost.object_catalog = table.catalog;
          lost.object_schema = table.schema;
          lost.object_name = table.name;
          lost.grantor = grantor;
          lost.grantee = grantee;
          abandoned.add(lost);
        }
      }
    }
    // Without CASCADE the revokes above still stand, and the collected descriptors are discarded.
    if (_Optdropbehavior0 != null && _Optdropbehavior0.value.equalsIgnoreCase("CASCADE") &&
        !abandoned.isEmpty()) {
      AbandonedObjectHandler handler = new AbandonedObjectHandler(s);
      // The lost privileges are handed over first, and the drop follows.
      handler.abandonObjects(abandoned, null, null);
      handler.dropAbandonedObjects();
    }
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439226,
        _Optgrantoptionfor5,
        _privileges4,
        _SRESERVEDWORD12065439223,
        _grantee2,
        _OptRepScomma94843605grantee1,
        _Optdropbehavior0});
  }
}
