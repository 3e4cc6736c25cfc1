/*
 * Registers the fixed set of indexes on the database's own catalog tables. Each index is described
 * as a TableDescriptor and handed to DbSession.createSystemIndex. One TransactionContext is taken
 * from the session up front and passed to all fifty calls, so every index is created under that
 * same context, and commit runs only after the last call has returned. The calls run strictly in
 * source order: forty-two use SYSTEM_INDEX_ names with a final descriptor boolean of true, then
 * eight use SYSTEM_psg_ names with a final boolean of false. Any exception from the calls or the
 * commit leads to release on the shared context before it propagates.
 */
package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.daffodildb.server.session.transaction.DbSession;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.GeneralConstants;

/**
 * Holds only a static entry point and keeps no fields, so every call builds all of its descriptors
 * afresh and nothing carries over between calls.
 */
public class SystemIndexCreator {
	/**
	 * Private and empty, so the class cannot be instantiated from outside and callers use the
	 * static method directly.
	 */
	private SystemIndexCreator() {
	}

	/**
	 * Creates every system index within the session's single transaction and commits them all
	 * together, so a failure part way through leaves none of them in place. Failures inside the
	 * try are printed, rolled back and then rethrown to the caller. An exception from
	 * getTransactionContext or from rollback itself also reaches the caller.
	 */
	public static void createSystemIndexes(DbSession dbSession) throws DatabaseException {
		// Fetched once, before the try, and reused by every createSystemIndex call below and by
		// the commit and release. A second context obtained part way through would not be covered
		// by the single commit at the end. Because the fetch sits outside the try, the catch never
		// has to deal with a context that was not obtained.
		TransactionContext transactionContext = dbSession.getTransactionContext();
		// The try spans all fifty creations and the commit, so a failure at any step, including
		// the commit itself, lands in the catch, which releases the same context.
		try {
			// Each call passes the catalog table constant and the index name, then a
			// TableDescriptor that repeats both and adds the index name with "_Index" appended.
			// Next come three parallel arrays of equal length: key column names, one number per
			// column, and one flag per column, all true throughout this method. After them are 0l,
			// three zeros and two booleans. Here USER_NAME is paired with 5 and the system field
			// with 0.
			dbSession.createSystemIndex(CatalogConstants.USERS, "SYSTEM_INDEX_1", new TableDescriptor(
					CatalogConstants.USERS, "SYSTEM_INDEX_1", "SYSTEM_INDEX_1_Index", new String[] { "USER_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] }, new int[] { 5, 0 }, new boolean[] { true, true }, 0l, 0,
					0, 0, true, true), transactionContext);
			// Same two-entry shape as USERS: ROLE_NAME is paired with 5. Every entry in this
			// method, in both groups, ends with GeneralConstants.SYSTEM_FIELD_NAMES[0] paired with
			// 0 and flagged true. That trailing entry is part of each key list, so adding a column
			// means inserting it before the last slot of all three arrays.
			dbSession.createSystemIndex(CatalogConstants.ROLES, "SYSTEM_INDEX_3", new TableDescriptor(
					CatalogConstants.ROLES, "SYSTEM_INDEX_3", "SYSTEM_INDEX_3_Index", new String[] { "ROLE_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] }, new int[] { 5, 0 }, new boolean[] { true, true }, 0l, 0,
					0, 0, true, true), transactionContext);
			// Three-entry key: ROLE_NAME with 5, GRANTEE with 6, then the system field with 0. The
			// name, number and flag arrays must each grow by one together, or their positions stop
			// lining up.
			dbSession.createSystemIndex(CatalogConstants.ROLE_AUTHORIZATION_DESCRIPTORS, "SYSTEM_INDEX_5", new TableDescriptor(
					CatalogConstants.ROLE_AUTHORIZATION_DESCRIPTORS, "SYSTEM_INDEX_5", "SYSTEM_INDEX_5_Index", new String[] { "ROLE_NAME",
							"GRANTEE", GeneralConstants.SYSTEM_FIELD_NAMES[0] }, new int[] { 5, 6, 0 }, new boolean[] { true, true, true }, 0l,
					0, 0, 0, true, true), transactionContext);
			// CATALOG_NAME with 5 and SCHEMA_NAME with 6. SCHEMATA receives a second, separate
			// index near the end of the sequence, keyed on SCHEMA_OWNER.
			dbSession.createSystemIndex(CatalogConstants.SCHEMATA, "SYSTEM_INDEX_7", new TableDescriptor(
					CatalogConstants.SCHEMATA, "SYSTEM_INDEX_7", "SYSTEM_INDEX_7_Index", 
					new String[] { "CATALOG_NAME", "SCHEMA_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] }, new int[] { 5, 6, 0 },
					new boolean[] { true, true, true }, 0l, 0, 0, 0, true, true),
					transactionContext);
			// First of the catalog, schema and name shape that recurs for collations, domains,
			// tables, constraints, triggers, views, routines, types and sequences. The three name
			// parts are paired with 5, 6 and 7, followed by the system field with 0.
			dbSession.createSystemIndex(CatalogConstants.CHARACTER_SETS, "SYSTEM_INDEX_9", new TableDescriptor(
					CatalogConstants.CHARACTER_SETS, "SYSTEM_INDEX_9", "SYSTEM_INDEX_9_Index", 
					new String[] { "CHARACTER_SET_CATALOG", "CHARACTER_SET_SCHEMA", "CHARACTER_SET_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.COLLATIONS, "SYSTEM_INDEX_11", new TableDescriptor(
					CatalogConstants.COLLATIONS, "SYSTEM_INDEX_11", "SYSTEM_INDEX_11_Index", 
					new String[] { "COLLATION_CATALOG", "COLLATION_SCHEMA", "COLLATION_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.DOMAINS, "SYSTEM_INDEX_13", new TableDescriptor(
					CatalogConstants.DOMAINS, "SYSTEM_INDEX_13", "SYSTEM_INDEX_13_Index", 
					new String[] { "DOMAIN_CATALOG", "DOMAIN_SCHEMA", "DOMAIN_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// TABLES uses the plain four-entry pattern. COLUMNS, VIEWS, INDEX_INFO and the
			// privilege tables below also begin their keys with TABLE_CATALOG, TABLE_SCHEMA and
			// TABLE_NAME, though the numbers paired with those names differ from table to table.
			dbSession.createSystemIndex(CatalogConstants.TABLES, "SYSTEM_INDEX_15", new TableDescriptor(
					CatalogConstants.TABLES, "SYSTEM_INDEX_15", "SYSTEM_INDEX_15_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// First of two SYSTEM_INDEX_ entries on COLUMNS. COLUMN_NAME is added as a fourth key
			// paired with 8, giving five entries in each array.
			dbSession.createSystemIndex(CatalogConstants.COLUMNS, "SYSTEM_INDEX_17", new TableDescriptor(
					CatalogConstants.COLUMNS, "SYSTEM_INDEX_17", "SYSTEM_INDEX_17_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 0 }, new boolean[] { true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// Second index on COLUMNS. It keeps the same three leading keys but uses
			// ORDINAL_POSITION paired with 9 in fourth place. From here the numeric suffixes step
			// by two from 18 until 24, where KEY_COLUMN_USAGE likewise takes two consecutive
			// names.
			dbSession.createSystemIndex(CatalogConstants.COLUMNS, "SYSTEM_INDEX_18", new TableDescriptor(
					CatalogConstants.COLUMNS, "SYSTEM_INDEX_18", "SYSTEM_INDEX_18_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "ORDINAL_POSITION",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 9, 0 }, new boolean[] { true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// Six-entry key: the five listed columns are paired with 5 through 9, then the system
			// field with 0.
			dbSession.createSystemIndex(CatalogConstants.DATA_TYPE_DESCRIPTOR, "SYSTEM_INDEX_20", new TableDescriptor(
					CatalogConstants.DATA_TYPE_DESCRIPTOR, "SYSTEM_INDEX_20", "SYSTEM_INDEX_20_Index", 
					new String[] { "OBJECT_CATALOG", "OBJECT_SCHEMA", "OBJECT_NAME", "OBJECT_TYPE",
							"DTD_IDENTIFIER", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 0 }, new boolean[] { true, true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.TABLE_CONSTRAINTS, "SYSTEM_INDEX_22", new TableDescriptor(
					CatalogConstants.TABLE_CONSTRAINTS, "SYSTEM_INDEX_22", "SYSTEM_INDEX_22_Index", 
					new String[] { "CONSTRAINT_CATALOG", "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// COLUMN_NAME is paired with 11 rather than the next value 8, so the numbers need not
			// be consecutive. Each one is tied to its own column name and must move with it.
			dbSession.createSystemIndex(CatalogConstants.KEY_COLUMN_USAGE, "SYSTEM_INDEX_24", new TableDescriptor(
					CatalogConstants.KEY_COLUMN_USAGE, "SYSTEM_INDEX_24", "SYSTEM_INDEX_24_Index", 
					new String[] { "CONSTRAINT_CATALOG", "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME",
							"COLUMN_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 11, 0 }, new boolean[] { true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// Second SYSTEM_INDEX_ entry on KEY_COLUMN_USAGE. It shares the three constraint keys
			// with the one above and differs in the fourth, ORDINAL_POSITION paired with 12. A
			// third index on this table follows in the SYSTEM_psg_ group.
			dbSession.createSystemIndex(CatalogConstants.KEY_COLUMN_USAGE, "SYSTEM_INDEX_25", new TableDescriptor(
					CatalogConstants.KEY_COLUMN_USAGE, "SYSTEM_INDEX_25", "SYSTEM_INDEX_25_Index", 
					new String[] { "CONSTRAINT_CATALOG", "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME",
							"ORDINAL_POSITION", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 12, 0 }, new boolean[] { true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// REFERENTIAL_CONSTRAINTS gets the plain constraint-name key here. Its second index,
			// in the later group, is keyed on the unique_constraint_ columns instead.
			dbSession.createSystemIndex(CatalogConstants.REFERENTIAL_CONSTRAINTS, "SYSTEM_INDEX_27", new TableDescriptor(
					CatalogConstants.REFERENTIAL_CONSTRAINTS, "SYSTEM_INDEX_27", "SYSTEM_INDEX_27_Index", 
					new String[] { "CONSTRAINT_CATALOG", "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.CHECK_CONSTRAINTS, "SYSTEM_INDEX_29", new TableDescriptor(
					CatalogConstants.CHECK_CONSTRAINTS, "SYSTEM_INDEX_29", "SYSTEM_INDEX_29_Index", 
					new String[] { "CONSTRAINT_CATALOG", "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// Eight entries: the constraint and table name parts plus COLUMN_NAME are paired with
			// 5 through 11, then the system field with 0. All three arrays have length eight, as
			// every array in a single call must match in length.
			dbSession.createSystemIndex(CatalogConstants.CHECK_COLUMN_USAGE, "SYSTEM_INDEX_31", new TableDescriptor(
					CatalogConstants.CHECK_COLUMN_USAGE, "SYSTEM_INDEX_31", "SYSTEM_INDEX_31_Index", 
					new String[] { "CONSTRAINT_CATALOG", "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME",
							"TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 10, 11, 0 }, new boolean[] { true, true, true, true, true, true,
							true, true }, 0l, 0, 0, 0, true, true), transactionContext);
			// Same as the previous call without COLUMN_NAME, so seven entries paired with 5
			// through 10 and 0.
			dbSession.createSystemIndex(CatalogConstants.CHECK_TABLE_USAGE, "SYSTEM_INDEX_33", new TableDescriptor(
					CatalogConstants.CHECK_TABLE_USAGE, "SYSTEM_INDEX_33", "SYSTEM_INDEX_33_Index", 
					new String[] { "CONSTRAINT_CATALOG", "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME",
							"TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 10, 0 }, new boolean[] { true, true, true, true, true, true, true }, 0l,
					0, 0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.TRIGGERS, "SYSTEM_INDEX_35", new TableDescriptor(
					CatalogConstants.TRIGGERS, "SYSTEM_INDEX_35", "SYSTEM_INDEX_35_Index", 
					new String[] { "TRIGGER_CATALOG", "TRIGGER_SCHEMA", "TRIGGER_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// Trigger-to-table usage mirrors the check-to-table usage shape: three trigger name
			// parts and three table name parts with 5 through 10, then 0.
			dbSession.createSystemIndex(CatalogConstants.TRIGGER_TABLE_USAGE, "SYSTEM_INDEX_37", new TableDescriptor(
					CatalogConstants.TRIGGER_TABLE_USAGE, "SYSTEM_INDEX_37", "SYSTEM_INDEX_37_Index", 
					new String[] { "TRIGGER_CATALOG", "TRIGGER_SCHEMA", "TRIGGER_NAME", "TABLE_CATALOG",
							"TABLE_SCHEMA", "TABLE_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 10, 0 }, new boolean[] { true, true, true, true, true, true, true }, 0l,
					0, 0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.TRIGGER_COLUMN_USAGE, "SYSTEM_INDEX_39", new TableDescriptor(
					CatalogConstants.TRIGGER_COLUMN_USAGE, "SYSTEM_INDEX_39", "SYSTEM_INDEX_39_Index", 
					new String[] { "TRIGGER_CATALOG", "TRIGGER_SCHEMA", "TRIGGER_NAME", "TABLE_CATALOG",
							"TABLE_SCHEMA", "TABLE_NAME", "COLUMN_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 10, 11, 0 }, new boolean[] { true, true, true, true, true, true,
							true, true }, 0l, 0, 0, 0, true, true), transactionContext);
			// EVENT_OBJECT_COLUMN is paired with 11, skipping 8 to 10, the same jump seen in the
			// KEY_COLUMN_USAGE index on COLUMN_NAME.
			dbSession.createSystemIndex(CatalogConstants.TRIGGERED_UPDATE_COLUMNS, "SYSTEM_INDEX_41", new TableDescriptor(
					CatalogConstants.TRIGGERED_UPDATE_COLUMNS, "SYSTEM_INDEX_41", "SYSTEM_INDEX_41_Index", 
					new String[] { "TRIGGER_CATALOG", "TRIGGER_SCHEMA", "TRIGGER_NAME", "EVENT_OBJECT_COLUMN",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 11, 0 }, new boolean[] { true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.VIEWS, "SYSTEM_INDEX_43", new TableDescriptor(
					CatalogConstants.VIEWS, "SYSTEM_INDEX_43", "SYSTEM_INDEX_43_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// View column usage follows the eight-entry shape of CHECK_COLUMN_USAGE, with view
			// name parts in place of constraint name parts.
			dbSession.createSystemIndex(CatalogConstants.VIEW_COLUMN_USAGE, "SYSTEM_INDEX_45", new TableDescriptor(
					CatalogConstants.VIEW_COLUMN_USAGE, "SYSTEM_INDEX_45", "SYSTEM_INDEX_45_Index", 
					new String[] { "VIEW_CATALOG", "VIEW_SCHEMA", "VIEW_NAME", "TABLE_CATALOG", "TABLE_SCHEMA",
							"TABLE_NAME", "COLUMN_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 10, 11, 0 }, new boolean[] { true, true, true, true, true, true,
							true, true }, 0l, 0, 0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.VIEW_TABLE_USAGE, "SYSTEM_INDEX_47", new TableDescriptor(
					CatalogConstants.VIEW_TABLE_USAGE, "SYSTEM_INDEX_47", "SYSTEM_INDEX_47_Index", 
					new String[] { "VIEW_CATALOG", "VIEW_SCHEMA", "VIEW_NAME", "TABLE_CATALOG", "TABLE_SCHEMA",
							"TABLE_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 10, 0 }, new boolean[] { true, true, true, true, true, true, true }, 0l,
					0, 0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.DOMAIN_CONSTRAINTS, "SYSTEM_INDEX_49", new TableDescriptor(
					CatalogConstants.DOMAIN_CONSTRAINTS, "SYSTEM_INDEX_49", "SYSTEM_INDEX_49_Index", 
					new String[] { "CONSTRAINT_CATALOG", "CONSTRAINT_SCHEMA", "CONSTRAINT_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// The numbers here are not ascending. TABLE_CATALOG, TABLE_SCHEMA and TABLE_NAME go
			// with 7, 8 and 9, PRIVILEGE_TYPE with 11, COLUMN_NAME with 10, GRANTOR with 5 and
			// GRANTEE with 6. Pairing is purely by array position, so reordering the names
			// requires the identical reorder of the numbers.
			dbSession.createSystemIndex(CatalogConstants.COLUMN_PRIVILEGES, "SYSTEM_INDEX_51", new TableDescriptor(
					CatalogConstants.COLUMN_PRIVILEGES, "SYSTEM_INDEX_51", "SYSTEM_INDEX_51_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "PRIVILEGE_TYPE",
							"COLUMN_NAME", "GRANTOR", "GRANTEE", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 7, 8, 9, 11, 10, 5, 6, 0 }, new boolean[] { true, true, true, true, true, true,
							true, true }, 0l, 0, 0, 0, true, true), transactionContext);
			// Same privilege scheme as COLUMN_PRIVILEGES without COLUMN_NAME: 7, 8, 9 and 10 for
			// the object name parts and PRIVILEGE_TYPE, then GRANTOR with 5, GRANTEE with 6 and 0.
			// USAGE_PRIVILEGES, ROUTINE_PRIVILEGES and USER_DEFINED_TYPE_PRIVILEGES below repeat
			// exactly this number array.
			dbSession.createSystemIndex(CatalogConstants.TABLE_PRIVILEGES, "SYSTEM_INDEX_53", new TableDescriptor(
					CatalogConstants.TABLE_PRIVILEGES, "SYSTEM_INDEX_53", "SYSTEM_INDEX_53_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "PRIVILEGE_TYPE", "GRANTOR",
							"GRANTEE", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 7, 8, 9, 10, 5, 6, 0 }, new boolean[] { true, true, true, true, true, true, true }, 0l,
					0, 0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.USAGE_PRIVILEGES, "SYSTEM_INDEX_55", new TableDescriptor(
					CatalogConstants.USAGE_PRIVILEGES, "SYSTEM_INDEX_55", "SYSTEM_INDEX_55_Index", 
					new String[] { "OBJECT_CATALOG", "OBJECT_SCHEMA", "OBJECT_NAME", "OBJECT_TYPE", "GRANTOR",
							"GRANTEE", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 7, 8, 9, 10, 5, 6, 0 }, new boolean[] { true, true, true, true, true, true, true }, 0l,
					0, 0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.ROUTINES, "SYSTEM_INDEX_57", new TableDescriptor(
					CatalogConstants.ROUTINES, "SYSTEM_INDEX_57", "SYSTEM_INDEX_57_Index", 
					new String[] { "SPECIFIC_CATALOG", "SPECIFIC_SCHEMA", "SPECIFIC_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// ORDINAL_POSITION is paired with 8 here, whereas the two earlier ORDINAL_POSITION
			// keys used 9 and 12. Each call carries its own numbering.
			dbSession.createSystemIndex(CatalogConstants.PARAMETERS, "SYSTEM_INDEX_59", new TableDescriptor(
					CatalogConstants.PARAMETERS, "SYSTEM_INDEX_59", "SYSTEM_INDEX_59_Index", 
					new String[] { "SPECIFIC_CATALOG", "SPECIFIC_SCHEMA", "SPECIFIC_NAME", "ORDINAL_POSITION",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 0 }, new boolean[] { true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.ROUTINE_PRIVILEGES, "SYSTEM_INDEX_61", new TableDescriptor(
					CatalogConstants.ROUTINE_PRIVILEGES, "SYSTEM_INDEX_61", "SYSTEM_INDEX_61_Index", 
					new String[] { "SPECIFIC_CATALOG", "SPECIFIC_SCHEMA", "SPECIFIC_NAME", "PRIVILEGE_TYPE",
							"GRANTOR", "GRANTEE", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 7, 8, 9, 10, 5, 6, 0 }, new boolean[] { true, true, true, true, true, true, true }, 0l,
					0, 0, 0, true, true), transactionContext);
			// INDEXNAME is paired with 8 after the three table name parts. FULL_TEXT_INDEX_INFO
			// below repeats this exact key list.
			dbSession.createSystemIndex(CatalogConstants.INDEX_INFO, "SYSTEM_INDEX_63", new TableDescriptor(
					CatalogConstants.INDEX_INFO, "SYSTEM_INDEX_63", "SYSTEM_INDEX_63_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "INDEXNAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 0 }, new boolean[] { true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// Adds COLUMN_NAME with 9 to the INDEX_INFO key. FULL_TEXT_INDEX_COLUMNS below uses
			// the identical arrays.
			dbSession.createSystemIndex(CatalogConstants.INDEX_COLUMNS, "SYSTEM_INDEX_65", new TableDescriptor(
					CatalogConstants.INDEX_COLUMNS, "SYSTEM_INDEX_65", "SYSTEM_INDEX_65_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "INDEXNAME", "COLUMN_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 0 }, new boolean[] { true, true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.FULL_TEXT_INDEX_INFO, "SYSTEM_INDEX_67", new TableDescriptor(
					CatalogConstants.FULL_TEXT_INDEX_INFO, "SYSTEM_INDEX_67", "SYSTEM_INDEX_67_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "INDEXNAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 0 }, new boolean[] { true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.FULL_TEXT_INDEX_COLUMNS, "SYSTEM_INDEX_69", new TableDescriptor(
					CatalogConstants.FULL_TEXT_INDEX_COLUMNS, "SYSTEM_INDEX_69", "SYSTEM_INDEX_69_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "TABLE_NAME", "INDEXNAME", "COLUMN_NAME",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 0 }, new boolean[] { true, true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.USER_DEFINED_TYPES, "SYSTEM_INDEX_71", new TableDescriptor(
					CatalogConstants.USER_DEFINED_TYPES, "SYSTEM_INDEX_71", "SYSTEM_INDEX_71_Index", 
					new String[] { "USER_DEFINED_TYPE_CATALOG", "USER_DEFINED_TYPE_SCHEMA",
							"USER_DEFINED_TYPE_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.USER_DEFINED_TYPE_PRIVILEGES, "SYSTEM_INDEX_73", new TableDescriptor(
					CatalogConstants.USER_DEFINED_TYPE_PRIVILEGES, "SYSTEM_INDEX_73", "SYSTEM_INDEX_73_Index", 
					new String[] { "USER_DEFINED_TYPE_CATALOG", "USER_DEFINED_TYPE_SCHEMA",
							"USER_DEFINED_TYPE_NAME", "PRIVILEGE_TYPE", "GRANTOR", "GRANTEE", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 7, 8, 9, 10, 5, 6, 0 }, new boolean[] { true, true, true, true, true, true, true }, 0l,
					0, 0, 0, true, true), transactionContext);
			// GROUP_NAME and TRANSFORM_TYPE are paired with 11 and 12, skipping 8 to 10 after the
			// three type name parts.
			dbSession.createSystemIndex(CatalogConstants.TRANSFORMS, "SYSTEM_INDEX_75", new TableDescriptor(
					CatalogConstants.TRANSFORMS, "SYSTEM_INDEX_75", "SYSTEM_INDEX_75_Index", 
					new String[] { "USER_DEFINED_TYPE_CATALOG", "USER_DEFINED_TYPE_SCHEMA",
							"USER_DEFINED_TYPE_NAME", "GROUP_NAME", "TRANSFORM_TYPE", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 11, 12, 0 }, new boolean[] { true, true, true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			dbSession.createSystemIndex(CatalogConstants.METHOD_SPECIFICATIONS, "SYSTEM_INDEX_77", new TableDescriptor(
					CatalogConstants.METHOD_SPECIFICATIONS, "SYSTEM_INDEX_77", "SYSTEM_INDEX_77_Index", 
					new String[] { "SPECIFIC_CATALOG", "SPECIFIC_SCHEMA", "SPECIFIC_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);
			// Largest key in the method, with nine entries: the eight listed columns are paired
			// with 5 through 12, then the system field with 0.
			dbSession.createSystemIndex(CatalogConstants.METHOD_SPECIFICATION_PARAMETERS, "SYSTEM_INDEX_79", new TableDescriptor(
					CatalogConstants.METHOD_SPECIFICATION_PARAMETERS, "SYSTEM_INDEX_79", "SYSTEM_INDEX_79_Index", 
					new String[] { "SPECIFIC_CATALOG", "SPECIFIC_SCHEMA", "SPECIFIC_NAME", "METHOD_CATALOG",
							"METHOD_SCHEMA", "METHOD_NAME", "METHOD_SPECIFICATION_IDENTIFIER", "ORDINAL_POSITION",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 8, 9, 10, 11, 12, 0 }, new boolean[] { true, true, true, true, true, true,
							true, true, true }, 0l, 0, 0, 0, true, true), transactionContext);
			// Last entry in the SYSTEM_INDEX_ group. Every call up to here passes true as the
			// final descriptor argument, and the calls that follow pass false.
			dbSession.createSystemIndex(CatalogConstants.SEQUENCES, "SYSTEM_INDEX_81", new TableDescriptor(
					CatalogConstants.SEQUENCES, "SYSTEM_INDEX_81", "SYSTEM_INDEX_81_Index", 
					new String[] { "SEQUENCE_CATALOG", "SEQUENCE_SCHEMA", "SEQUENCE_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 7, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, true), transactionContext);

			// Opens the SYSTEM_psg_ group, which adds a further index to tables that already have
			// one above, here TABLE_CONSTRAINTS alongside SYSTEM_INDEX_22. These column names are
			// written in lower case and passed as written. constraint_type is paired with 8 but
			// sits fourth in the key, after table_name with 11.
			dbSession.createSystemIndex(CatalogConstants.TABLE_CONSTRAINTS, "SYSTEM_psg_table_constraint_1", new TableDescriptor(
					CatalogConstants.TABLE_CONSTRAINTS, "SYSTEM_psg_table_constraint_1", "SYSTEM_psg_table_constraint_1_Index", 
					new String[] { "table_catalog", "table_schema", "table_name", "constraint_type", 
			    			"is_deferrable", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 9, 10, 11, 8, 12, 0 }, new boolean[] { true, true, true, true, true, true }, 0l, 0, 
					0, 0, true, false), transactionContext);
			// Third index on KEY_COLUMN_USAGE, keyed on the table name parts and column_name
			// paired with 8 through 11.
			dbSession.createSystemIndex(CatalogConstants.KEY_COLUMN_USAGE, "SYSTEM_psg_key_column_usage_1", new TableDescriptor(
					CatalogConstants.KEY_COLUMN_USAGE, "SYSTEM_psg_key_column_usage_1", "SYSTEM_psg_key_column_usage_1_Index", 
					new String[] { "table_catalog", "table_schema", "table_name", "column_name",
							GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] {  8, 9, 10, 11, 0 }, new boolean[] { true, true, true, true, true }, 0l, 0,
					0, 0, true, false), transactionContext);
			// Second index on DOMAIN_CONSTRAINTS, keyed on the domain name parts paired with 8, 9
			// and 10 rather than on the constraint name used by SYSTEM_INDEX_49.
			dbSession.createSystemIndex(CatalogConstants.DOMAIN_CONSTRAINTS, "SYSTEM_psg_domain_constraint_1", new TableDescriptor(
					CatalogConstants.DOMAIN_CONSTRAINTS, "SYSTEM_psg_domain_constraint_1", "SYSTEM_psg_domain_constraint_1_Index", 
					new String[] { "domain_catalog", "domain_schema", "domain_name", GeneralConstants.SYSTEM_FIELD_NAMES[0]  },
					new int[] { 8, 9, 10, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, false), transactionContext);
			// Second index on REFERENTIAL_CONSTRAINTS, keyed on the unique_constraint_ name parts
			// paired with 8, 9 and 10.
			dbSession.createSystemIndex(CatalogConstants.REFERENTIAL_CONSTRAINTS, "SYSTEM_psg_referential_constraint_1", new TableDescriptor(
					CatalogConstants.REFERENTIAL_CONSTRAINTS, "SYSTEM_psg_referential_constraint_1", "SYSTEM_psg_referential_constraint_1_Index", 
					new String[] { "unique_constraint_catalog", "unique_constraint_schema", "unique_constraint_name",
			    			GeneralConstants.SYSTEM_FIELD_NAMES[0]  },
					new int[] { 8, 9, 10, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, false), transactionContext);
			// Second index on TRIGGERS. The event object name parts go with 9, 10 and 11,
			// event_manipulation with 8, and action_orientation and condition_timing with 15 and
			// 16, giving seven entries including the system field.
			dbSession.createSystemIndex(CatalogConstants.TRIGGERS, "SYSTEM_psg_triggers_1", new TableDescriptor(
					CatalogConstants.TRIGGERS, "SYSTEM_psg_triggers_1", "SYSTEM_psg_triggers_1_Index", 
					new String[] { "event_object_catalog", "event_object_schema", "event_object_table", 
							"event_manipulation", "action_orientation", "condition_timing", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 9, 10, 11, 8, 15, 16, 0 }, new boolean[] { true, true, true, true, true, true,
			    			true }, 0l, 0, 0, 0, true, false), transactionContext);
			// The TableDescriptor constructor starts on the next line here only because of
			// wrapping. Its arguments follow the same order as every other call.
			dbSession.createSystemIndex(CatalogConstants.TRIGGERED_UPDATE_COLUMNS, "SYSTEM_psg_triggered_update_columns_1", 
					new TableDescriptor(
					CatalogConstants.TRIGGERED_UPDATE_COLUMNS, "SYSTEM_psg_triggered_update_columns_1", "SYSTEM_psg_triggered_update_columns_1_Index", 
					new String[] { "event_object_catalog", "event_object_schema", "event_object_table",
			    			GeneralConstants.SYSTEM_FIELD_NAMES[0]  },
					new int[] { 8, 9, 10, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, false), transactionContext);
			// Shortest key in the method: SCHEMA_OWNER with 7, then the system field with 0. Its
			// column name is upper case, unlike the preceding SYSTEM_psg_ entries.
			dbSession.createSystemIndex(CatalogConstants.SCHEMATA, "SYSTEM_psg_schemata_1", new TableDescriptor(
					CatalogConstants.SCHEMATA, "SYSTEM_psg_schemata_1", "SYSTEM_psg_schemata_1_Index", 
					new String[] { "SCHEMA_OWNER", GeneralConstants.SYSTEM_FIELD_NAMES[0]  },
					new int[] { 7, 0 }, new boolean[] { true, true }, 0l, 0, 
					0, 0, true, false), transactionContext);
			// Second index on VIEWS and the final creation before the commit.
			// MATERIALIZED_TABLE_NAME is paired with 12 in third place, where the earlier VIEWS
			// index used TABLE_NAME with 7.
			dbSession.createSystemIndex(CatalogConstants.VIEWS, "SYSTEM_psg_views_1", new TableDescriptor(
					CatalogConstants.VIEWS, "SYSTEM_psg_views_1", "SYSTEM_psg_views_1_Index", 
					new String[] { "TABLE_CATALOG", "TABLE_SCHEMA", "MATERIALIZED_TABLE_NAME", GeneralConstants.SYSTEM_FIELD_NAMES[0] },
					new int[] { 5, 6, 12, 0 }, new boolean[] { true, true, true, true }, 0l, 0, 
					0, 0, true, false), transactionContext);
					// Reached only when all fifty createSystemIndex calls have returned normally.
					// A throw from any of them jumps straight to the catch and this commit is
					// skipped. A throw from the commit itself also lands in the catch.
					transactionContext.commit();
		} catch (Exception e) {
			 // Writes the trace to System.err before release runs, so the original failure is
			 // still reported even if release then throws and replaces it.
			 e.printStackTrace();
			 // Undoes every index this call has created so far, since they all share this one
			 // context. The exception is then rethrown to the caller.
			 transactionContext.release();
			 // Java's precise rethrow lets this catch of Exception rethrow e under the throws
			 // DatabaseException clause, provided the try body throws no other checked exception.
			 // e keeps its original runtime type. If release above throws, that exception
			 // propagates instead and this line is never reached.
			 throw e;
		}
	}
}
