package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.backup.DatabaseFileManager;
import com.daldalix.common.exception.DatabaseException;

/**
 * The server system over one home folder (also named ServerSystemImpl): its catalog is
 * path/systemdatabase/systemdatabase.ddb and each database it lists lives in path/name/name.ddb.
 * The stores are opened through the catalog, which keeps each one open until it is closed there.
 */
public class Database {

  private String path;
  private DatabaseFileManager systemCatalog;

  public Database(String path) {
    this.path = path;
    systemCatalog = new DatabaseFileManager(path, "");
  }

  public String getPath() {
    return path;
  }

  public String getDatabasePath() {
    return path;
  }

  public Object getSystemCatalog() {
    return systemCatalog;
  }

  /** The store (TableStore) of the named database, "systemdatabase" for the catalog itself. */
  public Object getDatabase(String name) throws DatabaseException {
    return systemCatalog.getDatabase(name);
  }

  public Object getDatabaseStore(String name) throws DatabaseException {
    return getDatabase(name);
  }
}
