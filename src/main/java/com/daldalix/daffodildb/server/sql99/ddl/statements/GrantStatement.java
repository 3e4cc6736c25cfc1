package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;
import java.util.ArrayList;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <grant statement> ::= GRANT <privileges> TO <grantee> [ { <comma> <grantee>
 * }... ] [ <with grant option> ]}.
 */
public class GrantStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439225;
  public Privileges _privileges4;
  public ReservedWord _SRESERVEDWORD12065439223;
  public Object _grantee2;
  public GranteeItems _OptRepScomma94843605grantee1;
  public WithGrantOption _Optwithgrantoption0;

  /**
   * Gives each grantee the privileges on the table (or view), grantable WITH GRANT OPTION. The
   * grantor must hold each one grantable (DSE340).
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    CatalogDictionary dictionary = (CatalogDictionary) s.getDataDictionary();
    QualifiedIdentifier table = SchemaUtility.qualify(s, _privileges4._objectname0._tablename0);
    ArrayList privileges = TableDefinitions.privileges(_privileges4);
    ArrayList grantees = TableDefinitions.grantees(_grantee2, _OptRepScomma94843605grantee1);
    String grantor = s.getUserName();
    for (int i = 0; i < privileges.size(); i++) {
      // Each entry is a String array. Element 0 is the privilege type, used both in the lookup and
      // in grantPrivilege. Element 1 is passed to grantPrivilege just ahead of the type.
      String[] privilege = (String[]) privileges.get(i);
      // The lookup matches on grantor, table, privilege type and is_grantable YES, with null given
      // for column_name. An empty result throws DSE340 naming the privilege and the table.
      if (dictionary.select(CatalogConstants.COLUMN_PRIVILEGES, new String[] {"grantee",
          "table_catalog", "table_schema", "table_name", "column_name", "privilege_type",
          "is_grantable"}, new Object[] {grantor, table.catalog, table.schema, table.name, null,
          privilege[0], "YES"}).isEmpty())
        throw new com.daldalix.daffodildb.server.session.ServerException("DSE340",
            new Object[] {privilege[0], table.getIdentifier()});
      // The WITH GRANT OPTION flag applies alike to every grantee of every privilege. Grantees are
      // passed on exactly as the list gives them, repeats included.
      for (int j = 0; j < grantees.size(); j++)
        dictionary.grantPrivilege(grantor, (String) grantees.get(j), table, privilege[1],
                                  privilege[0], _Optwithgrantoption0 != null);
    }
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439225,
        _privileges4,
        _SRESERVEDWORD12065439223,
        _grantee2,
        _OptRepScomma94843605grantee1,
        _Optwithgrantoption0});
  }
}
