package com.daldalix.database.general;

/**
 * The system columns in front of the user columns of a table, the row id first.
 */
public interface SystemNames {
  String[] rowIdColumns = GeneralConstants.SYSTEM_FIELD_NAMES;
}
