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
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.sql.SqlStatement;

/**
 * Parse node of {@code <trigger definition> ::= CREATE TRIGGER <identifier> <trigger action time>
 * <trigger event> ON <table name> [ <referencing clause> ] <triggered action>}.
 */
public class CreateTriggerStatement implements SqlStatement, SchemaStatement {
  public ReservedWord _SRESERVEDWORD12065439228;
  public ReservedWord _SRESERVEDWORD12065439227;
  public String _identifier6;
  public ReservedWord _triggeractiontime5;
  public Object _triggerevent4;
  public ReservedWord _SRESERVEDWORD12065439223;
  public TableIdentifier _tablename2;
  public ReferencingClause _Optreferencingclause1;
  public TriggeredAction _triggeredaction0;

  /**
   * Records the trigger of the table: its timing, event (an update's columns), orientation (FOR
   * EACH ROW or, by default, STATEMENT), WHEN condition, the aliases of the old and new row
   * (REFERENCING) and action statement, which runs in the session of the statement it fires for. Its maker needs the TRIGGER privilege on the table (DSE340).
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    CatalogDictionary dictionary = (CatalogDictionary) s.getDataDictionary();
    QualifiedIdentifier table = SchemaUtility.qualify(s, _tablename2);
    dictionary.getColumnMetadata(table, true);
    TableDefinitions.checkPrivilege(dictionary, s.getUserName(), table, "TRIGGER");
    QualifiedIdentifier trigger = SchemaUtility.qualify(s, _identifier6);
    if (!dictionary.select(CatalogConstants.TRIGGERS, new String[] {"trigger_catalog",
        "trigger_schema", "trigger_name"}, new Object[] {trigger.catalog, trigger.schema,
        trigger.name}).isEmpty())
      throw new DatabaseException("DSE314", new Object[] {trigger.getIdentifier()});
    String[] columns = null;
    String event = _triggerevent4.toString().trim().toUpperCase();
    if (_triggerevent4 instanceof UpdateTriggerEvent) {
      event = "UPDATE";
      OfColumnsClause of = ((UpdateTriggerEvent) _triggerevent4)._OptSRESERVEDWORD1206543922columnnamelist0;
      if (of != null)
        columns = (String[]) of._columnnamelist0.getColumns().toArray(new String[0]);
    }
    String orientation = _triggeredaction0._Optforeachclause2 == null ? "STATEMENT" :
        _triggeredaction0._Optforeachclause2._roworstatement0.value.toUpperCase();
    SqlStatement action = _triggeredaction0._SQLprocedurestatement0.getStatement();
    String[] aliases = new String[2];
    if (_Optreferencingclause1 != null) {
      alias(_Optreferencingclause1._oldornewvaluesalias1, aliases);
      alias(_Optreferencingclause1._Optoldornewvaluesalias0, aliases);
    }
    TriggerCondition when = _triggeredaction0._Opttriggercondition1;
    dictionary.addTrigger(trigger, table, _triggeractiontime5.value.toUpperCase(), event,
                          orientation, columns, action.toString(), when == null ? null :
                          when._searchcondition1.toString(), aliases[0], aliases[1], null);
    return null;
  }

  /** Puts the alias of OLD [ROW] first, of NEW [ROW] second. */
  private static void alias(Object alias, String[] aliases) {
    if (alias != null)
      aliases[((TransitionAlias) alias)._SNONRESERVEDWORD1364442553.value.equalsIgnoreCase(
              "OLD") ? 0 : 1] = ((TransitionAlias) alias)._identifier0;
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439228,
        _SRESERVEDWORD12065439227,
        _identifier6,
        _triggeractiontime5,
        _triggerevent4,
        _SRESERVEDWORD12065439223,
        _tablename2,
        _Optreferencingclause1,
        _triggeredaction0});
  }
}
