/*
 * Runs a stored procedure: finds its definition row in the ROUTINES catalog table, parses the
 * stored text back into a procedure statement, and pairs the declared parameters with the call's
 * argument expressions by position. Each argument is bound and evaluated once, before the body
 * runs; the body is then rewritten so one-part column names equal to a parameter name read that
 * argument's value, and evaluated in the session.
 */
package com.daldalix.daffodildb.server.routine;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.b.e.Evaluable;
import com.daldalix.daffodildb.grammar.NodeText;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogConstants;
import com.daldalix.daffodildb.server.datadictionarysystem.CatalogDictionary;
import com.daldalix.daffodildb.server.expression.LeftParen;
import com.daldalix.daffodildb.server.expression.ReservedWord;
import com.daldalix.daffodildb.server.expression.RightParen;
import com.daldalix.daffodildb.server.predicate2.InValueList;
import com.daldalix.daffodildb.server.predicate2.TableIdentifier;
import com.daldalix.daffodildb.server.predicate3.ColumnReference;
import com.daldalix.daffodildb.server.predicate3.ValueExpression;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.daffodildb.server.session2.StatementSupport;
import com.daldalix.daffodildb.server.sql.SqlStatement;
import com.daldalix.daffodildb.server.sql99.PlanStatement;
import com.daldalix.daffodildb.server.sql99.ddl.helper.SchemaUtility;
import com.daldalix.daffodildb.server.sql99.ddl.helper.VariableReference;
import com.daldalix.daffodildb.server.sql99.ddl.statements.CreateProcedureStatement;
import com.daldalix.daffodildb.server.sql99.query.execution.ExpressionEvaluator;
import com.daldalix.daffodildb.server.sql99.query.execution.QueryRow;
import com.daldalix.daffodildb.server.sql99.query.expression.QueryPlanner;
import com.daldalix.daffodildb.utils.parser.SqlParser;
import com.daldalix.database.general.QualifiedIdentifier;

import java.util.ArrayList;

/**
 * Parse node of {@code <call statement> ::= CALL <table name> <left paren> [ <in value list> ]
 * <right paren>}.
 */
public class CallStatement implements SqlStatement, Evaluable {
  public ReservedWord _SRESERVEDWORD12065439224;
  public TableIdentifier _tablename3;
  public LeftParen _Sleftparen6538802412;
  /**
   * Null when the call has no arguments; run then counts zero of them.
   */
  public InValueList _Optinvaluelist1;
  public RightParen _Srightparen_18748595140;

  /**
   * Runs the body of the procedure (as ROUTINES records its definition) in the session, each of
   * its parameters read (by name) as the value of its argument, and gives the body's result (a
   * query its rows). No procedure of the name is DSE959; arguments other in number than the
   * parameters, DSE1147.
   */
  public Object run(Object session) throws DatabaseException {
    DatabaseSession2 s = (DatabaseSession2) session;
    CatalogDictionary dictionary = (CatalogDictionary) s.getDataDictionary();
    QualifiedIdentifier name = SchemaUtility.qualify(s, _tablename3);
    // The filter includes routine_type, so a routine of the same name with another type is not
    // found.
    ArrayList rows = dictionary.select(CatalogConstants.ROUTINES, new String[] {
        "specific_catalog", "specific_schema", "specific_name", "routine_type"}, new Object[] {
        name.catalog, name.schema, name.name, "PROCEDURE"});
    if (rows.isEmpty())
      throw new DatabaseException("DSE959", new Object[] {name.getIdentifier()});
    // Only the first matching row is read, and its routine_definition text is parsed again on
    // every call; a text that parses to another statement fails the cast.
    CreateProcedureStatement procedure = (CreateProcedureStatement) SqlParser.parse((String) (
        (Object[]) rows.get(0))[dictionary.getColumnMetadata(CatalogConstants.ROUTINES, true)
        .getColumnIndex("routine_definition")]);
    ArrayList declared = new ArrayList(), arguments = new ArrayList();
    StatementSupport.collect(procedure._SQLparameterdeclarationlist1, ParameterDeclaration.class,
                             declared);
    if (_Optinvaluelist1 != null)
      StatementSupport.collect(_Optinvaluelist1, ValueExpression.class, arguments);
    // E.g. two declared parameters and one argument give DSE1147 with {2, 1}; nothing has been
    // evaluated yet.
    if (arguments.size() != declared.size())
      throw new DatabaseException("DSE1147", new Object[] {new Integer(declared.size()),
                                  new Integer(arguments.size())});
    final String[] names = new String[declared.size()];
    Object[] values = new Object[names.length];
    for (int i = 0; i < names.length; i++) {
      // Trimmed so leading or trailing blanks in the name text do not defeat the comparison in the
      // slot lookup below.
      names[i] = ((ParameterDeclaration) declared.get(i))._SQLparametername1.toString().trim();
      // Bound with no names in scope and evaluated over a row of no values, so each argument's
      // value is fixed before the body runs.
      QueryPlanner.bind(s, null, new String[0], arguments.get(i));
      values[i] = ExpressionEvaluator.value(arguments.get(i), new QueryRow(new Object[0], null, s));
    }
    VariableReference.bind(VariableReference.replace(procedure._SQLroutinebody0,
        new VariableReference.Slots() {
      // A reference with one name part maps to the first parameter of that name, ignoring case;
      // any other gets -1. With parameters (A, B), b gives slot 1 and so values[1], while t.b
      // gives -1.
      public int slot(ColumnReference column) {
        for (int i = 0; column.getNameParts().length == 1 && i < names.length; i++)
          if (names[i].equalsIgnoreCase(column.getName()))
            return i;
        return -1;
      }
    }), values);
    StatementBlock body = (StatementBlock) procedure._SQLroutinebody0._SQLroutinebody0;
    Object result = procedure._SQLroutinebody0.evaluate(s);
    // A plan result is executed with the values of the body statement's parameters; any other
    // result is returned as it is.
    return result instanceof PlanStatement ? ((PlanStatement) result).execute(
        StatementSupport.values(StatementSupport.getParameters(body.getStatement()))) : result;
  }

  /**
   * The copy shares its child nodes with this one.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public String toString() {
    return NodeText.join(new Object[] {
        _SRESERVEDWORD12065439224,
        _tablename3,
        _Sleftparen6538802412,
        _Optinvaluelist1,
        _Srightparen_18748595140});
  }
}
