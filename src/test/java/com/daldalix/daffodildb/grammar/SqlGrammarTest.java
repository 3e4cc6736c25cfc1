/*
 * Drives SqlParser and the grammar from ObjectRegistry over DDL, DML, queries, privileges and
 * transaction statements. It checks the parse nodes by following their generated fields. It also
 * pins ParseFailure positions and messages, and the text that SelectQueryBuilder rebuilds. Further
 * checks cover the grammar itself: every reachable rule of certain kinds must name a loadable
 * class declaring its fields, memo keys of different rules must differ, and keyword search must
 * consume a whole word even when its prefixes are keywords.
 */
package com.daldalix.daffodildb.grammar;

import static org.junit.Assert.*;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.expression.CharacterStringLiteral;
import com.daldalix.daffodildb.server.predicate2.*;
import com.daldalix.daffodildb.server.predicate3.*;
import com.daldalix.daffodildb.server.routine.*;
import com.daldalix.daffodildb.server.sql99.ddl.statements.*;
import com.daldalix.daffodildb.server.sql99.dml.*;
import com.daldalix.daffodildb.server.sql99.query.expression.*;
import com.daldalix.daffodildb.server.sql99.g.f.e.OuterJoinSpec;
import com.daldalix.daffodildb.server.sql99.transaction.*;
import com.daldalix.daffodildb.utils.parser.SqlParser;

import java.util.Arrays;
import java.util.IdentityHashMap;

import org.junit.Test;

public class SqlGrammarTest {

  /**
   * Reaches the primary under the expression's term and factor fields. Callers use it on
   * single-value expressions such as a literal, a column or count(*).
   */
  private static Object primary(ValueExpression value) {
    return value._term1._factor1._valueexpressionprimary0;
  }

  /**
   * Returns the ParseFailure from the parse and lets any other DatabaseException propagate. A
   * successful parse fails the test; the trailing return is never reached, because fail throws.
   */
  private static ParseFailure failure(String sql) throws DatabaseException {
    try {
      SqlParser.parse(sql);
    }
    catch (ParseFailure pf) {
      return pf;
    }
    fail("parsed: " + sql);
    return null;
  }

  @Test
  public void definitionsParseIntoTheirStatements() throws Exception {
    CreateTableStatement table = (CreateTableStatement) SqlParser.parse("create table s.t (id"
        + " integer not null primary key, name varchar(20) default 'x', constraint fk"
        + " foreign key (id) references u (id) on delete cascade,"
        + " unique (name) deferrable initially deferred)");
    assertEquals("s", table._tablename4.getSchemaName());
    ColumnDefinitionNode id = (ColumnDefinitionNode) table._tableelement2;
    assertEquals("id", id._columnname3._columnname0);
    assertEquals("integer", id._datatype2._typename1._typekeyword2.value);
    // "not null" and "primary key" count as two column constraints.
    assertEquals(2, id._OptRepcolumnconstraintdefinition0._Repcolumnconstraintdefinition0.length);
    // The elements after the first sit in this repetition array: index 0 is the name column, 1 the
    // foreign key and 2 the unique constraint.
    TableElementItem[] more =
        table._OptRepScomma94843605tableelement1._RepScomma94843605tableelement0;
    ColumnDefinitionNode name = (ColumnDefinitionNode) more[0]._tableelement0;
    assertEquals("20", name._datatype2._Opttypeprecision0._unsignednumericliteral2.toString());
    assertEquals("x", ((CharacterStringLiteral) primary(name._Optdefaultclause1._valueexpression0))
        ._characterstringliteral0);
    TableConstraintDefinition fk = (TableConstraintDefinition) more[1]._tableelement0;
    assertEquals("fk", fk._Optconstraintnamedefinition2._identifier0);
    ReferencesSpecification references =
        ((ReferentialConstraintDefinition) fk._tableconstraint1)._referencesspecification0;
    assertEquals("u", references._tablename2.getTableName());
    assertEquals("on delete cascade", references._Optreferentialtriggeredaction0.toString());
    ConstraintAttributes unique = ((TableConstraintDefinition) more[2]._tableelement0)
        ._Optconstraintcharacteristics0;
    assertTrue(unique.isInitiallyDeferred());

    AlterTableStatement alter =
        (AlterTableStatement) SqlParser.parse("alter table t add column c int");
    assertEquals("c", ((AddColumnDefinition) alter._altertableaction0)
        ._columndefinition0._columnname3._columnname0);
    DropTableStatement drop = (DropTableStatement) SqlParser.parse("drop table t cascade");
    assertEquals("cascade", drop._Optdropbehavior0.value);
    CreateIndexStatement index = (CreateIndexStatement) SqlParser.parse(
        "create unique index i on t (a, b desc)");
    assertEquals("i", index._identifier3);
    // Each column comes back with a flag that is true unless desc was written. So "a" gets true
    // and "b desc" gets false.
    Object[][] keys = (Object[][]) index._indexcolumnlist0.run(null);
    assertEquals("[[a, true], [b, false]]", Arrays.deepToString(keys));
    assertEquals("i", ((DropIndexStatement) SqlParser.parse("drop index i"))._identifier1);
    CreateViewStatement view = (CreateViewStatement) SqlParser.parse(
        "create view v (x) as select a from t with check option");
    assertEquals(Arrays.asList("x"), view._Optinsertcolumnlist3._columnnamelist1.getColumns());
    assertNotNull(view._Optcheckoption0);
    DropViewStatement dropView = (DropViewStatement) SqlParser.parse(
        "drop view \"c\".\"s\".\"v\" cascade");
    // The quoted three-part name splits into catalog, schema and table, with the quotes removed.
    assertEquals("[c, s, v]", Arrays.toString(dropView._tablename1.getIdentifierName()));
    CreateTriggerStatement trigger = (CreateTriggerStatement) SqlParser.parse(
        "create trigger tr after insert on t for each row insert into log values (1)");
    assertEquals("after", trigger._triggeractiontime5.value);
    // The trigger's action is kept as the parsed inner insert statement.
    assertTrue(trigger._triggeredaction0._SQLprocedurestatement0.getStatement()
        instanceof InsertStatement);
    assertEquals("tr", ((DropTriggerStatement) SqlParser.parse("drop trigger tr"))._identifier0);
    CreateProcedureStatement procedure = (CreateProcedureStatement) SqlParser.parse(
        "create procedure p (in x int) begin insert into t values (x); commit; end");
    ParameterDeclarations parameters = procedure._SQLparameterdeclarationlist1
        ._OptSQLparameterdeclarationOptRepScomma94843605SQLparameterdeclaration1;
    ParameterDeclaration x = parameters._SQLparameterdeclaration1;
    assertEquals("x", x._SQLparametername1.evaluate(null));
    // The routine body's first parameter wraps the begin ... end block.
    CompoundStatement body =
        (CompoundStatement) procedure._SQLroutinebody0.getParameters()[0].getStatement();
    TerminatedStatement[] statements = body._OptRepSQLprocedurestatementSsemicolon_7140913431
        ._RepSQLprocedurestatementSsemicolon_7140913430;
    // Index 0 is the insert and index 1 the commit.
    assertTrue(statements[1].getStatement() instanceof CommitStatement);
    assertTrue(SqlParser.parse("drop function f") instanceof DropRoutineStatement);
  }

  @Test
  public void rowStatementsAndQueriesParseIntoTheirStatements() throws Exception {
    InsertStatement insert = (InsertStatement) SqlParser.parse(
        "insert into t (a, b) values (1, 'x'), (2, default)");
    ColumnsAndSource source = (ColumnsAndSource) insert._insertcolumnsandsource0;
    assertEquals(Arrays.asList("a", "b"), source._insertcolumnlist1._columnnamelist1.getColumns());
    // Only one of the two value rows is in the repetition; the first row constructor sits outside
    // it, as with the other first items here.
    assertEquals(1, ((TableValueConstructor) source._insertsource0)
        ._OptRepScomma94843605rowvalueconstructor0._RepScomma94843605rowvalueconstructor0.length);
    UpdateStatement update =
        (UpdateStatement) SqlParser.parse("update t set a = a + 1 where b = ?");
    // toString rebuilds the expression text with single blanks between tokens.
    assertEquals("a + 1", update._setclause2._updatesource0.toString());
    assertEquals("where b = ?", update._Optwhereclause0.toString());
    DeleteStatement delete = (DeleteStatement) SqlParser.parse("delete from t where a in (1, 2)");
    RowPredicate in = (RowPredicate) delete._Optwhereclause0._searchcondition0._booleanterm1
        ._booleanfactor1._booleanprimary0;
    // The in-list prints with a blank around every token, parentheses and commas included.
    assertEquals("( 1 , 2 )", ((InTail) in._predicatetail0)._inpredicatevalue0.toString());

    QueryExpression select = (QueryExpression) SqlParser.parse("select distinct a, count(*) as n"
        + " from t x left join u on x.id = u.id where a between 1 and 5 and b not like 'x%'"
        + " group by a having count(*) > 1 order by a desc");
    QuerySpecification spec = select._queryspecification1;
    SelectSublistList list = (SelectSublistList) spec._selectlist1;
    // Index 0 of the repetition is the second select item, count(*). The first item, a, is held
    // outside the repetition.
    DerivedColumn count = (DerivedColumn) list._OptRepScomma94843605selectsublist0
        ._RepScomma94843605selectsublist0[0]._selectsublist0;
    assertTrue(primary(count._valueexpression1) instanceof CountStar);
    assertEquals("n", count._Optasclause0._columnname0._columnname0);
    FromTableReference from = spec._tableexpression0._fromclause3._tablereference1;
    assertEquals("x", ((NamedTable) from._tableprimary1)._Optcorrelationspec0._identifier0);
    QualifiedJoin join = (QualifiedJoin) from._OptRepjoinedtablepart0._Repjoinedtablepart0[0];
    // run on the join type yields the keyword text "left".
    assertEquals("left", ((OuterJoinSpec) join._Optjointype3).run(null));
    BooleanTerm where = spec._tableexpression0._Optwhereclause2._searchcondition0._booleanterm1;
    assertTrue(((RowPredicate) where._booleanfactor1._booleanprimary0)._predicatetail0
        instanceof BetweenTail);
    assertEquals("desc", select._Optorderbyclause0._sortspecification1._Optascdesctype0.run(null));
    QueryExpression cases = (QueryExpression) SqlParser.parse(
        "select case when a = 1 then 'one' else 'other' end from t");
    DerivedColumn column = (DerivedColumn)
        ((SelectSublistList) cases._queryspecification1._selectlist1)._selectsublist1;
    SearchedCase searched = (SearchedCase) primary(column._valueexpression1);
    assertEquals("a = 1",
        searched._Repsearchedwhenclause2._Repsearchedwhenclause0[0]._searchcondition2.toString());
  }

  @Test
  public void privilegesAndTransactionsParseIntoTheirStatements() throws Exception {
    GrantStatement grant = (GrantStatement) SqlParser.parse(
        "grant select (a, b), insert on table t to u1, public with grant option");
    // The kind comes back as "TABLE" in upper case, though the statement wrote it in lower case.
    // Only the first grantee is checked below.
    TableReference object = grant._privileges4._objectname0;
    assertEquals("t", object.getName());
    assertEquals("TABLE", object.getKind());
    PrivilegeAction selectOn =
        (PrivilegeAction) ((ActionList) grant._privileges4._objectprivileges2)._action1;
    assertEquals(Arrays.asList("a", "b"),
        selectOn._OptSleftparen653880241privilegecolumnlistSrightparen_18748595140
            ._privilegecolumnlist1.getPrivilegeColumns());
    assertEquals("u1", grant._grantee2);
    assertNotNull(grant._Optwithgrantoption0);
    RevokeStatement revoke = (RevokeStatement) SqlParser.parse(
        "revoke all privileges on t from u1 cascade");
    assertTrue(revoke._privileges4._objectprivileges2 instanceof AllPrivileges);
    assertTrue(SqlParser.parse("commit work") instanceof CommitStatement);
    assertEquals("s1", ((RollbackStatement) SqlParser.parse("rollback to savepoint s1"))
        ._Optsavepointclause0._identifier0);
    assertEquals("s1", ((SavepointStatement) SqlParser.parse("savepoint s1"))._identifier0);
    assertEquals("s1",
        ((ReleaseSavepointStatement) SqlParser.parse("release savepoint s1"))._identifier0);
    SetTransactionStatement set = (SetTransactionStatement) SqlParser.parse(
        "set transaction isolation level serializable, read only");
    assertEquals("serializable",
        ((IsolationLevel) set._transactionmode1)._levelofisolation0.toString());
  }

  @Test
  public void executeAllGivesOneObjectPerStatement() throws Exception {
    // The three statements have no separator between them, and executeAll returns one node per
    // statement in input order.
    Object[] all = (Object[]) ObjectRegistry.grammar().executeAll(
        "savepoint a rollback to savepoint a commit");
    assertEquals(3, all.length);
    assertTrue(all[0] instanceof SavepointStatement);
    assertTrue(all[1] instanceof RollbackStatement);
    assertTrue(all[2] instanceof CommitStatement);
  }

  @Test
  public void syntaxErrorsNameTheOffendingToken() throws Exception {
    // Positions count from 0: the first '=' is at 24, and the second one, which cannot follow it,
    // is at 26.
    ParseFailure pf = failure("select a from t where a = = 1");
    assertEquals(26, pf.errorIndex);
    assertEquals("Syntax error at position 26 near '='", pf.getMessage());
    // Position 12 is the second "work"; the first is accepted as part of "commit work".
    assertEquals(12, failure("commit work work").errorIndex);
    // '#' at position 9 cannot start any token, and the message quotes it.
    assertEquals("Syntax error at position 9 near '#'", failure("select a # from t").getMessage());
    try {
      // A null input is rejected with error code DSE8007.
      SqlParser.parse(null);
      fail();
    }
    catch (DatabaseException ex) {
      assertEquals("DSE8007", ex.getErrorCode());
    }
  }

  /** Fault: the digits of a number skipped blanks, so "4 5" was read as the number 45. */
  @Test
  public void numbersSeparatedByABlankAreTwoTokens() throws Exception {
    // In "(4 5)", '(' is at 21, '4' at 22 and '5' at 24, so the parse must stop at the 5 after a
    // complete number.
    assertEquals(24, failure("insert into t values (4 5)").errorIndex);
    // The second 1 is at position 28, after "a = 1" ends at 26.
    assertEquals(28, failure("select a from t where a = 1 1").errorIndex);
  }

  /**
   * Fault: the position left out the leading blanks (the text was trimmed), and executeAll named
   * 'end of statement' (its failure had no input).
   */
  @Test
  public void failuresCountLeadingBlanksAndNameTheTokenInExecuteAll() throws Exception {
    // The three leading blanks are counted, so "from" lies at 14.
    assertEquals(14, failure("   select id, from item").errorIndex);
    try {
      ObjectRegistry.grammar().executeAll("select a from t select from u");
      fail();
    }
    catch (ParseFailure pf) {
      // Position 23 is the "from" right after the second select, which has no select list.
      assertEquals("Syntax error at position 23 near 'from'", pf.getMessage());
    }
  }

  /** Fault: a quoted identifier lost its quotes in the text, which read as other names. */
  @Test
  public void quotedIdentifiersKeepTheirQuotesInTheText() throws Exception {
    // getAlias returns the rebuilt text, which starts with a blank and a capitalised "Select".
    // Only trailing blanks are stripped before comparing, and the doubled quote inside "a""b" must
    // survive.
    String query = new SelectQueryBuilder(
        "select \"Unit Price\", \"a\"\"b\" as \"x y\" from \"My Table\" where qty > 1").getAlias();
    assertEquals(" Select \"Unit Price\" , \"a\"\"b\" as \"x y\" from \"My Table\" where qty > 1",
        query.replaceAll("\\s+$", ""));
  }

  /** Fault: CREATE FUNCTION recorded a function that nothing can call; it is no statement. */
  @Test
  public void createFunctionIsASyntaxError() throws Exception {
    // Position 7 is "function", so the parse fails before the routine name.
    assertEquals(7, failure("create function twice (in x int) returns int return x * 2")
        .errorIndex);
  }

  @Test
  public void keywordsIgnoreCaseQuotedTextKeepsItAndReservedWordsAreNoNames() throws Exception {
    QueryExpression q = (QueryExpression) SqlParser.parse(
        "SeLeCt NaMe FrOm \"My \"\"Table\"\"\" WHERE x = 'It''s'");
    QuerySpecification spec = q._queryspecification1;
    DerivedColumn column = (DerivedColumn) ((SelectSublistList) spec._selectlist1)._selectsublist1;
    ColumnReference name = (ColumnReference) primary(column._valueexpression1);
    // Keywords match in any case, but identifiers keep the case as written.
    assertEquals("NaMe", name._identifier2);
    NamedTable table =
        (NamedTable) spec._tableexpression0._fromclause3._tablereference1._tableprimary1;
    // The doubled quotes inside the quoted name collapse to single quote characters, and 'It''s'
    // becomes It's in the same way.
    assertEquals("My \"Table\"", table._tablename1.getTableName());
    ComparisonTail x = (ComparisonTail) ((RowPredicate) spec._tableexpression0._Optwhereclause2
        ._searchcondition0._booleanterm1._booleanfactor1._booleanprimary0)._predicatetail0;
    assertEquals("It's",
        ((CharacterStringLiteral) primary(x._valueexpression0))._characterstringliteral0);
    // "order" at position 13 is reserved and cannot be a table name; quoted, it is accepted.
    assertEquals(13, failure("create table order (a int)").errorIndex);
    assertTrue(SqlParser.parse("create table \"order\" (a int)") instanceof CreateTableStatement);
  }

  @Test
  public void selectQueryBuilderAddsColumnsConditionAndOrder() throws Exception {
    SelectQueryBuilder builder = new SelectQueryBuilder(
        "select a, b from t where a = 1 group by a, b having count(*) > b order by a");
    // Going by the expected text, these three calls in turn add column c to the select list, AND b
    // > 2 onto the where clause, and append c desc to the order by list.
    builder.removeName("c");
    builder.addName("b > 2");
    builder.setAlias("c desc");
    String query = builder.getAlias();
    assertTrue(query, query.contains(" where (a = 1 ) AND (b > 2 )"));
    assertTrue(query, query.endsWith("having count ( * ) > b order by a,c desc"));
    // Reparsing the built text and printing it spaces every token apart, so the check holds
    // regardless of the builder's own spacing.
    assertEquals("Select a , b , c from t where ( a = 1 ) AND ( b > 2 ) group by a , b having"
        + " count ( * ) > b order by a , c desc", SqlParser.parse(query).toString());
  }

  /** The nodes a parse can reach: a choice's three arrays, the children of any other node. */
  private static void reach(Object node, IdentityHashMap seen) {
    // seen compares by identity, so cycles in the grammar end the walk. Anything that is not a
    // QueryNode, null included, is ignored.
    if (!(node instanceof QueryNode) || seen.put(node, node) != null)
      return;
    Object[][] next = {((QueryNode) node).children};
    if (node instanceof PrefixChoiceRule) {
      PrefixChoiceRule choice = (PrefixChoiceRule) node;
      next = new Object[][] {choice.alternatives, choice.sortedRules, choice.followerRules};
    }
    else if (node instanceof ChoiceRule) {
      ChoiceRule choice = (ChoiceRule) node;
      next = new Object[][] {choice.alternatives, choice.sortedRules, choice.followerRules};
    }
    // Any of the arrays may be null and is then skipped.
    for (Object[] rules : next)
      for (int i = 0; rules != null && i < rules.length; i++)
        reach(rules[i], seen);
  }

  /** Each word of the statements is a token, and each result class declares the fields named. */
  @Test
  public void grammarWordListsAndNameTableAgree() throws Exception {
    QueryNode root = ObjectRegistry.grammar();
    IdentityHashMap statements = new IdentityHashMap(), tokens = new IdentityHashMap();
    // The statement grammar and the token grammar are walked into separate sets, so a node found
    // in both is checked in each.
    reach(root, statements);
    reach(root.tokenizer, tokens);
    int classes = 0;
    for (IdentityHashMap tree : new IdentityHashMap[] {statements, tokens})
      for (Object o : tree.keySet()) {
        QueryNode node = (QueryNode) o;
        // The end-of-input rule belongs only to the token grammar.
        assertFalse(node.label, tree == statements && node instanceof EndOfInputRule);
        if (node instanceof UnionNode || node instanceof KeywordRule2
            || node instanceof CharStringRule || node instanceof CharStringHashRule
            || node instanceof RepetitionRule || node instanceof HashMapRepetitionRule
            || node instanceof EndOfInputRule) {
          // The class is loaded through the grammar's own loader. getDeclaredField sees only
          // fields declared on that class itself, not inherited ones.
          Class result = root.loader.loadClass(node.className);
          for (Object field : node.fieldNames)
            assertNotNull(result.getDeclaredField((String) field));
          classes++;
        }
      }
    // More than 300 such nodes shows that the walks really covered the grammar.
    assertTrue(classes > 300);
  }

  @Test
  public void memoKeysOfOtherRulesDiffer() {
    // "Aa" and "BB" have one hashCode, so the keys collide in the memo.
    assertFalse(new RuleKey("Aa", 3, null).equals(new RuleKey("BB", 3, null)));
    // The same name and position must still give equal keys, or the memo could never hit.
    assertTrue(new RuleKey("Aa", 3, null).equals(new RuleKey("Aa", 3, null)));
  }

  @Test
  public void keywordSearchFindsAWordWhosePrefixesAreWords() {
    ClassNameMapper loader = new ClassNameMapper();
    PrefixChoiceRule choice = new PrefixChoiceRule(loader);
    // Each word is a prefix of the next, so a search that stopped at the first match would return
    // "A" after one character.
    String[] words = {"A", "AB", "ABC", "ABCD", "ABCDE"};
    choice.sortedRules = new Object[words.length];
    for (int i = 0; i < words.length; i++) {
      KeywordRule keyword = new KeywordRule(loader);
      keyword.initialize(words[i], null);
      // All five keywords share one class name.
      keyword.className = "SRESERVEDWORD1206543922";
      keyword.configure(words[i], keyword.className);
      choice.sortedRules[i] = keyword;
    }
    ParseContext ctx = new ParseContext();
    // Evaluation reads the memo from the context, so it gets an empty map first.
    ctx.cache = new java.util.HashMap();
    // The input is lower case while the words are upper case, so the match ignores case; the
    // result text keeps the input's case.
    ctx.input = "abcde";
    ctx.chars = ctx.input.toCharArray();
    assertEquals("abcde", choice.evaluate(ctx).toString());
    // Position 5 means all five characters were consumed.
    assertEquals(5, ctx.position);
  }
}
