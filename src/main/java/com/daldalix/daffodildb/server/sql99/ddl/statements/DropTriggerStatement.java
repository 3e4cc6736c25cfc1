/*
 * Executes DROP TRIGGER. The trigger name is qualified against the session and handed to the
 * catalog dictionary's dropTrigger. No table is named in this grammar, so only the qualified
 * trigger name reaches the dictionary.
 */
package com.daldalix.daffodildb.server.sql99.ddl.statements;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.TableDefinitions;
import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <drop trigger statement> ::= DROP TRIGGER <identifier>}.
 */
public class DropTriggerStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439222;
  public ReservedWord _SRESERVEDWORD12065439221;
  public String _identifier0;

  /**
   * Qualifies the name with the same helper that CREATE TRIGGER uses. An unqualified name given in
   * the same catalog and schema context therefore yields the same identifier that creation
   * recorded.
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    ((CatalogDictionary) s.getDataDictionary()).dropTrigger(SchemaUtility.qualify(s, _identifier0));
    return null;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439222,
        _SRESERVEDWORD12065439221,
        _identifier0});
  }
}
