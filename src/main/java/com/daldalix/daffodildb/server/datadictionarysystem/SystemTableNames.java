package com.daldalix.daffodildb.server.datadictionarysystem;

import com.daldalix.database.general.QualifiedIdentifier;

/**
 * The names SystemTableDefinitions and TableDirectory give the catalog tables. They are the
 * CatalogConstants tables under other names, joined by the row layout each name stands for (the
 * index keys SystemIndexCreator builds on CatalogConstants against the columns
 * SystemTableDefinitions lays out), not by the name: CONSTRAINT_DETAILS, for one, is the table
 * CatalogConstants calls TABLE_CONSTRAINTS, and TABLE_CONSTRAINTS here is its CHECK_TABLE_USAGE.
 * Two names that share a layout (USER_DEFINED_TYPE_INFO and USER_DEFINED_TYPE_DESCRIPTORS, and each
 * storage catalog table with the layout name getTableRows tests) are the same table.
 */
public interface SystemTableNames {

  // information schema: the same name in both
  QualifiedIdentifier CHARACTER_SETS = CatalogConstants.CHARACTER_SETS;
  QualifiedIdentifier COLLATIONS = CatalogConstants.COLLATIONS;
  QualifiedIdentifier SCHEMATA = CatalogConstants.SCHEMATA;
  QualifiedIdentifier TABLES = CatalogConstants.TABLES;
  QualifiedIdentifier COLUMNS = CatalogConstants.COLUMNS;
  QualifiedIdentifier TRIGGER_TABLE_USAGE = CatalogConstants.TRIGGER_TABLE_USAGE;
  QualifiedIdentifier TRIGGER_COLUMN_USAGE = CatalogConstants.TRIGGER_COLUMN_USAGE;
  QualifiedIdentifier REFERENTIAL_CONSTRAINTS = CatalogConstants.REFERENTIAL_CONSTRAINTS;
  QualifiedIdentifier CHECK_CONSTRAINTS = CatalogConstants.CHECK_CONSTRAINTS;
  QualifiedIdentifier VIEWS = CatalogConstants.VIEWS;
  QualifiedIdentifier VIEW_COLUMN_USAGE = CatalogConstants.VIEW_COLUMN_USAGE;
  QualifiedIdentifier VIEW_TABLE_USAGE = CatalogConstants.VIEW_TABLE_USAGE;
  QualifiedIdentifier DOMAINS = CatalogConstants.DOMAINS;
  QualifiedIdentifier ROUTINE_PRIVILEGES = CatalogConstants.ROUTINE_PRIVILEGES;
  QualifiedIdentifier USERS = CatalogConstants.USERS;
  QualifiedIdentifier PARAMETERS = CatalogConstants.PARAMETERS;
  QualifiedIdentifier SEQUENCES = CatalogConstants.SEQUENCES;
  QualifiedIdentifier INDEX_COLUMNS = CatalogConstants.INDEX_COLUMNS;
  QualifiedIdentifier FULL_TEXT_INDEX_INFO = CatalogConstants.FULL_TEXT_INDEX_INFO;
  QualifiedIdentifier FULL_TEXT_INDEX_COLUMNS = CatalogConstants.FULL_TEXT_INDEX_COLUMNS;
  QualifiedIdentifier USER_DEFINED_TYPE_PRIVILEGES = CatalogConstants.USER_DEFINED_TYPE_PRIVILEGES;

  // information schema: another name in CatalogConstants
  QualifiedIdentifier CONSTRAINT_DETAILS = CatalogConstants.TABLE_CONSTRAINTS;
  QualifiedIdentifier CONSTRAINT_COLUMNS = CatalogConstants.KEY_COLUMN_USAGE;
  QualifiedIdentifier KEY_COLUMN_USAGE = CatalogConstants.CHECK_COLUMN_USAGE;
  QualifiedIdentifier TABLE_CONSTRAINTS = CatalogConstants.CHECK_TABLE_USAGE;
  QualifiedIdentifier DEFERRABLE_CONSTRAINTS = CatalogConstants.DOMAIN_CONSTRAINTS;
  QualifiedIdentifier TABLE_PRIVILEGES = CatalogConstants.COLUMN_PRIVILEGES;
  QualifiedIdentifier TABLE_PRIVILEGE_DETAILS = CatalogConstants.TABLE_PRIVILEGES;
  QualifiedIdentifier OBJECT_PRIVILEGES = CatalogConstants.USAGE_PRIVILEGES;
  QualifiedIdentifier TRIGGER_ACTIONS = CatalogConstants.TRIGGERS;
  QualifiedIdentifier TRIGGER_EVENT_COLUMNS = CatalogConstants.TRIGGERED_UPDATE_COLUMNS;
  QualifiedIdentifier ELEMENT_TYPES = CatalogConstants.DATA_TYPE_DESCRIPTOR;
  QualifiedIdentifier ROLE_AUTHORIZATIONS = CatalogConstants.ROLE_AUTHORIZATION_DESCRIPTORS;
  QualifiedIdentifier APPLICABLE_ROLES = CatalogConstants.ROLES;
  QualifiedIdentifier ROUTINE_DETAILS = CatalogConstants.ROUTINES;
  QualifiedIdentifier ROUTINES = CatalogConstants.METHOD_SPECIFICATIONS;
  QualifiedIdentifier ROUTINE_PARAMETERS = CatalogConstants.METHOD_SPECIFICATION_PARAMETERS;
  QualifiedIdentifier USER_DEFINED_TYPES = CatalogConstants.TRANSFORMS;
  QualifiedIdentifier USER_DEFINED_TYPE_DESCRIPTORS = CatalogConstants.USER_DEFINED_TYPES;
  QualifiedIdentifier USER_DEFINED_TYPE_INFO = CatalogConstants.USER_DEFINED_TYPES;
  QualifiedIdentifier INDEXES = CatalogConstants.INDEX_INFO;

  // the storage catalog (TableDirectory) and the system tables
  QualifiedIdentifier TABLE_INFO = CatalogConstants.TABLE_INFO;
  QualifiedIdentifier TABLE_ADDRESSES = CatalogConstants.TABLE_INFO;
  QualifiedIdentifier COLUMN_INFO = CatalogConstants.COLUMN_INFO;
  QualifiedIdentifier COLUMN_METADATA = CatalogConstants.COLUMN_INFO;
  QualifiedIdentifier COUNTER_INFO = CatalogConstants.COUNTER_INFO;
  QualifiedIdentifier START_ADDRESS = CatalogConstants.COUNTER_INFO;
  QualifiedIdentifier CLUSTER_INFO = CatalogConstants.CLUSTER_INFO;
  QualifiedIdentifier FREE_SPACE = CatalogConstants.CLUSTER_INFO;
  QualifiedIdentifier INDEX_INFO = CatalogConstants.INDEX_ROOTS;
  QualifiedIdentifier OBJECT_INFO = CatalogConstants.OBJECT_INFO;
  QualifiedIdentifier INDEX_ORDER = CatalogConstants.INDEX_ORDER;
  QualifiedIdentifier DATABASE_INFO = CatalogConstants.DATABASE_INFO;
  QualifiedIdentifier USER_INFO = CatalogConstants.USER_INFO;
  QualifiedIdentifier DATA_FILES = CatalogConstants.DATA_FILES;
  QualifiedIdentifier TRIGGER_EVENTS = CatalogConstants.TRIGGER_EVENTS;
  QualifiedIdentifier TRANSACTION_LOG = CatalogConstants.TRANSACTION_LOG;
}
