package com.daldalix.daffodildb.server.datadictionarysystem.information;

import java.util.ArrayList;

/**
 * A view as a client sees it: its definition (VIEWS.view_definition) and the tables its query
 * reads (VIEW_TABLE_USAGE, as "catalog.schema.name").
 */
public class ViewInformation implements _ViewInformation {
  private String name;
  private String definition;
  private ArrayList tables;

  public ViewInformation(String name, String definition, ArrayList tables) {
    this.name = name;
    this.definition = definition;
    this.tables = tables;
  }

  public String getName() {
    return name;
  }

  public String getViewDefinition() {
    return definition;
  }

  public ArrayList getTables() {
    return tables;
  }
}
