/*
 * Declares the column layouts of the server's system tables and internal index structures as
 * Object[][] arrays, one inner array per column, and wraps them in ArrayRowSet objects.
 * getTableRows maps a QualifiedIdentifier to one layout. It tests system table name constants in a
 * fixed order, then index-name prefixes, and returns null when nothing matches.
 * getAllTableDefinitions pairs each registered system table name with a freshly built ArrayRowSet.
 * Each getXTable method creates a new ArrayRowSet and passes the matching getXRows layout to
 * setColumnDetails, and the only state the class holds is its final length and name constants.
 */
package com.daldalix.daffodildb.server.infoschema;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.daffodildb.server.datadictionarysystem.SystemTableNames;
import com.daldalix.daffodildb.server.datasystem.storage.ArrayRowSet;

import java.util.ArrayList;

/**
 * All members are static. Most layout rows are four-slot arrays: column name, type code as a Long,
 * length as an Integer, and ordinal as a Long. In each such layout the ordinal equals the row's
 * index in the array. Most layouts begin with rowId, transactionId, invalidTransactionId,
 * sessionId and invalidSessionId at ordinals 0 to 4, each with type code 6 and length 8. The
 * layouts without those five columns start their own columns at ordinal 0.
 */
public class SystemTableDefinitions {
    /**
     * Length 128 for catalog, schema and object name columns. It is built with new Integer, so it
     * is a different object from Integer.valueOf(128), and lengths read back from a layout must be
     * compared with equals, not ==. Every layout that uses it holds this one instance, and since
     * an Integer cannot change, no layout can alter another's length through it.
     */
    public static final Integer NAME_LENGTH = new Integer(128);
    /**
     * Length 1024 for the free-text code-16 columns such as is_Nullable, privilege_type,
     * match_option and commitAction.
     */
    public static final Integer TEXT_LENGTH = new Integer(1024);
    /**
     * Length 12000, the largest fixed length declared here. Only check_clause, routine_definition,
     * action_condition and action_statement use it.
     */
    public static final Integer MAX_TEXT_LENGTH = new Integer(12000);
    /**
     * Length 4096. Of the layouts in this class only view_definition in getViewRows reads it, so
     * changing it affects that one column alone.
     */
    public static final Integer LARGE_TEXT_LENGTH = new Integer(4096);
    /**
     * 257, written as 256 + 1. It is used by every dtd_identifier column and by
     * Source_Dtd_Identifier and Ref_Dtd_Identifier, and it is one wider than the literal 256 that
     * the index layouts give TableName and IndexTableName.
     */
    public static final Integer IDENTIFIER_LENGTH = new Integer(256 + 1);

    /**
     * getTableRows compares the whole identifier name with this using equalsIgnoreCase, so
     * DEFAULT_INDEX_TRANSACTIONID also selects the transaction index layout. The name itself
     * begins with "default_index", which is why getTableRows has to test it before the generic
     * default-index prefix.
     */
    public static final String TRANSACTION_INDEX_NAME = "default_index_transactionId";
    /**
     * getTableRows uses this as a case-sensitive prefix, so any name beginning with it, for
     * example default_index_sessionId_2, gets the session index layout. It also begins with
     * "default_index", so its test must stay ahead of the generic prefix test.
     */
    public static final String SESSION_INDEX_NAME = "default_index_sessionId";

    /**
     * Returns the column definitions of the given system table or index,
     * or null if the name is not known.
     */
    public static Object[][] getTableRows(QualifiedIdentifier Key) throws DatabaseException {

        // Each test compares Key with one SystemTableNames constant through
        // QualifiedIdentifier.equals, and the first match returns at once. A null Key throws
        // NullPointerException on this first call. The chosen method builds a new array on every
        // call, so a caller may change the returned layout without affecting later lookups.
        if (Key.equals(SystemTableNames.CHARACTER_SETS))
            return getCharacterSetsRows();
        if (Key.equals(SystemTableNames.COLLATIONS))
            return getCollationsRows();
        // TABLE_PRIVILEGES and TABLE_PRIVILEGE_DETAILS, tested further down, return different
        // 13-column layouts. The first has column_name at ordinal 10. The second has
        // privilege_type there and appends with_hierarchy at 12.
        if (Key.equals(SystemTableNames.TABLE_PRIVILEGES))
            return getTablePrivilegesRows();
        if (Key.equals(SystemTableNames.SCHEMATA))
            return getSchemataRows();
        if (Key.equals(SystemTableNames.TABLES))
            return getTablesRows();
        if (Key.equals(SystemTableNames.COLUMNS))
            return getColumnsRows();
        // ELEMENT_TYPES returns the 29-column layout. At 29 columns it is the second widest of the
        // layouts that getTableRows can return, after ROUTINE_DETAILS.
        if (Key.equals(SystemTableNames.ELEMENT_TYPES))
            return getElementTypesRows();
        if (Key.equals(SystemTableNames.TRIGGER_ACTIONS))
            return getTriggerActionRows();
        if (Key.equals(SystemTableNames.TRIGGER_TABLE_USAGE))
            return getTriggerTableUsageRows();
        if (Key.equals(SystemTableNames.TRIGGER_COLUMN_USAGE))
            return getTriggerColumnUsageRows();
        if (Key.equals(SystemTableNames.TRIGGER_EVENT_COLUMNS))
            return getTriggerEventColumnRows();
        if (Key.equals(SystemTableNames.CONSTRAINT_DETAILS))
            return getConstraintDetailRows();
        if (Key.equals(SystemTableNames.REFERENTIAL_CONSTRAINTS))
            return getReferentialConstraintRows();
        if (Key.equals(SystemTableNames.CHECK_CONSTRAINTS))
            return getCheckConstraintsRows();
        // CONSTRAINT_COLUMNS returns 13 columns and KEY_COLUMN_USAGE, on the next test, returns
        // 12. Their first twelve rows match name for name, and the extra one is ordinal_position
        // at 12.
        if (Key.equals(SystemTableNames.CONSTRAINT_COLUMNS))
            return getConstraintColumnRows();
        if (Key.equals(SystemTableNames.KEY_COLUMN_USAGE))
            return getKeyColumnUsageRows();
        if (Key.equals(SystemTableNames.TABLE_CONSTRAINTS))
            return getTableConstraintsRows();
        if (Key.equals(SystemTableNames.VIEWS))
            return getViewRows();
        // VIEW_COLUMN_USAGE and VIEW_TABLE_USAGE differ only by column_name at ordinal 11, which
        // the table-usage layout lacks.
        if (Key.equals(SystemTableNames.VIEW_COLUMN_USAGE))
            return getViewColumnUsageRows();
        if (Key.equals(SystemTableNames.VIEW_TABLE_USAGE))
            return getViewTableUsageRows();
        if (Key.equals(SystemTableNames.DOMAINS))
            return getDomainsRows();
        if (Key.equals(SystemTableNames.OBJECT_PRIVILEGES))
            return getObjectPrivilegeRows();
        if (Key.equals(SystemTableNames.TABLE_PRIVILEGE_DETAILS))
            return getTablePrivilegeDetailRows();
        if (Key.equals(SystemTableNames.DEFERRABLE_CONSTRAINTS))
            return getDeferrableConstraintsRows();
        if (Key.equals(SystemTableNames.ROLE_AUTHORIZATIONS))
            return getRoleAuthorizationRows();
        if (Key.equals(SystemTableNames.APPLICABLE_ROLES))
            return getApplicableRoleRows();
        if (Key.equals(SystemTableNames.ROUTINE_PRIVILEGES))
            return getRoutinePrivilegeRows();
        if (Key.equals(SystemTableNames.USERS))
            return getUserRows();
        if (Key.equals(SystemTableNames.TRIGGER_EVENTS))
            return getTriggerEventRows();
        // The TRANSACTION_LOG layout keeps the five leading columns and adds SavedTransactionId
        // and SavedSessionId. Those two names are the key columns that getTransactionIndexRows and
        // getSessionIndexRows place after their six node columns.
        if (Key.equals(SystemTableNames.TRANSACTION_LOG))
            return getTransactionLogRows();
        if (Key.equals(SystemTableNames.PARAMETERS))
            return getParameterRows();
        if (Key.equals(SystemTableNames.ROUTINE_DETAILS))
            return getRoutineDetailRows();
        // DATABASE_INFO, TABLE_ADDRESSES, COLUMN_METADATA, START_ADDRESS, INDEX_INFO and
        // INDEX_ORDER all return layouts without the five leading rowId-to-invalidSessionId
        // columns, so their first column is at ordinal 0.
        if (Key.equals(SystemTableNames.DATABASE_INFO))
            return getDatabaseInfoRows();
        if (Key.equals(SystemTableNames.TABLE_ADDRESSES))
            return getTableAddressRows();
        if (Key.equals(SystemTableNames.COLUMN_METADATA))
            return getColumnMetadataRows();
        if (Key.equals(SystemTableNames.START_ADDRESS))
            return getStartAddressRows();
        if (Key.equals(SystemTableNames.INDEX_INFO))
            return getIndexInfoRows();
        if (Key.equals(SystemTableNames.INDEX_ORDER))
            return getIndexOrderRows();
        // INDEXES returns a 16-column layout. After the five leading columns it repeats
        // INDEX_INFO's ten, using IndexTableName in place of TableName, and appends
        // is_system_generated.
        if (Key.equals(SystemTableNames.INDEXES))
            return getIndexesRows();
        if (Key.equals(SystemTableNames.INDEX_COLUMNS))
            return getIndexColumnsRows();
        // Both full-text names share one builder. With false the layout stops after its first nine
        // rows, and with true it keeps column_name as a tenth.
        if (Key.equals(SystemTableNames.FULL_TEXT_INDEX_INFO))
            return getFullTextIndexRows(false);
        if (Key.equals(SystemTableNames.FULL_TEXT_INDEX_COLUMNS))
            return getFullTextIndexRows(true);
        // DATA_FILES and FREE_SPACE return seven-slot rows: name, type code, length, a Boolean,
        // then three nulls. They have no ordinal, so a caller reading the fourth slot as a Long
        // ordinal gets a Boolean from these two.
        if (Key.equals(SystemTableNames.DATA_FILES))
            return getDataFilesRows();
        if (Key.equals(SystemTableNames.FREE_SPACE))
            return getFreeSpaceRows();
        if (Key.equals(SystemTableNames.USER_DEFINED_TYPE_DESCRIPTORS))
            return getUserDefinedTypeDescriptorRows();
        if (Key.equals(SystemTableNames.USER_DEFINED_TYPE_PRIVILEGES))
            return getUserDefinedTypePrivilegeRows();
        // ROUTINES and ROUTINE_PARAMETERS return layouts with capitalised column names such as
        // Specific_Catalog. ROUTINE_DETAILS and PARAMETERS above return lower-case names such as
        // specific_catalog.
        if (Key.equals(SystemTableNames.ROUTINES))
            return getRoutineRows();
        if (Key.equals(SystemTableNames.ROUTINE_PARAMETERS))
            return getRoutineParameterRows();
        if (Key.equals(SystemTableNames.USER_DEFINED_TYPES))
            return getUserDefinedTypeRows();
        // The index-name tests run only after every constant above has failed to match. Traced for
        // three names: default_index_transactionId returns the seven-column transaction layout
        // here. default_index_sessionId_4 fails this test and matches the session prefix.
        // default_index_emp_1 fails both and matches the generic "default_index" prefix, which
        // returns the nine-column layout keyed by RowId, transactionId and sessionId.
        if (Key.getName().equalsIgnoreCase(TRANSACTION_INDEX_NAME)) {
            return getTransactionIndexRows();
        } else if (Key.getName().startsWith(SESSION_INDEX_NAME)) {
            return getSessionIndexRows();
        } else if (Key.getName().startsWith("default_index"))
            return getDefaultIndexRows();
        // SEQUENCES is tested after the index-name branches, so it is reached only when the name
        // does not start with "default_index". A name such as DEFAULT_INDEX_SESSIONID also falls
        // through to here, because both prefix tests are case-sensitive.
        if (Key.equals(SystemTableNames.SEQUENCES))
            return getSequencesRows();
        // An unmatched name yields null rather than an exception, so callers have to check the
        // result before using it.
        return null;
    }

    /**
     * Name and table definition pairs for all system tables.
     */
    public static ArrayList getAllTableDefinitions() {
        // Each entry is a two-element Object array: the table name constant first, then a newly
        // built ArrayRowSet. Only the tables added here are returned. TRIGGER_EVENTS,
        // TRANSACTION_LOG, DATABASE_INFO, INDEX_INFO, INDEX_ORDER, TABLE_ADDRESSES, START_ADDRESS,
        // COLUMN_METADATA and the index layouts can be resolved through getTableRows but have no
        // entry here. USER_DEFINED_TYPE_INFO is the table getTableRows tests as
        // USER_DEFINED_TYPE_DESCRIPTORS (SystemTableNames).
        ArrayList tables = new ArrayList();

        // Every entry is built eagerly. One call creates forty layout arrays and forty ArrayRowSet
        // objects, one pair per add, even when the caller needs a single table.
        tables.add(new Object[] {SystemTableNames.INDEXES, SystemTableDefinitions.getIndexesTable()});
        tables.add(new Object[] {SystemTableNames.INDEX_COLUMNS, SystemTableDefinitions.getIndexColumnsTable()});
        // FULL_TEXT_INDEX_INFO gets the nine-column layout (flag false) and
        // FULL_TEXT_INDEX_COLUMNS, on the next line, the ten-column one (flag true). Exchanging
        // the flags would exchange the layouts.
        tables.add(new Object[] {SystemTableNames.FULL_TEXT_INDEX_INFO, SystemTableDefinitions.getFullTextIndexTable(false)});
        tables.add(new Object[] {SystemTableNames.FULL_TEXT_INDEX_COLUMNS, SystemTableDefinitions.getFullTextIndexTable(true)});
        // Every entry except USER_DEFINED_TYPE_INFO pairs a constant with the builder that wraps
        // the same rows getTableRows returns for that constant. COLUMNS, for instance, gets the 18
        // rows of getColumnsRows either way.
        tables.add(new Object[] {SystemTableNames.COLUMNS, SystemTableDefinitions.getColumnsTable()});
        tables.add(new Object[] {SystemTableNames.ELEMENT_TYPES, SystemTableDefinitions.getElementTypesTable()});
        tables.add(new Object[] {SystemTableNames.TABLES, SystemTableDefinitions.getTablesTable()});
        tables.add(new Object[] {SystemTableNames.CHARACTER_SETS, SystemTableDefinitions.getCharacterSetsTable()});
        tables.add(new Object[] {SystemTableNames.KEY_COLUMN_USAGE, SystemTableDefinitions.getKeyColumnUsageTable()});
        tables.add(new Object[] {SystemTableNames.CHECK_CONSTRAINTS, SystemTableDefinitions.getCheckConstraintsTable()});
        tables.add(new Object[] {SystemTableNames.TABLE_CONSTRAINTS, SystemTableDefinitions.getTableConstraintsTable()});
        tables.add(new Object[] {SystemTableNames.COLLATIONS, SystemTableDefinitions.getCollationsTable()});
        tables.add(new Object[] {SystemTableNames.TABLE_PRIVILEGES, SystemTableDefinitions.getTablePrivilegesTable()});
        tables.add(new Object[] {SystemTableNames.DOMAINS, SystemTableDefinitions.getDomainsTable()});
        tables.add(new Object[] {SystemTableNames.DEFERRABLE_CONSTRAINTS, SystemTableDefinitions.getDeferrableConstraintsTable()});
        tables.add(new Object[] {SystemTableNames.CONSTRAINT_COLUMNS, SystemTableDefinitions.getConstraintColumnsTable()});
        tables.add(new Object[] {SystemTableNames.ROUTINE_PARAMETERS, SystemTableDefinitions.getRoutineParametersTable()});
        tables.add(new Object[] {SystemTableNames.ROUTINES, SystemTableDefinitions.getRoutinesTable()});
        tables.add(new Object[] {SystemTableNames.PARAMETERS, SystemTableDefinitions.getParametersTable()});
        tables.add(new Object[] {SystemTableNames.REFERENTIAL_CONSTRAINTS, SystemTableDefinitions.getReferentialConstraintsTable()});
        tables.add(new Object[] {SystemTableNames.ROLE_AUTHORIZATIONS, SystemTableDefinitions.getRoleAuthorizationsTable()});
        tables.add(new Object[] {SystemTableNames.APPLICABLE_ROLES, SystemTableDefinitions.getApplicableRolesTable()});
        tables.add(new Object[] {SystemTableNames.ROUTINE_PRIVILEGES, SystemTableDefinitions.getRoutinePrivilegesTable()});
        tables.add(new Object[] {SystemTableNames.ROUTINE_DETAILS, SystemTableDefinitions.getRoutineDetailsTable()});
        tables.add(new Object[] {SystemTableNames.SCHEMATA, SystemTableDefinitions.getSchemataTable()});
        tables.add(new Object[] {SystemTableNames.CONSTRAINT_DETAILS, SystemTableDefinitions.getConstraintDetailsTable()});
        tables.add(new Object[] {SystemTableNames.TABLE_PRIVILEGE_DETAILS, SystemTableDefinitions.getTablePrivilegeDetailsTable()});
        tables.add(new Object[] {SystemTableNames.USER_DEFINED_TYPES, SystemTableDefinitions.getUserDefinedTypesTable()});
        tables.add(new Object[] {SystemTableNames.TRIGGER_COLUMN_USAGE, SystemTableDefinitions.getTriggerColumnUsageTable()});
        tables.add(new Object[] {SystemTableNames.TRIGGER_ACTIONS, SystemTableDefinitions.getTriggerActionsTable()});
        tables.add(new Object[] {SystemTableNames.TRIGGER_TABLE_USAGE, SystemTableDefinitions.getTriggerTableUsageTable()});
        tables.add(new Object[] {SystemTableNames.TRIGGER_EVENT_COLUMNS, SystemTableDefinitions.getTriggerEventColumnsTable()});
        tables.add(new Object[] {SystemTableNames.OBJECT_PRIVILEGES, SystemTableDefinitions.getObjectPrivilegesTable()});
        tables.add(new Object[] {SystemTableNames.USER_DEFINED_TYPE_INFO, SystemTableDefinitions.getUserDefinedTypeInfoTable()});
        // getUserDefinedTypeDescriptorsTable builds the 12-column privilege layout (Grantor,
        // Grantee, Privilege_Type and so on), which matches the rows getTableRows returns for
        // USER_DEFINED_TYPE_PRIVILEGES. A builder picked by its method name alone would be the
        // wrong one here.
        tables.add(new Object[] {SystemTableNames.USER_DEFINED_TYPE_PRIVILEGES, SystemTableDefinitions.getUserDefinedTypeDescriptorsTable()});
        // USERS uses getUserNamesTable, whose layout adds user_name and user_password after the
        // five leading columns.
        tables.add(new Object[] {SystemTableNames.USERS, SystemTableDefinitions.getUserNamesTable()});
        tables.add(new Object[] {SystemTableNames.VIEW_COLUMN_USAGE, SystemTableDefinitions.getViewColumnUsageTable()});
        tables.add(new Object[] {SystemTableNames.VIEWS, SystemTableDefinitions.getViewsTable()});
        tables.add(new Object[] {SystemTableNames.VIEW_TABLE_USAGE, SystemTableDefinitions.getViewTableUsageTable()});
    
        // SEQUENCES is appended last. An ArrayList keeps insertion order, so callers iterating the
        // result see the index tables first and sequences at the end.
        tables.add(new Object[] {SystemTableNames.SEQUENCES, SystemTableDefinitions.getSequencesTable()});

        // The list is raw-typed, so callers cast each element to Object[] and its second slot to
        // ArrayRowSet.
        return tables;
    }
 
    /**
     * Creates a new ArrayRowSet and hands it a layout built by getColumnsRows during this call.
     * Every getXTable method here follows the same three steps, so two returned tables never share
     * an outer layout array.
     */
    public static ArrayRowSet getColumnsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getColumnsRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 18 columns: the five leading ones, then table_catalog to is_Autoincrement at ordinals 5 to
     * 17. ordinal_position at 9 is the only code-5, length-4 column. dtd_identifier at 10 uses
     * IDENTIFIER_LENGTH.
     */
    public static Object[][] getColumnsRows() {
        // These boxed locals are created once per call and referenced by every row of this one
        // array that needs them. Later calls create new ones.
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Integer length4 = new Integer(4);
        Long sixteen = new Long(16);
        Long five = new Long(5);
        return new Object[][] {
        // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"table_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"table_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"table_name", sixteen, NAME_LENGTH, new Long(7)},
                {"column_name", sixteen, NAME_LENGTH, new Long(8)},
                {"ordinal_position", five, length4, new Long(9)},
                {"dtd_identifier", sixteen, IDENTIFIER_LENGTH, new Long(10)},
                {"domain_catalog", sixteen, NAME_LENGTH, new Long(11)},
                {"domain_schema", sixteen, NAME_LENGTH, new Long(12)},
                {"domain_name", sixteen, NAME_LENGTH, new Long(13)},
                {"column_default", sixteen, TEXT_LENGTH, new Long(14)},
                {"is_Nullable", sixteen, TEXT_LENGTH, new Long(15)},
                {"is_Self_Referencing", sixteen, TEXT_LENGTH, new Long(16)},
                {"is_Autoincrement", sixteen, TEXT_LENGTH, new Long(17)}};
    }

    public static ArrayRowSet getElementTypesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getElementTypesRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 29 columns, ordinals 0 to 28. Every numeric attribute, from character_maximum_length through
     * maximum_cardinality, uses type code 5 with length 4. The name columns use code 16 with
     * NAME_LENGTH, and object_type, data_Type and interval_type use TEXT_LENGTH.
     */
    public static Object[][] getElementTypesRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Integer length4 = new Integer(4);
        Long sixteen = new Long(16);
        Long five = new Long(5);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"object_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"object_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"object_name", sixteen, NAME_LENGTH, new Long(7)},
                {"object_type", sixteen, TEXT_LENGTH, new Long(8)},
                {"dtd_identifier", sixteen, IDENTIFIER_LENGTH, new Long(9)},
                {"data_Type", sixteen, TEXT_LENGTH, new Long(10)},
                {"character_maximum_length", five, length4, new Long(11)},
                {"character_octet_length", five, length4, new Long(12)},
                {"collation_catalog", sixteen, NAME_LENGTH, new Long(13)},
                {"collation_schema", sixteen, NAME_LENGTH, new Long(14)},
                {"collation_name", sixteen, NAME_LENGTH, new Long(15)},
                {"numeric_precision", five, length4, new Long(16)},
                {"numeric_precision_radix", five, length4, new Long(17)},
                {"numeric_scale", five, length4, new Long(18)},
                {"datetime_precision", five, length4, new Long(19)},
                {"interval_type", sixteen, TEXT_LENGTH, new Long(20)},
                {"interval_precision", five, length4, new Long(21)},
                {"user_defined_type_catalog", sixteen, NAME_LENGTH, new Long(22)},
                {"user_defined_type_schema", sixteen, NAME_LENGTH, new Long(23)},
                {"user_defined_type_name", sixteen, NAME_LENGTH, new Long(24)},
                {"scope_catalog", sixteen, NAME_LENGTH, new Long(25)},
                {"scope_schema", sixteen, NAME_LENGTH, new Long(26)},
                {"scope_name", sixteen, NAME_LENGTH, new Long(27)},
                {"maximum_cardinality", five, length4, new Long(28)}

        };
    }

    public static ArrayRowSet getTablesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTablesRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 15 columns, ending with commitAction at ordinal 14. Every column after the leading five is
     * code 16, so only the six, length8 and sixteen locals are needed.
     */
    public static Object[][] getTablesRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Long sixteen = new Long(16);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"table_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"table_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"table_name", sixteen, NAME_LENGTH, new Long(7)},
                {"table_type", sixteen, TEXT_LENGTH, new Long(8)},
                {"self_referencing_column_name", sixteen, NAME_LENGTH, new Long(9)},
                {"reference_generation", sixteen, TEXT_LENGTH, new Long(10)},
                {"user_defined_type_catalog", sixteen, NAME_LENGTH, new Long(11)},
                {"user_defined_type_schema", sixteen, NAME_LENGTH, new Long(12)},
                {"user_defined_type_name", sixteen, NAME_LENGTH, new Long(13)},
                {"commitAction", sixteen, TEXT_LENGTH, new Long(14)}
        };
    }

    static ArrayRowSet getCharacterSetsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getCharacterSetsRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 13 columns. number_of_characters at 9 is the only code-5 column, and form_of_use uses
     * NAME_LENGTH rather than TEXT_LENGTH.
     */
    static Object[][] getCharacterSetsRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Integer length4 = new Integer(4);
        Long sixteen = new Long(16);
        Long five = new Long(5);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"character_set_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"character_set_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"character_set_name", sixteen, NAME_LENGTH, new Long(7)},
                {"form_of_use", sixteen, NAME_LENGTH, new Long(8)},
                {"number_of_characters", five, length4, new Long(9)},
                {"default_collate_catalog", sixteen, NAME_LENGTH, new Long(10)},
                {"default_collate_schema", sixteen, NAME_LENGTH, new Long(11)},
                {"default_collate_name", sixteen, NAME_LENGTH, new Long(12)}
        };
    }

    static ArrayRowSet getKeyColumnUsageTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getKeyColumnUsageRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 12 columns: constraint_catalog to constraint_name at 5 to 7, then table_catalog to
     * column_name at 8 to 11. The first eleven rows are the full getTableConstraintsRows layout,
     * and column_name is the one addition.
     */
    static Object[][] getKeyColumnUsageRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Long sixteen = new Long(16);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"constraint_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"constraint_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"constraint_name", sixteen, NAME_LENGTH, new Long(7)},
                {"table_catalog", sixteen, NAME_LENGTH, new Long(8)},
                {"table_schema", sixteen, NAME_LENGTH, new Long(9)},
                {"table_name", sixteen, NAME_LENGTH, new Long(10)},
                {"column_name", sixteen, NAME_LENGTH, new Long(11)}
        };
    }

    static ArrayRowSet getCheckConstraintsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getCheckConstraintsRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 9 columns. check_clause at ordinal 8 is the only column here sized with MAX_TEXT_LENGTH.
     */
    static Object[][] getCheckConstraintsRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Long sixteen = new Long(16);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"constraint_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"constraint_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"constraint_name", sixteen, NAME_LENGTH, new Long(7)},
                {"check_clause", sixteen, MAX_TEXT_LENGTH, new Long(8)}
        };
    }

    static ArrayRowSet getTableConstraintsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTableConstraintsRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 11 columns: the constraint's name triple at 5 to 7 and the table's name triple at 8 to 10,
     * all code 16 with NAME_LENGTH.
     */
    static Object[][] getTableConstraintsRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Long sixteen = new Long(16);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"constraint_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"constraint_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"constraint_name", sixteen, NAME_LENGTH, new Long(7)},
                {"table_catalog", sixteen, NAME_LENGTH, new Long(8)},
                {"table_schema", sixteen, NAME_LENGTH, new Long(9)},
                {"table_name", sixteen, NAME_LENGTH, new Long(10)}
        };
    }

    static ArrayRowSet getStartAddressTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getStartAddressRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * A single column, StartAddress at ordinal 0, with type code 6 and length 8 and none of the
     * five leading columns. getClusterDataTable and getTableAddressRows give their StartAddress
     * the same code and length.
     */
    static Object[][] getStartAddressRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition
                {"StartAddress", six, length8, new Long(0)}

        };
    }

    static ArrayRowSet getCollationsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getCollationsRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 15 columns. The collation's name triple at 5 to 7 is followed by the character set's triple
     * at 8 to 10, in the catalog, schema, name order that getCharacterSetsRows uses at 5 to 7.
     */
    static Object[][] getCollationsRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Long sixteen = new Long(16);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition

                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"collation_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"collation_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"collation_name", sixteen, NAME_LENGTH, new Long(7)},
                {"character_set_catalog", sixteen, NAME_LENGTH, new Long(8)},
                {"character_set_schema", sixteen, NAME_LENGTH, new Long(9)},
                {"character_set_name", sixteen, NAME_LENGTH, new Long(10)},
                {"pad_attribute", sixteen, TEXT_LENGTH, new Long(11)},
                {"collation_type", sixteen, NAME_LENGTH, new Long(12)},
                {"collation_definition", sixteen, TEXT_LENGTH, new Long(13)},
                {"collation_dictionary", sixteen, TEXT_LENGTH, new Long(14)}
        };
    }

    static ArrayRowSet getTablePrivilegesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTablePrivilegesRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 13 columns. column_name at ordinal 10 sits between table_name and privilege_type, which is
     * what distinguishes this layout from getTablePrivilegeDetailRows.
     */
    static Object[][] getTablePrivilegesRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Long sixteen = new Long(16);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition

                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"grantor", sixteen, NAME_LENGTH, new Long(5)},
                {"grantee", sixteen, NAME_LENGTH, new Long(6)},
                {"table_catalog", sixteen, NAME_LENGTH, new Long(7)},
                {"table_schema", sixteen, NAME_LENGTH, new Long(8)},
                {"table_name", sixteen, NAME_LENGTH, new Long(9)},
                {"column_name", sixteen, NAME_LENGTH, new Long(10)},
                {"privilege_type", sixteen, TEXT_LENGTH, new Long(11)},
                {"is_grantable", sixteen, TEXT_LENGTH, new Long(12)}
        
        };
    }

    static ArrayRowSet getDeferrableConstraintsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getDeferrableConstraintsRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 13 columns. is_deferrable and initially_deferred at 11 and 12 have the same code 16 and
     * TEXT_LENGTH as the columns of the same names at 12 and 13 of getConstraintDetailRows.
     */
    static Object[][] getDeferrableConstraintsRows() {
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Long sixteen = new Long(16);
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"constraint_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"constraint_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"constraint_name", sixteen, NAME_LENGTH, new Long(7)},
                {"domain_catalog", sixteen, NAME_LENGTH, new Long(8)},
                {"domain_schema", sixteen, NAME_LENGTH, new Long(9)},
                {"domain_name", sixteen, NAME_LENGTH, new Long(10)},
                {"is_deferrable", sixteen, TEXT_LENGTH, new Long(11)},
                {"initially_deferred", sixteen, TEXT_LENGTH, new Long(12)}
        };
    }

    static ArrayRowSet getDomainsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getDomainsRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 10 columns. This method boxes a new Long or Integer for every slot instead of sharing
     * locals, which gives equal values but one object per slot. dtd_identifier at 8 uses
     * IDENTIFIER_LENGTH and domain_default at 9 TEXT_LENGTH.
     */
    static Object[][] getDomainsRows() {
        return new Object[][] { // Column Names Must be CASE SENSITIVE
                // ColumnName , Column Type , length ,ordinalPosition

                {"rowId", new Long(6), new Integer(8), new Long(0)},
                {"transactionId", new Long(6), new Integer(8), new Long(1)},
                {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)},
                {"sessionId", new Long(6), new Integer(8), new Long(3)},
                {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"domain_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"domain_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"domain_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"dtd_identifier", new Long(16), IDENTIFIER_LENGTH, new Long(8)},
                {"domain_default", new Long(16), TEXT_LENGTH, new Long(9)}

        };
    }

    /**
     * The layout is built inline with no separate rows method, so getTableRows never returns it.
     * Ordinals 5 to 10 hold RecordClusterAddress through NextClusterSize, with the same names,
     * codes and lengths that getDefaultIndexRows and its two siblings place at 0 to 5. recordId at
     * 11 ends it.
     */
    static ArrayRowSet getClusterRecordTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = new Object[][] { { "rowId", new Long(6), new Integer(8), new Long(0)}, { "transactionId", new Long(6), new Integer(8), new Long(1)}, { "invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, { "sessionId", new Long(6), new Integer(8), new Long(3)}, { "invalidSessionId", new Long(6), new Integer(8), new Long(4)}, { "RecordClusterAddress", new Long(6), new Integer(8), new Long(5)}, {
                "RecordNumber", new Long(5), new Integer(4), new Long(6)}, {
                "ClusterSize", new Long(5), new Integer(4), new Long(7)}, {
                "NextNodeAddress", new Long(6), new Integer(8), new Long(8)}, {
                "NextNodeRecordNumber", new Long(5), new Integer(4), new Long(9)},
                {"NextClusterSize", new Long(5), new Integer(4),
                        new Long(10)}, {"recordId", new Long(6), new Integer(8), new Long(11)}};
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * Matches getClusterRecordTable row for row through ordinal 10. Only the last column's name
     * differs, Name instead of recordId.
     */
    static ArrayRowSet getClusterNameTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = new Object[][] { { "rowId", new Long(6), new Integer(8), new Long(0)}, { "transactionId", new Long(6), new Integer(8), new Long(1)}, { "invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, { "sessionId", new Long(6), new Integer(8), new Long(3)}, { "invalidSessionId", new Long(6), new Integer(8), new Long(4)}, { "RecordClusterAddress", new Long(6), new Integer(8), new Long(5)}, {
                "RecordNumber", new Long(5), new Integer(4), new Long(6)}, {
                "ClusterSize", new Long(5), new Integer(4), new Long(7)}, {
                "NextNodeAddress", new Long(6), new Integer(8), new Long(8)}, {
                "NextNodeRecordNumber", new Long(5), new Integer(4), new Long(9)},
                {"NextClusterSize", new Long(5), new Integer(4),
                        new Long(10)}, {"Name", new Long(6), new Integer(8), new Long(11)}};

        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 10 columns: RecordId, Name, Age, Sex and EmpNo after the five leading ones. Name and Sex use
     * type code 17 with length 100, the code that getColumnTypesTable lists for col_CHAR.
     */
    static ArrayRowSet getEmployeeTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = new Object[][] { { "rowId", new Long(6), new Integer(8), new Long(0)}, { "transactionId", new Long(6), new Integer(8), new Long(1)}, { "invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, { "sessionId", new Long(6), new Integer(8), new Long(3)}, { "invalidSessionId", new Long(6), new Integer(8), new Long(4)}, { "RecordId", new Long(6), new Integer(8), new Long(5)}, {
                "Name", new Long(17), new Integer(100), new Long(6)}, {"Age", new Long(6), new Integer(8), new Long(7)}, {"Sex", new Long(17), new Integer(100),
                        new Long(8)}, {"EmpNo", new Long(6), new Integer(8), new Long(9)}};
        table.setColumnDetails(tableRows);
        return table;
    }

    static ArrayRowSet getIndexColumnsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getIndexColumnsRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    static Object[][] getIndexColumnsRows() {
        // This has thirteen columns, ordinals 0..12. OrderType uses type code 21 with length 1, the
        // same pairing as in getIndexOrderRows, so the two tables hold that value in the same
        // form. RootNodeAddress is the header cluster of the index's B-tree (storage.ColumnIndex).
        return new Object[][] { { "rowId", new Long(6), new Integer(8), new Long(0)}, { "transactionId", new Long(6), new Integer(8), new Long(1)}, { "invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, { "sessionId", new Long(6), new Integer(8), new Long(3)}, { "invalidSessionId", new Long(6), new Integer(8), new Long(4)}, {
                "table_catalog", new Long(16), NAME_LENGTH, new Long(5)}, {
                "table_schema", new Long(16), NAME_LENGTH, new Long(6)}, {"table_name", new Long(16), NAME_LENGTH, new Long(7)}, {
                "IndexName", new Long(16), NAME_LENGTH, new Long(8)}, {"column_name", new Long(16), NAME_LENGTH, new Long(9)}, {
                "OrderType", new Long(21), new Integer(1), new Long(10)}, {"ordinal_position", new Long(5), new Integer(4), new Long(11)},
                {"RootNodeAddress", new Long(6), new Integer(8), new Long(12)}
                };
    }

    /**
     * Builds either full-text table, selected by the same flag that getFullTextIndexRows takes.
     */
    static ArrayRowSet getFullTextIndexTable(boolean columns) {
        ArrayRowSet table = new ArrayRowSet();
        table.setColumnDetails(getFullTextIndexRows(columns));
        return table;
    }

    /**
     * The full-text indexes of the tables (FULL_TEXT_INDEX_INFO), and with columns the column each
     * one indexes (FULL_TEXT_INDEX_COLUMNS): the key columns SystemIndexCreator names, ordinals 5
     * to 8 (and 9).
     */
    static Object[][] getFullTextIndexRows(boolean columns) {
        // All ten rows are built first, and the return statement then chooses between all of them
        // and a shortened copy.
        Object[][] rows = new Object[][] { { "rowId", new Long(6), new Integer(8), new Long(0)}, { "transactionId", new Long(6), new Integer(8), new Long(1)}, { "invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, { "sessionId", new Long(6), new Integer(8), new Long(3)}, { "invalidSessionId", new Long(6), new Integer(8), new Long(4)}, {
                "table_catalog", new Long(16), NAME_LENGTH, new Long(5)}, {
                "table_schema", new Long(16), NAME_LENGTH, new Long(6)}, {"table_name", new Long(16), NAME_LENGTH, new Long(7)}, {
                "indexname", new Long(16), NAME_LENGTH, new Long(8)}, {"column_name", new Long(16), NAME_LENGTH, new Long(9)}
                };
        // Arrays.copyOf(rows, 9) returns a new outer array holding rows 0 to 8 and drops
        // column_name. The inner row arrays are the same objects in both, but because rows is
        // rebuilt on each call, nothing is shared between calls. Example: false gives nine columns
        // ending with indexname at ordinal 8, true gives ten.
        return columns ? rows : java.util.Arrays.copyOf(rows, 9);
    }

    static ArrayRowSet getIndexOrderTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getIndexOrderRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 8 columns and none of the leading ones: the table's name triple and IndexName at 0 to 3,
     * then column_name, OrderType, ColumnIndex and ordinal_position. ColumnIndex at 6 and
     * ordinal_position at 7 both use code 5 with length 4.
     */
    static Object[][] getIndexOrderRows() {
        return new Object[][] {
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(0)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(1)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(2)},
                {"IndexName", new Long(16), NAME_LENGTH, new Long(3)},
                {"column_name", new Long(16), NAME_LENGTH, new Long(4)},
                {"OrderType", new Long(21), new Integer(1), new Long(5)},
                {"ColumnIndex", new Long(5), new Integer(4), new Long(6)}, {"ordinal_position", new Long(5), new Integer(4), new Long(7)}
                };
    }

    static ArrayRowSet getIndexInfoTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getIndexInfoRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 10 columns and none of the leading ones. TableName at ordinal 4 has the literal length 256,
     * while table_name at 2 uses NAME_LENGTH (128). The two names differ only in letter case, so a
     * name lookup must be case-sensitive to tell them apart.
     */
    static Object[][] getIndexInfoRows() {
        return new Object[][] { {"table_catalog", new Long(16), NAME_LENGTH, new Long(0)}, {
                "table_schema", new Long(16), NAME_LENGTH, new Long(1)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(2)},
                {"IndexName", new Long(16), NAME_LENGTH, new Long(3)}, {
                "TableName", new Long(16), new Integer(256), new Long(4)}, {
                "NumberOfRecords", new Long(5), new Integer(4), new Long(5)}, {
                "RootNodeAddress", new Long(6), new Integer(8), new Long(6)}, {
                "RootClusterSize", new Long(5), new Integer(4), new Long(7)}, {"RootRecordNumber", new Long(5), new Integer(4), new Long(8)}, {
                "FixedVariable", new Long(21), new Integer(1), new Long(9)}
        };
    }

    static ArrayRowSet getIndexesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getIndexesRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 16 columns. FixedVariable at 14 and is_system_generated at 15 use code 21 with length 1.
     * IndexTableName at 9, with length 256, stands where getIndexInfoRows has TableName.
     */
    static Object[][] getIndexesRows() {
        return new Object[][] { // ColumnName , Column Type , length
                // ordinal number
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"IndexName", new Long(16), NAME_LENGTH, new Long(8)},
                {"IndexTableName", new Long(16), new Integer(256), new Long(9)},
                {"NumberOfRecords", new Long(5), new Integer(4), new Long(10)},
                {"RootNodeAddress", new Long(6), new Integer(8), new Long(11)},
                {"RootClusterSize", new Long(5), new Integer(4), new Long(12)},
                {"RootRecordNumber", new Long(5), new Integer(4), new Long(13)},
                {"FixedVariable", new Long(21), new Integer(1), new Long(14)}, {"is_system_generated", new Long(21), new Integer(1), new Long(15)}
        };
    }

    /**
     * 11 columns: the five leading ones plus the six node columns. getClusterRecordTable and
     * getClusterNameTable are each this layout plus one trailing column.
     */
    static ArrayRowSet getNodeTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = new Object[][] { { "rowId", new Long(6), new Integer(8), new Long(0)}, { "transactionId", new Long(6), new Integer(8), new Long(1)}, { "invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, { "sessionId", new Long(6), new Integer(8), new Long(3)}, { "invalidSessionId", new Long(6), new Integer(8), new Long(4)}, { "RecordClusterAddress", new Long(6), new Integer(8), new Long(5)}, {
                "RecordNumber", new Long(5), new Integer(4), new Long(6)}, {
                "ClusterSize", new Long(5), new Integer(4), new Long(7)}, {
                "NextNodeAddress", new Long(6), new Integer(8), new Long(8)}, {
                "NextNodeRecordNumber", new Long(5), new Integer(4), new Long(9)},
                {"NextClusterSize", new Long(5), new Integer(4),
                        new Long(10)}};

        table.setColumnDetails(tableRows);
        return table;
    }

    static ArrayRowSet getConstraintColumnsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getConstraintColumnRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 13 columns: the twelve of getKeyColumnUsageRows in the same order, plus ordinal_position at
     * 12 with code 5 and length 4.
     */
    static Object[][] getConstraintColumnRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"constraint_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"constraint_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"constraint_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(10)},
                {"column_name", new Long(16), NAME_LENGTH, new Long(11)},
                {"ordinal_position", new Long(5), new Integer(4), new Long(12)}
        };
    }

    static ArrayRowSet getRoutineParametersTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getRoutineParameterRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 21 columns, ordinals 0 to 20. The comma after the From_SQL_Specific_Name row is a trailing
     * comma, which Java allows in an array initializer without adding a row. The names are
     * capitalised, for example Specific_Catalog, while getParameterRows uses specific_catalog, so
     * a case-sensitive lookup needs the exact form of the layout in hand.
     */
    static Object[][] getRoutineParameterRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"Specific_Catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"Specific_Schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"Specific_Name", new Long(16), NAME_LENGTH, new Long(7)},
                {"Method_Catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"Method_Schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"Method_Name", new Long(16), NAME_LENGTH, new Long(10)},
                {"Method_Specification_Identifier", new Long(16), NAME_LENGTH, new Long(11)},
                {"Ordinal_Position", new Long(5), new Integer(4), new Long(12)},
                {"DTD_Identifier", new Long(16), IDENTIFIER_LENGTH, new Long(13)},
                {"Parameter_Mode", new Long(16), TEXT_LENGTH, new Long(14)},
                {"Is_Result", new Long(16), NAME_LENGTH, new Long(15)},
                {"As_Locator", new Long(16), NAME_LENGTH, new Long(16)},
                {"Parameter_Name", new Long(16), NAME_LENGTH, new Long(17)},
                {"From_SQL_Specific_Catalog", new Long(16), NAME_LENGTH, new Long(18)},
                {"From_SQL_Specific_Schema", new Long(16), NAME_LENGTH, new Long(19)},
                {"From_SQL_Specific_Name", new Long(16), NAME_LENGTH, new Long(20)},
        };
    }

    static ArrayRowSet getRoutinesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getRoutineRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 26 columns. created and Last_Altered at 24 and 25 use code 29 with length 11, the pairing
     * that getColumnTypesTable gives col_TIMESTAMP. The comma after the last row adds no element.
     */
    static Object[][] getRoutineRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"Specific_Catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"Specific_Schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"Specific_Name", new Long(16), NAME_LENGTH, new Long(7)},
                {"User_Defined_Type_Catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"User_Defined_Type_Schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"User_Defined_Type_Name", new Long(16), NAME_LENGTH, new Long(10)},
                {"Method_Name", new Long(16), NAME_LENGTH, new Long(11)},
                {"Is_Static", new Long(16), TEXT_LENGTH, new Long(12)}, {"Is_Overriding", new Long(16), TEXT_LENGTH, new Long(13)},
                {"Method_Language", new Long(16), TEXT_LENGTH, new Long(14)},
                {"Parameter_Style", new Long(16), TEXT_LENGTH, new Long(15)},
                {"DTD_Identifier", new Long(16), IDENTIFIER_LENGTH, new Long(16)},
                {"Is_Deterministic", new Long(16), TEXT_LENGTH, new Long(17)},
                {"SQL_Data_Access", new Long(16), TEXT_LENGTH, new Long(18)},
                {"Is_Null_Call", new Long(16), TEXT_LENGTH, new Long(19)},
                {"To_SQL_Specific_Catalog", new Long(16), NAME_LENGTH, new Long(20)},
                {"To_SQL_Specific_Schema", new Long(16), NAME_LENGTH, new Long(21)},
                {"To_SQL_Specific_Name", new Long(16), NAME_LENGTH, new Long(22)},
                {"As_Locator", new Long(16), TEXT_LENGTH, new Long(23)},
                {"created", new Long(29), new Integer(11), new Long(24)},
                {"Last_Altered", new Long(29), new Integer(11), new Long(25)},
        };
    }

    static ArrayRowSet getParametersTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getParameterRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 20 columns. ordinal_position at 8 is the only code-5 column. The from_sql name triple sits
     * at 14 to 16 and the to_sql triple at 17 to 19.
     */
    static Object[][] getParameterRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition [0..n]
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"specific_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"specific_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"specific_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"ordinal_position", new Long(5), new Integer(4), new Long(8)},
                {"dtd_identifier", new Long(16), IDENTIFIER_LENGTH, new Long(9)},
                {"parameter_mode", new Long(16), TEXT_LENGTH, new Long(10)},
                {"is_result", new Long(16), TEXT_LENGTH, new Long(11)},
                {"as_locator", new Long(16), TEXT_LENGTH, new Long(12)},
                {"parameter_name", new Long(16), NAME_LENGTH, new Long(13)},
                {"from_sql_specific_catalog", new Long(16), NAME_LENGTH, new Long(14)},
                {"from_sql_specific_schema", new Long(16), NAME_LENGTH, new Long(15)},
                {"from_sql_specific_name", new Long(16), NAME_LENGTH, new Long(16)},
                {"to_sql_specific_catalog", new Long(16), NAME_LENGTH, new Long(17)},
                {"to_sql_specific_schema", new Long(16), NAME_LENGTH, new Long(18)},
                {"to_sql_specific_name", new Long(16), NAME_LENGTH, new Long(19)}
        };
    }

    /**
     * 8 columns: StartAddress and EndAddress, each code 6 with length 8, after the leading five,
     * then ClusterData at ordinal 7 with code 20 and length -1. That is the only negative length
     * in this class.
     */
    static ArrayRowSet getClusterDataTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = new Object[][] { { "rowId", new Long(6), new Integer(8), new Long(0)}, { "transactionId", new Long(6), new Integer(8), new Long(1)}, { "invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, { "sessionId", new Long(6), new Integer(8), new Long(3)}, { "invalidSessionId", new Long(6), new Integer(8), new Long(4)}, { "StartAddress", new Long(6), new Integer(8), new Long(5)}, {
                "EndAddress", new Long(6), new Integer(8), new Long(6)}, {"ClusterData", new Long(20), new Integer(-1), new Long(7)}};

        table.setColumnDetails(tableRows);
        return table;
    }

    static ArrayRowSet getReferentialConstraintsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getReferentialConstraintRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 14 columns. The constraint's own name triple at 5 to 7 is followed by
     * unique_constraint_catalog to unique_constraint_name at 8 to 10, then match_option,
     * update_rule and delete_rule as code-16 text.
     */
    static Object[][] getReferentialConstraintRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"constraint_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"constraint_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"constraint_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"unique_constraint_catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"unique_constraint_schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"unique_constraint_name", new Long(16), NAME_LENGTH, new Long(10)},
                {"match_option", new Long(16), TEXT_LENGTH, new Long(11)},
                {"update_rule", new Long(16), TEXT_LENGTH, new Long(12)},
                {"delete_rule", new Long(16), TEXT_LENGTH, new Long(13)}
        };
    }

    static ArrayRowSet getRoleAuthorizationsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getRoleAuthorizationRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 9 columns: role_name, grantee, grantor and is_grantable. Here grantee comes before grantor,
     * the reverse of the privilege layouts, which put grantor at 5 and grantee at 6, so code that
     * moves values between those layouts must match columns by name, not position.
     */
    static Object[][] getRoleAuthorizationRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"role_name", new Long(16), NAME_LENGTH, new Long(5)},
                {"grantee", new Long(16), NAME_LENGTH, new Long(6)},
                {"grantor", new Long(16), NAME_LENGTH, new Long(7)},
                {"is_grantable", new Long(16), TEXT_LENGTH, new Long(8)}
        };
    }

    static ArrayRowSet getApplicableRolesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getApplicableRoleRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 6 columns, the leading five and role_name at 5. It is the smallest of the layouts that carry
     * the leading columns.
     */
    static Object[][] getApplicableRoleRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"role_name", new Long(16), NAME_LENGTH, new Long(5)}
        };
    }

    static ArrayRowSet getRoutinePrivilegesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getRoutinePrivilegeRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 12 columns: grantor and grantee, the routine's specific name triple at 7 to 9, then
     * privilege_type and is_grantable.
     */
    static Object[][] getRoutinePrivilegeRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"grantor", new Long(16), NAME_LENGTH, new Long(5)},
                {"grantee", new Long(16), NAME_LENGTH, new Long(6)},
                {"specific_catalog", new Long(16), NAME_LENGTH, new Long(7)},
                {"specific_schema", new Long(16), NAME_LENGTH, new Long(8)},
                {"specific_name", new Long(16), NAME_LENGTH, new Long(9)},
                {"privilege_type", new Long(16), TEXT_LENGTH, new Long(10)},
                {"is_grantable", new Long(16), TEXT_LENGTH, new Long(11)}
        };
    }

    static ArrayRowSet getRoutineDetailsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getRoutineDetailRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 39 columns, ordinals 0 to 38, the widest layout in this class. routine_definition at 20 uses
     * MAX_TEXT_LENGTH, and max_dynamic_result_sets at 29 is its only code-5 column. created and
     * last_altered at 37 and 38 use code 29 with length 11.
     */
    static Object[][] getRoutineDetailRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"specific_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"specific_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"specific_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"routine_catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"routine_schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"routine_name", new Long(16), NAME_LENGTH, new Long(10)},
                {"module_catalog", new Long(16), NAME_LENGTH, new Long(11)},
                {"module_schema", new Long(16), NAME_LENGTH, new Long(12)},
                {"module_name", new Long(16), NAME_LENGTH, new Long(13)},
                {"user_defined_type_catalog", new Long(16), NAME_LENGTH, new Long(14)},
                {"user_defined_type_schema", new Long(16), NAME_LENGTH, new Long(15)},
                {"user_defined_type_name", new Long(16), NAME_LENGTH, new Long(16)},
                {"routine_type", new Long(16), TEXT_LENGTH, new Long(17)},
                {"dtd_identifier", new Long(16), IDENTIFIER_LENGTH, new Long(18)},
                {"routine_body", new Long(16), TEXT_LENGTH, new Long(19)},
                {"routine_definition", new Long(16), MAX_TEXT_LENGTH, new Long(20)},
                {"external_name", new Long(16), NAME_LENGTH, new Long(21)},
                {"external_language", new Long(16), TEXT_LENGTH, new Long(22)},
                {"parameter_style", new Long(16), TEXT_LENGTH, new Long(23)},
                {"is_deterministic", new Long(16), TEXT_LENGTH, new Long(24)},
                {"sql_data_access", new Long(16), TEXT_LENGTH, new Long(25)},
                {"is_null_call", new Long(16), TEXT_LENGTH, new Long(26)},
                {"sql_path", new Long(16), TEXT_LENGTH, new Long(27)},
                {"schema_level_routine", new Long(16), TEXT_LENGTH, new Long(28)},
                {"max_dynamic_result_sets", new Long(5), new Integer(4), new Long(29)},
                {"is_user_defined_cast", new Long(16), TEXT_LENGTH, new Long(30)},
                {"is_implicitly_invocable", new Long(16), TEXT_LENGTH, new Long(31)},
                {"security_type", new Long(16), TEXT_LENGTH, new Long(32)},
                {"to_sql_specific_catalog", new Long(16), NAME_LENGTH, new Long(33)},
                {"to_sql_specific_schema", new Long(16), NAME_LENGTH, new Long(34)},
                {"to_sql_specific_name", new Long(16), NAME_LENGTH, new Long(35)},
                {"as_locator", new Long(16), TEXT_LENGTH, new Long(36)},
                {"created", new Long(29), new Integer(11), new Long(37)},
                {"last_altered", new Long(29), new Integer(11), new Long(38)}
        };
    }

    static ArrayRowSet getSchemataTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getSchemataRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 12 columns. The six name columns after the leading five use NAME_LENGTH, and sql_path at 11
     * uses TEXT_LENGTH.
     */
    static Object[][] getSchemataRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"catalog_name", new Long(16), NAME_LENGTH, new Long(5)},
                {"schema_name", new Long(16), NAME_LENGTH, new Long(6)},
                {"schema_owner", new Long(16), NAME_LENGTH, new Long(7)},
                {"default_character_set_catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"default_character_set_schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"default_character_set_name", new Long(16), NAME_LENGTH, new Long(10)},
                {"sql_path", new Long(16), TEXT_LENGTH, new Long(11)}

        };
    }

    static ArrayRowSet getTriggerEventsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTriggerEventRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 14 columns. table_catalog to column_name at 5 to 8 use NAME_LENGTH, while targetfield
     * through sum_relation at 9 to 13 are code 16 with TEXT_LENGTH.
     */
    static Object[][] getTriggerEventRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"column_name", new Long(16), NAME_LENGTH, new Long(8)},
                {"targetfield", new Long(16), TEXT_LENGTH, new Long(9)},
                {"trigger_event", new Long(16), TEXT_LENGTH, new Long(10)},
                {"user_session", new Long(16), TEXT_LENGTH, new Long(11)},
                {"violatevalidityevent", new Long(16), TEXT_LENGTH, new Long(12)},
                {"sum_relation", new Long(16), TEXT_LENGTH, new Long(13)}
        };
    }

    static ArrayRowSet getConstraintDetailsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getConstraintDetailRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 14 columns. constraint_type at 8 sits between the constraint's names and the table's names,
     * so table_catalog is at ordinal 9 here but at 8 in getTableConstraintsRows.
     */
    static Object[][] getConstraintDetailRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"constraint_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"constraint_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"constraint_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"constraint_type", new Long(16), TEXT_LENGTH, new Long(8)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(9)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(10)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(11)},
                {"is_deferrable", new Long(16), TEXT_LENGTH, new Long(12)},
                {"initially_deferred", new Long(16), TEXT_LENGTH, new Long(13)}
        };
    }

    static ArrayRowSet getTableAddressTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTableAddressRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 5 columns and none of the leading ones: CatalogName, SchemaName and TableName at 0 to 2,
     * then StartAddress and EndAddress, each code 6 with length 8.
     */
    static Object[][] getTableAddressRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"CatalogName", new Long(16), NAME_LENGTH, new Long(0)},
                {"SchemaName", new Long(16), NAME_LENGTH, new Long(1)},
                {"TableName", new Long(16), NAME_LENGTH, new Long(2)},
                {"StartAddress", new Long(6), new Integer(8), new Long(3)},
                {"EndAddress", new Long(6), new Integer(8), new Long(4)}
        };
    }

    static ArrayRowSet getTablePrivilegeDetailsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTablePrivilegeDetailRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 13 columns. privilege_type follows table_name directly at 10, and with_hierarchy is appended
     * at 12 after is_grantable.
     */
    static Object[][] getTablePrivilegeDetailRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"grantor", new Long(16), NAME_LENGTH, new Long(5)},
                {"grantee", new Long(16), NAME_LENGTH, new Long(6)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(7)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(8)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(9)},
                {"privilege_type", new Long(16), TEXT_LENGTH, new Long(10)},
                {"is_grantable", new Long(16), TEXT_LENGTH, new Long(11)},
                {"with_hierarchy", new Long(16), TEXT_LENGTH, new Long(12)}
        };
    }

    /**
     * One column per type code after the five leading ones, 32 columns in all at ordinals 0 to 31.
     * It is the only place in this class that puts type codes beside type names, for example
     * col_VARCHAR with 16, col_INTEGER with 5, col_LONG with 6 and col_BOOLEAN with 21.
     */
    static ArrayRowSet getColumnTypesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = (new Object[][] {
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"col_CHAR", new Long(17), new Integer(1), new Long(5)},
                {"col_VARCHAR", new Long(16), new Integer(50), new Long(6)},
                {"col_CHARACTERVARYING", new Long(18), new Integer(50), new Long(7)},
                {"col_CHARVARYING", new Long(19), new Integer(1), new Long(8)},
                {"col_CHARACTER", new Long(20), new Integer(1), new Long(9)},
                {"col_INT", new Long(4), new Integer(4), new Long(10)},
                {"col_INTEGER", new Long(5), new Integer(4), new Long(11)},
                {"col_LONG", new Long(6), new Integer(8), new Long(12)},
                {"col_SMALLINT", new Long(2), new Integer(2), new Long(13)},
                {"col_SHORT", new Long(3), new Integer(2), new Long(14)},
                {"col_BOOLEAN", new Long(21), new Integer(1), new Long(15)},
                {"col_REAL", new Long(8), new Integer(4), new Long(16)},
                {"col_FLOAT", new Long(9), new Integer(8), new Long(17)},
                {"col_DOUBLEPRECISION", new Long(11), new Integer(8),
                        new Long(18)},
                {"col_DOUBLE", new Long(10), new Integer(8), new Long(19)},
                {"col_DATE", new Long(22), new Integer(4), new Long(20)},
                {"col_NUMERIC", new Long(12), new Integer(8), new Long(21)},
                {"col_DECIMAL", new Long(13), new Integer(8), new Long(22)},
                {"col_DEC", new Long(14), new Integer(8), new Long(23)},
                {"col_BIGDECIMAL", new Long(15), new Integer(8),
                        new Long(24)},
                {"col_TIME", new Long(28), new Integer(3), new Long(25)},
                {"col_TIMESTAMP", new Long(29), new Integer(11), new Long(26)},
                {"col_BYTE", new Long(0), new Integer(1), new Long(27)},
                {"col_BIT", new Long(39), new Integer(20), new Long(28)},
                {"col_BITVARYING", new Long(40), new Integer(20), new Long(29)},
                {"col_BLOB      ", new Long(32), new Integer(8), new Long(30)},
                {"col_CLOB", new Long(33), new Integer(8), new Long(31)}});

        table.setColumnDetails(tableRows);
        return table;
    }

    static ArrayRowSet getTransactionLogTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTransactionLogRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 10 columns. TransactionComplete at 9 uses code 21 with length 1. SavedTransactionId and
     * SavedSessionId at 7 and 8 have the same names as the key columns of getTransactionIndexRows
     * and getSessionIndexRows.
     */
    static Object[][] getTransactionLogRows() {
        return new Object[][] { { "rowId", new Long(6), new Integer(8), new Long(0)}, { "transactionId", new Long(6), new Integer(8), new Long(1)}, { "invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, { "sessionId", new Long(6), new Integer(8), new Long(3)}, { "invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"UserName", new Long(16), NAME_LENGTH, new Long(5)},
                {"CommitTime", new Long(6), new Integer(8), new Long(6)},
                {"SavedTransactionId", new Long(6), new Integer(8), new Long(7)},
                {"SavedSessionId", new Long(6), new Integer(8), new Long(8)},
                {"TransactionComplete", new Long(21), new Integer(1), new Long(9)}
        };
    }

    static ArrayRowSet getUserDefinedTypesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getUserDefinedTypeRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 13 columns. Group_Name and Transform_Type at 11 and 12 follow the type name triple at 5 to 7
     * and the specific name triple at 8 to 10.
     */
    static Object[][] getUserDefinedTypeRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"User_Defined_Type_Catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"User_Defined_Type_Schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"User_Defined_Type_Name", new Long(16), NAME_LENGTH, new Long(7)},
                {"Specific_Catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"Specific_Schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"Specific_Name", new Long(16), NAME_LENGTH, new Long(10)},
                {"Group_Name", new Long(16), NAME_LENGTH, new Long(11)},
                {"Transform_Type", new Long(16), TEXT_LENGTH, new Long(12)}

        };
    }

    static ArrayRowSet getTriggerColumnUsageTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTriggerColumnUsageRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 12 columns: the trigger's name triple at 5 to 7, then table_catalog to column_name at 8 to
     * 11, all with NAME_LENGTH.
     */
    static Object[][] getTriggerColumnUsageRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"trigger_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"trigger_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"trigger_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(10)},
                {"column_name", new Long(16), NAME_LENGTH, new Long(11)}
        };
    }

    static ArrayRowSet getTriggerActionsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTriggerActionRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 20 columns. action_order at 12 is code 5, action_condition and action_statement at 13 and 14
     * use MAX_TEXT_LENGTH, and created at 19 uses code 29 with length 11.
     */
    static Object[][] getTriggerActionRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"trigger_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"trigger_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"trigger_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"event_manipulation", new Long(16), TEXT_LENGTH, new Long(8)},
                {"event_object_catalog", new Long(16), NAME_LENGTH, new Long(9)},
                {"event_object_schema", new Long(16), NAME_LENGTH, new Long(10)},
                {"event_object_table", new Long(16), NAME_LENGTH, new Long(11)},
                {"action_order", new Long(5), new Integer(4), new Long(12)},
                {"action_condition", new Long(16), MAX_TEXT_LENGTH, new Long(13)},
                {"action_statement", new Long(16), MAX_TEXT_LENGTH, new Long(14)},
                {"action_orientation", new Long(16), TEXT_LENGTH, new Long(15)},
                {"condition_timing", new Long(16), TEXT_LENGTH, new Long(16)},
                {"condition_reference_old_table", new Long(16), NAME_LENGTH, new Long(17)},
                {"condition_reference_new_table", new Long(16), NAME_LENGTH, new Long(18)},
                {"created", new Long(29), new Integer(11), new Long(19)}
        };
    }

    static ArrayRowSet getTriggerTableUsageTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTriggerTableUsageRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 11 columns: the layout of getTriggerColumnUsageRows without column_name.
     */
    static Object[][] getTriggerTableUsageRows() {
        return new Object[][] { // Column Names (i.e)TABLE_USAGE
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"trigger_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"trigger_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"trigger_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(10)}
        };
    }

    static ArrayRowSet getTriggerEventColumnsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getTriggerEventColumnRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 12 columns. event_object_catalog to event_object_table at 8 to 10 carry the same names that
     * getTriggerActionRows has at 9 to 11, and event_object_column is added at 11.
     */
    static Object[][] getTriggerEventColumnRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"trigger_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"trigger_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"trigger_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"event_object_catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"event_object_schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"event_object_table", new Long(16), NAME_LENGTH, new Long(10)},
                {"event_object_column", new Long(16), NAME_LENGTH, new Long(11)}
        };
    }

    static ArrayRowSet getObjectPrivilegesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getObjectPrivilegeRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 12 columns. object_type at 10 uses TEXT_LENGTH, while the object name triple before it uses
     * NAME_LENGTH.
     */
    static Object[][] getObjectPrivilegeRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"grantor", new Long(16), NAME_LENGTH, new Long(5)},
                {"grantee", new Long(16), NAME_LENGTH, new Long(6)},
                {"object_catalog", new Long(16), NAME_LENGTH, new Long(7)},
                {"object_schema", new Long(16), NAME_LENGTH, new Long(8)},
                {"object_name", new Long(16), NAME_LENGTH, new Long(9)},
                {"object_type", new Long(16), TEXT_LENGTH, new Long(10)},
                {"is_grantable", new Long(16), TEXT_LENGTH, new Long(11)}
        };
    }

    static ArrayRowSet getUserDefinedTypeDescriptorsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getUserDefinedTypePrivilegeRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 12 columns with capitalised names such as Grantor and Is_Grantable, where
     * getObjectPrivilegeRows uses lower-case grantor and is_grantable.
     */
    static Object[][] getUserDefinedTypePrivilegeRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"Grantor", new Long(16), NAME_LENGTH, new Long(5)},
                {"Grantee", new Long(16), NAME_LENGTH, new Long(6)},
                {"User_Defined_Type_Catalog", new Long(16), NAME_LENGTH, new Long(7)},
                {"User_Defined_Type_Schema", new Long(16), NAME_LENGTH, new Long(8)},
                {"User_Defined_Type_Name", new Long(16), NAME_LENGTH, new Long(9)},
                {"Privilege_Type", new Long(16), TEXT_LENGTH, new Long(10)},
                {"Is_Grantable", new Long(16), TEXT_LENGTH, new Long(11)}

        };
    }

    /**
     * This builds its columns from getUserDefinedTypeDescriptorRows; getUserDefinedTypeDescriptorsTable
     * (registered as USER_DEFINED_TYPE_PRIVILEGES) builds the privilege rows.
     */
    static ArrayRowSet getUserDefinedTypeInfoTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getUserDefinedTypeDescriptorRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 19 columns. Source_Dtd_Identifier at 9 and Ref_Dtd_Identifier at 18 use IDENTIFIER_LENGTH,
     * and the ordering routine's name triple sits at 14 to 16.
     */
    static Object[][] getUserDefinedTypeDescriptorRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"User_Defined_Type_Catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"User_Defined_Type_Schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"User_Defined_Type_Name", new Long(16), NAME_LENGTH, new Long(7)},
                {"User_Defined_Type_Category", new Long(16), TEXT_LENGTH, new Long(8)},
                {"Source_Dtd_Identifier", new Long(16), IDENTIFIER_LENGTH, new Long(9)},
                {"Is_Instantiable", new Long(16), TEXT_LENGTH, new Long(10)},
                {"Is_Final", new Long(16), TEXT_LENGTH, new Long(11)},
                {"Ordering_Form", new Long(16), TEXT_LENGTH, new Long(12)},
                {"Ordering_Category", new Long(16), TEXT_LENGTH, new Long(13)},
                {"Ordering_Routine_Catalog", new Long(16), NAME_LENGTH, new Long(14)},
                {"Ordering_Routine_Schema", new Long(16), NAME_LENGTH, new Long(15)},
                {"Ordering_Routine_Name", new Long(16), NAME_LENGTH, new Long(16)},
                {"Reference_Type", new Long(16), TEXT_LENGTH, new Long(17)},
                {"Ref_Dtd_Identifier", new Long(16), IDENTIFIER_LENGTH, new Long(18)}

        };
    }

    static ArrayRowSet getUserNamesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getUserRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 7 columns: user_name and user_password at 5 and 6, both code 16 declared with NAME_LENGTH
     * (128).
     */
    static Object[][] getUserRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"user_name", new Long(16), NAME_LENGTH, new Long(5)},
                {"user_password", new Long(16), NAME_LENGTH, new Long(6)}
        };
    }

    static ArrayRowSet getViewColumnUsageTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getViewColumnUsageRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 12 columns: the view's name triple at 5 to 7, then table_catalog to column_name at 8 to 11.
     */
    static Object[][] getViewColumnUsageRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"view_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"view_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"view_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(10)},
                {"column_name", new Long(16), NAME_LENGTH, new Long(11)}
        };
    }

    static ArrayRowSet getViewsTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getViewRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 13 columns. view_definition at 8 is the only column in this class sized with
     * LARGE_TEXT_LENGTH.
     */
    static Object[][] getViewRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"view_definition", new Long(16), LARGE_TEXT_LENGTH, new Long(8)},
                {"check_option", new Long(16), TEXT_LENGTH, new Long(9)},
                {"is_updatable", new Long(16), TEXT_LENGTH, new Long(10)},
                {"is_insertable_into", new Long(16), TEXT_LENGTH, new Long(11)},
                {"materialized_table_name", new Long(16), TEXT_LENGTH, new Long(12)}
        };
    }

    static ArrayRowSet getViewTableUsageTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getViewTableUsageRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 11 columns: the layout of getViewColumnUsageRows without column_name.
     */
    static Object[][] getViewTableUsageRows() {
        return new Object[][] { // Column Names (i.e) View_Table_Usage
                // ColumnName , Column Type , length ,ordinalPosition
                {"rowId", new Long(6), new Integer(8), new Long(0)}, {"transactionId", new Long(6), new Integer(8), new Long(1)}, {"invalidTransactionId", new Long(6), new Integer(8), new Long(2)}, {"sessionId", new Long(6), new Integer(8), new Long(3)}, {"invalidSessionId", new Long(6), new Integer(8), new Long(4)},
                {"view_catalog", new Long(16), NAME_LENGTH, new Long(5)},
                {"view_schema", new Long(16), NAME_LENGTH, new Long(6)},
                {"view_name", new Long(16), NAME_LENGTH, new Long(7)},
                {"table_catalog", new Long(16), NAME_LENGTH, new Long(8)},
                {"table_schema", new Long(16), NAME_LENGTH, new Long(9)},
                {"table_name", new Long(16), NAME_LENGTH, new Long(10)}
        };
    }

    static ArrayRowSet getColumnMetadataTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getColumnMetadataRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 7 columns and none of the leading ones: the catalog, schema, table and column names at 0 to
     * 3, then columnType and columnIndex as code 6 with length 8, and columnSize as code 5 with
     * length 4.
     */
    static Object[][] getColumnMetadataRows() {
        return new Object[][] { // Column Names
                // ColumnName , Column Type , length ,ordinalPosition
                {"CatalogName", new Long(16), NAME_LENGTH, new Integer(0)},
                {"SchemaName", new Long(16), NAME_LENGTH, new Integer(1)},
                {"TableName", new Long(16), NAME_LENGTH, new Integer(2)},
                {"columnName", new Long(16), NAME_LENGTH, new Integer(3)},
                {"columnType", new Long(6), new Integer(8), new Integer(4)},
                {"columnSize", new Long(5), new Integer(4), new Integer(5)},
                {"columnIndex", new Long(6), new Integer(8), new Integer(6)}

		};
	}

    public static ArrayRowSet getDatabaseInfoTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getDatabaseInfoRows();
        table.setColumnDetails(tableRows);
        return table;
    }

    /**
     * 7 columns and none of the leading ones. databaseName, initialSize and databaseVersion are
     * code 16, databaseCode and incrementFactor are code 5, and unicodeSupport and
     * multiFileSupport are code 21.
     */
    static Object[][] getDatabaseInfoRows() {
        return new Object[][] {
                {"databaseName", new Long(16), new Long(128), new Long(0)},
                {"initialSize", new Long(16), new Long(128), new Long(1)},
                {"databaseVersion", new Long(16), new Long(128), new Long(2)},
                {"databaseCode", new Long(5), new Long(4), new Long(3)},
                {"incrementFactor", new Long(5), new Long(4), new Long(4)},
                {"unicodeSupport", new Long(21), new Long(1), new Long(5)},
                {"multiFileSupport", new Long(21), new Long(1), new Long(6)}};
    }

    /**
     * 9 columns: the six node columns at 0 to 5, which match ordinals 5 to 10 of getNodeTable,
     * then RowId, transactionId and sessionId at 6 to 8. getTableRows returns it for any
     * "default_index" name other than the transaction and session index names.
     */
    static Object[][] getDefaultIndexRows() {
        return new Object[][] {
                // ColumnName , Column Type , length ,ordinalPosition
                {"RecordClusterAddress", new Long(6), new Integer(8), new Long(0)},
                {"RecordNumber", new Long(5), new Integer(4), new Long(1)},
                {"ClusterSize", new Long(5), new Integer(4), new Long(2)},
                {"NextNodeAddress", new Long(6), new Integer(8), new Long(3)},
                {"NextNodeRecordNumber", new Long(5), new Integer(4), new Long(4)},
                {"NextClusterSize", new Long(5), new Integer(4), new Long(5)},
                {"RowId", new Long(6), new Integer(8), new Long(6)},
                {"transactionId", new Long(6), new Integer(8), new Long(7)},
                {"sessionId", new Long(6), new Integer(8), new Long(8)}};
    }

    /**
     * 7 columns: the six node columns, then SavedTransactionId at 6, the name that the transaction
     * log layout holds at ordinal 7.
     */
    static Object[][] getTransactionIndexRows() {
        return new Object[][] {
                // ColumnName , Column Type , length ,ordinalPosition
                {"RecordClusterAddress", new Long(6), new Integer(8), new Long(0)},
                {"RecordNumber", new Long(5), new Integer(4), new Long(1)},
                {"ClusterSize", new Long(5), new Integer(4), new Long(2)},
                {"NextNodeAddress", new Long(6), new Integer(8), new Long(3)},
                {"NextNodeRecordNumber", new Long(5), new Integer(4), new Long(4)},
                {"NextClusterSize", new Long(5), new Integer(4), new Long(5)},
                {"SavedTransactionId", new Long(6), new Integer(8), new Long(6)}};
    }

    /**
     * Same as getTransactionIndexRows except the last column, SavedSessionId, which the
     * transaction log layout holds at ordinal 8.
     */
    static Object[][] getSessionIndexRows() {
        return new Object[][] {
                // ColumnName , Column Type , length ,ordinalPosition
                {"RecordClusterAddress", new Long(6), new Integer(8), new Long(0)},
                {"RecordNumber", new Long(5), new Integer(4), new Long(1)},
                {"ClusterSize", new Long(5), new Integer(4), new Long(2)},
                {"NextNodeAddress", new Long(6), new Integer(8), new Long(3)},
                {"NextNodeRecordNumber", new Long(5), new Integer(4), new Long(4)},
                {"NextClusterSize", new Long(5), new Integer(4), new Long(5)},
                {"SavedSessionId", new Long(6), new Integer(8), new Long(6)}};
    }

    /**
     * 5 rows in the seven-slot form: name, type code, length, a Boolean, then three nulls. The
     * Boolean is FALSE for the three name columns and TRUE for ClusterAddress and FreeSpace. With
     * no ordinal slot, array position is the only column order.
     */
    static Object[][] getFreeSpaceRows() {
        return new Object[][] { { "CatalogName", new Long(16), NAME_LENGTH, Boolean.FALSE, null, null, null},
                { "SchemaName", new Long(16), NAME_LENGTH, Boolean.FALSE, null, null, null},
                { "TableName", new Long(16), NAME_LENGTH, Boolean.FALSE, null, null, null},
                { "ClusterAddress", new Long(6), new Integer(8), Boolean.TRUE, null, null, null},
                { "FreeSpace", new Long(6), new Integer(8), Boolean.TRUE, null, null, null}};
    }

    /**
     * 2 rows in the same seven-slot form: DataBaseName with FALSE, and No_OfFiles, code 5 with
     * length 4, with TRUE.
     */
    static Object[][] getDataFilesRows() {
        return new Object[][] { { "DataBaseName", new Long(16), NAME_LENGTH, Boolean.FALSE, null, null, null},
                { "No_OfFiles", new Long(5), new Integer(4), Boolean.TRUE, null, null, null}
        };
    }

    /**
     * 15 columns. start_with to last_value at 8 to 12 reuse the six and length8 locals.
     * cycle_in_sequence and sequence_order at 13 and 14 share the twentyOne local and each get a
     * new Integer(1) for length.
     */
    static Object[][] getSequencesRows() {
        Long twentyOne = new Long(21);
        Long six = new Long(6);
        Integer length8 = new Integer(8);
        Long sixteen = new Long(16);
        return new Object[][] {
                {"rowId", six, length8, new Long(0)},
                {"transactionId", six, length8, new Long(1)},
                {"invalidTransactionId", six, length8, new Long(2)},
                {"sessionId", six, length8, new Long(3)},
                {"invalidSessionId", six, length8, new Long(4)},
                {"sequence_catalog", sixteen, NAME_LENGTH, new Long(5)},
                {"sequence_schema", sixteen, NAME_LENGTH, new Long(6)},
                {"sequence_name", sixteen, NAME_LENGTH, new Long(7)},
                {"start_with", six, length8, new Long(8)} ,
                {"min_value", six, length8, new Long(9)},
                {"max_value",six, length8, new Long(10)},
                {"increment_by", six, length8, new Long(11)},
                {"last_value", six, length8, new Long(12)},
                {"cycle_in_sequence", twentyOne, new Integer(1), new Long(13)},
                {"sequence_order", twentyOne, new Integer(1), new Long(14)}};

    }

    /**
     * Wraps getSequencesRows in a new ArrayRowSet. getAllTableDefinitions adds it as its last
     * entry.
     */
    static ArrayRowSet getSequencesTable() {
        ArrayRowSet table = new ArrayRowSet();
        Object[][] tableRows = getSequencesRows();
        table.setColumnDetails(tableRows);
        return table;
    }
}
