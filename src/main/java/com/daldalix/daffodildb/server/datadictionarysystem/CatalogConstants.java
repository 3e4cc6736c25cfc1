/*
 * Fixes the three-part names (catalog, schema, table) under which the server's system tables are
 * registered in a data file's store and found again. CatalogDictionary passes these identifiers to
 * the store and to its own select, insert and delete to read and write dictionary rows. Every
 * identifier here uses SYSTEM_CATALOG as its catalog, so only the schema part separates the store,
 * system and information-schema groups. Interface fields are implicitly public, static and final,
 * so each identifier is built once, when the interface is initialised, and then shared.
 */
package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.database.general.QualifiedIdentifier;

/**
 * Names of the catalog tables (also known as SystemTables). The first group is kept by every data
 * file for its own bookkeeping (TableStore, Session, NameCounter, RecordIdPool), the second by the
 * system database, the third are the information schema tables of a database.
 */
public interface CatalogConstants {
  /**
   * SYSTEM_CATALOG and SYSTEM_SCHEMA hold the same text, so DATABASE_INFO reads
   * system.system.database_info. Changing either value renames every table built on it, and tables
   * registered under the old name are no longer reached through these constants.
   */
  String SYSTEM_CATALOG = "system";
  String STORE_SCHEMA = "store";
  String SYSTEM_SCHEMA = "system";
  /**
   * CatalogDictionary's select and delete compare string columns ignoring case, so rows that name
   * these tables in another case still match.
   */
  String INFORMATION_SCHEMA = "information_schema";

  /**
   * Each identifier is built from the constants above rather than from repeated literals, so the
   * catalog and schema parts stay in step with them.
   */
  QualifiedIdentifier NAME_COUNTERS = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "name_counters");
  QualifiedIdentifier POSITION_MAP = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "position_map");
  QualifiedIdentifier CLUSTER_MAP = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "cluster_map");
  QualifiedIdentifier FREE_ID_POOL = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "free_id_pool");
  QualifiedIdentifier CLUSTER_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "cluster_info");
  /**
   * CatalogDictionary.create skips every definition whose identifier the store already locates, so
   * a table the store keeps for itself is not registered a second time.
   */
  QualifiedIdentifier INDEX_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "index_info");
  QualifiedIdentifier ROOT_TABLE = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "root_table");

  // The storage catalog of a data file (datasystem.storage.TableDirectory, whose header page
  // anchors the first six, and the last two in the system database only) and its other
  // storage-level tables; SystemTableNames gives them their layout names.
  QualifiedIdentifier TABLE_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "table_info");
  QualifiedIdentifier COLUMN_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "column_info");
  QualifiedIdentifier COUNTER_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "counter_info");
  QualifiedIdentifier INDEX_ROOTS = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "index_roots");
  QualifiedIdentifier OBJECT_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "object_info");
  QualifiedIdentifier INDEX_ORDER = new QualifiedIdentifier(SYSTEM_CATALOG, STORE_SCHEMA, "index_order");
  /**
   * The schema part changes here from STORE_SCHEMA to SYSTEM_SCHEMA, while the catalog stays the
   * same.
   */
  QualifiedIdentifier USER_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "user_info");
  QualifiedIdentifier DATA_FILES = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "data_files");
  QualifiedIdentifier TRIGGER_EVENTS = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "trigger_events");
  QualifiedIdentifier TRANSACTION_LOG = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "transaction_log");

  QualifiedIdentifier DATABASE_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "database_info");
  QualifiedIdentifier AUTO_INCREMENT_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "auto_increment_info");
  QualifiedIdentifier TABLE_DESCRIPTORS = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "table_descriptors");
  QualifiedIdentifier ENCRYPTION_KEYS = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "encryption_keys");
  QualifiedIdentifier PROCEDURE_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "procedure_info");
  QualifiedIdentifier DATABASE_PROPERTIES = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "database_properties");
  QualifiedIdentifier DATABASE_USERS = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "database_users");
  /**
   * These identifiers share the catalog and schema of the tables above.
   * CatalogDictionary.createSystemIndex registers an index as its table under a second name, so
   * index and table names meet in one namespace.
   */
  QualifiedIdentifier _SYSDATABASE_NAME_INDEX = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "_sysdatabase_name_index");
  QualifiedIdentifier _SYSUSERS_DATABASE_INDEX = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "_sysusers_database_index");
  QualifiedIdentifier _SYSCATALOG_DATABASE_INDEX = new QualifiedIdentifier(SYSTEM_CATALOG, SYSTEM_SCHEMA, "_syscatalog_database_index");

  /**
   * describeTable fills TABLES, COLUMNS and DATA_TYPE_DESCRIPTOR for each new table, and
   * getColumnMetadata rebuilds a table's layout from the last two.
   */
  QualifiedIdentifier CHARACTER_SETS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "character_sets");
  QualifiedIdentifier CHECK_COLUMN_USAGE = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "check_column_usage");
  QualifiedIdentifier CHECK_CONSTRAINTS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "check_constraints");
  QualifiedIdentifier CHECK_TABLE_USAGE = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "check_table_usage");
  QualifiedIdentifier COLLATIONS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "collations");
  /**
   * getColumnMetadata places each row by ordinal_position and finds its type through
   * dtd_identifier. describeColumn forms that identifier as the table's identifier, a dot and the
   * column name, so column price ends in ".price".
   */
  QualifiedIdentifier COLUMNS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "columns");
  /**
   * hasPrivilege treats a table with no rows here as open to every user, and a row with a null
   * column_name as covering the whole table.
   */
  QualifiedIdentifier COLUMN_PRIVILEGES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "column_privileges");
  QualifiedIdentifier DATA_TYPE_DESCRIPTOR = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "data_type_descriptor");
  QualifiedIdentifier DOMAINS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "domains");
  QualifiedIdentifier DOMAIN_CONSTRAINTS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "domain_constraints");
  QualifiedIdentifier FULL_TEXT_INDEX_COLUMNS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "full_text_index_columns");
  /**
   * dropTable reads each index name from these rows and drops the keyword and location tables that
   * FullTextIndex names for it before deleting the rows.
   */
  QualifiedIdentifier FULL_TEXT_INDEX_INFO = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "full_text_index_info");
  /**
   * Each index column has one row, keyed by table and IndexName. The B-tree header is stored in
   * RootNodeAddress only on the row with ordinal_position 0, and getIndexes derives index names
   * from these rows.
   */
  QualifiedIdentifier INDEX_COLUMNS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "index_columns");
  QualifiedIdentifier KEY_COLUMN_USAGE = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "key_column_usage");
  QualifiedIdentifier METHOD_SPECIFICATIONS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "method_specifications");
  QualifiedIdentifier METHOD_SPECIFICATION_PARAMETERS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "method_specification_parameters");
  QualifiedIdentifier PARAMETERS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "parameters");
  /**
   * allKeys treats a constraint as a foreign key exactly when a row here carries its name, and
   * skips constraints without KEY_COLUMN_USAGE rows, such as checks.
   */
  QualifiedIdentifier REFERENTIAL_CONSTRAINTS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "referential_constraints");
  QualifiedIdentifier ROLES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "roles");
  QualifiedIdentifier ROLE_AUTHORIZATION_DESCRIPTORS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "role_authorization_descriptors");
  QualifiedIdentifier ROUTINES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "routines");
  QualifiedIdentifier ROUTINE_PRIVILEGES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "routine_privileges");
  QualifiedIdentifier SCHEMATA = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "schemata");
  QualifiedIdentifier SEQUENCES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "sequences");
  /**
   * describeTable writes one row per table, with table_type SYSTEM TABLE or BASE TABLE, and
   * getTableNames turns every row back into an identifier.
   */
  QualifiedIdentifier TABLES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "tables");
  /**
   * dropConstraint and dropTable remove a constraint's key-usage, referential and check rows
   * together with its row here.
   */
  QualifiedIdentifier TABLE_CONSTRAINTS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "table_constraints");
  QualifiedIdentifier TABLE_PRIVILEGES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "table_privileges");
  QualifiedIdentifier TRANSFORMS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "transforms");
  QualifiedIdentifier TRIGGERED_UPDATE_COLUMNS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "triggered_update_columns");
  /**
   * addTrigger sets action_order to one more than the table's existing trigger count, so a table's
   * first trigger gets 1, and getTriggers sorts by it.
   */
  QualifiedIdentifier TRIGGERS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "triggers");
  QualifiedIdentifier TRIGGER_COLUMN_USAGE = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "trigger_column_usage");
  QualifiedIdentifier TRIGGER_TABLE_USAGE = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "trigger_table_usage");
  QualifiedIdentifier USAGE_PRIVILEGES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "usage_privileges");
  /**
   * getUserNames collects the USER_NAME column of every row.
   */
  QualifiedIdentifier USERS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "users");
  QualifiedIdentifier USER_DEFINED_TYPES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "user_defined_types");
  QualifiedIdentifier USER_DEFINED_TYPE_PRIVILEGES = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "user_defined_type_privileges");
  /**
   * getViewNames builds identifiers from table_catalog, table_schema and table_name of each row.
   */
  QualifiedIdentifier VIEWS = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "views");
  QualifiedIdentifier VIEW_COLUMN_USAGE = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "view_column_usage");
  QualifiedIdentifier VIEW_TABLE_USAGE = new QualifiedIdentifier(SYSTEM_CATALOG, INFORMATION_SCHEMA, "view_table_usage");
}
