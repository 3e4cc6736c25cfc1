package com.daldalix.daffodildb.server.session2;

import com.daldalix.daffodildb.server.datasystem.interfaces.Datatype;
import com.daldalix.daffodildb.server.storage.access.RowUtils;
import com.daldalix.daffodildb.server.sql99.e.CommandHandler;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.database.general.ColumnMetadata;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.xml.sax.SAXException;

/**
 *  The class <code>RemoteCommand</code> runs an operation on a database session.
 *  The mode and the action set on the object select the operation that
 *  {@link #execute()} performs. The class implements the interface CommandHandler.
 */
public class RemoteCommand implements CommandConstants,CommandHandler {

  /** The database from which the sessions are opened */
  private Database engine;
  /** The connection properties */
  private Properties connectionProperties;
  /** The open sessions, keyed by their session key */
  private HashMap sessions;
  /** The Database Session */
  private DatabaseSession connection;
  /** The key of the session used by this command */
  private Object sessionKey;
  /** It selects the group of actions */
  private int mode;
  /** The action to be performed */
  private int action;
  /** The name of the table or cursor */
  private String name;
  /** The parameter values of the row to be inserted */
  private ArrayList parameters;
  /** The schema given to interval and period values */
  private String schema;
  /** The user name */
  private String user;
  /** The password of the user */
  private String password;
  /** The url of the database */
  private String url;

  /**
   * Creates a command for the given database.
   *
   * @param engine The database on which sessions are opened.
   * @param url    The url of the database.
   * @param schema The schema given to interval and period values.
   */
  public RemoteCommand(Database engine,String url,String schema) {
    this.engine = engine;
    this.url = url;
    this.schema = schema;
    sessions = new HashMap();
  }

  /**
   * It sets the key of the session used by this command.
   */
  public void setSessionKey(Object sessionKey){
    this.sessionKey = sessionKey;
  }

  /**
   * It sets MODE_NONE or MODE_TRANSIENT, which picks how execute reads the action.
   */
  public void setMode(int mode) {
    this.mode = mode;
  }

  /**
   * It sets the action to be performed
   */
  public void setAction(int action) {
    this.action = action;
  }

  /**
   * It sets the current session.
   */
  public void setConnection(DatabaseSession connection) {
    // Execute overwrites this with the session found or opened for the session key.
    this.connection = connection;
  }

  /**
   * It sets the parameter values of the row to be inserted.
   */
  public void setParameters(ArrayList parameters) {
    this.parameters = parameters;
  }

  /**
   * It adds the parameter
  */
  public void addParameter(Object parameter) {
    // The list is not created by the constructor, so setParameters must run before this.
    this.parameters.add(parameter);
  }

  /**
   * It sets the name of the cursor.
   */
  public void setCursorName(String name) {
    // Cursor and table names share one field; the last setter called wins.
    this.name = name;
  }

  /**
   * It sets the table name.
   */
  public void setTableName(String name) {
    this.name = name;
  }

  /**
   * It sets the user name used when a connection is opened.
   */
  public void setUser(String user) {
    this.user = user;
  }

  /**
   * It sets the password used when a connection is opened.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Executes the command
   *
   * @throws DatabaseException
   * @throws SAXException
   */
  public void execute() throws DatabaseException,SAXException{
    // Unknown mode or action values fall through without an error, so the command does nothing.
    switch(mode) {
      case MODE_NONE:
        connection = lookupConnection(sessionKey);
        switch(action) {
          case ACTION_EXECUTE_OPEN:
            TableAccessor tableAccessor = connection.openTable(name,0);
            tableAccessor.insertRow(convertParameters(tableAccessor.getRowInfo()));
            break;
          case ACTION_EXECUTE_CLOSE:
            connection.readRow(name,0,0);
            break;
        }
        break;
      case MODE_TRANSIENT:
        switch(action) {
          // These labels are literals that match ACTION_COMMIT to ACTION_CONNECT; renumbering
          // those constants does not change this switch.
          case 0:
            connection = lookupConnection(sessionKey);
            connection.commit();
            break;
          case 1:
            connection = lookupConnection(sessionKey);
            connection.beginTransaction();
            break;
          case 2:
            connection = lookupConnection(sessionKey);
            connection.truncateTable(name);
            break;
          case 3:
            connection = lookupConnection(sessionKey);
            connection.dropTable(name);
            break;
          case 4:
            connection = lookupConnection(sessionKey);
            connection.checkpoint();
            break;
          case 5:
            connection = lookupConnection(sessionKey);
            connection.createTable(name);
            break;
          case 6:
            connection = lookupConnection(sessionKey);
            connection.setAutoCommit(true);
            break;
          case 7:
            connection = lookupConnection(sessionKey);
            connection.setAutoCommit(false);
            break;
          case 8:
            connection = lookupConnection(sessionKey);
            connection.rollback();
            break;
          case 9: // Connection
            // Connect always opens a new session and replaces any session under the same key.
            openConnection(sessionKey);
            break;
        }
        break;
    }
  }

  /**
   * Converts the parameters to values of the column types given by the
   * column metadata.
   */
  private Object[] convertParameters(ColumnMetadata columnMetadata) throws DatabaseException {
    // Parameter i is converted by the type of column i, so parameters must follow column order;
    // the result has one slot per parameter.
    int size = parameters.size();
    Object objectArray[] = new Object[size];

    for(int count=0; count<size; count++) {
      Object object = parameters.get(count);
      // a null parameter is logged as this marker, for a column of any type
      if(("" + object).equals("parametervalueisnull"))
        continue;
      int type = columnMetadata.getColumnType(count);
      // the case values are the engine's own column type codes
      switch(type) {
        case 0:
        case 1:
          // Numbers are parsed from their text form.
          objectArray[count] = new Byte(Byte.parseByte(""+object));
          break;
        case 2:
        case 3:
          objectArray[count] = new Short(Short.parseShort(""+object));
          break;
        case 4:
        case 5:
          objectArray[count] = new Integer(Integer.parseInt(""+object));
          break;
        case 6:
        case 7:
          objectArray[count] = new Long(Long.parseLong(""+object));
          break;
        case 8:
          objectArray[count] = new Float(Float.parseFloat(""+object));
          break;
        case 9:
        case 10:
        case 11:
          objectArray[count] = new Double(Double.parseDouble(""+object));
          break;
        case 12:
        case 13:
        case 14:
        case 15:
          objectArray[count] = new BigDecimal(""+object);
          break;
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
          // Only this marker text gives a SQL null here; other values are kept as given.
          if(("" + object + "").equals("parametervalueisnull"))
            objectArray[count] = null;
          else
            objectArray[count] = object;
          break;
        case 21:
          objectArray[count] = RowUtils.parseBoolean(""+object);
          break;
        case 22:
          // The logged text is the value's toString (yyyy-mm-dd), which valueOf reads back.
          objectArray[count] = java.sql.Date.valueOf(""+object);
          break;
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 30:
        case 31:
        case 34:
        case 35:
          // These type codes cannot be given as parameters and are rejected with DSE514 naming the
          // type.
          throw new DatabaseException("DSE514",new Object[]{Datatype.getTypeName(type)});
        case 28:
          objectArray[count] = Time.valueOf(""+object);
          break;
        case 29:
          objectArray[count] = Timestamp.valueOf(""+object);
          break;
        case 32: // Interval
        case 38:
          // The parameter must be an Object array with at least two elements, each parsed as an
          // int.
          Object temp1[] = (Object [])object;
          objectArray[count] = new IntervalValue(Integer.parseInt(""+temp1[0]),Integer.parseInt(""+temp1[1]),schema);
          break;
        case 33: // Period
        case 36:
        case 37:
        case 41:
          // A clob given as a String is logged as its text.
          Object temp2[] = object instanceof Object[] ? (Object [])object : null;
          objectArray[count] = temp2 == null ? object : new PeriodValue(Integer.parseInt(""+temp2[0]),Integer.parseInt(""+temp2[1]),schema);
          break;
        case 39:
        case 40:
        case 42:
        case 43:
        case 44:
          // Bytes (a byte[]) are logged in the blob side file, as a blob is.
          Object temp3[] = (Object [])object;
          objectArray[count] = BlobLengthCounter.read(schema, "blob", Integer.parseInt(""+temp3[0]), Integer.parseInt(""+temp3[1]));
          break;
        // Unlisted type codes leave the slot null.
        default:
          break;
      }
    }

    return objectArray;
  }

  /**
   * Returns the session registered under the key; if there is none, a new
   * session is opened with the current connection properties and registered.
   */
  private DatabaseSession lookupConnection(Object sessionKey) throws SAXException {
    DatabaseSession connection = (DatabaseSession)sessions.get(sessionKey);
    // A missing key opens a session with the properties from the last connect on this object.
    if(connection != null)
      return connection;
    else {
      try {
        connection = engine.getDatabase(url,connectionProperties);
      } catch(DatabaseException f) {
        // Failures are rethrown as SAXException and nothing is registered.
        throw new SAXException(f);
      }
      sessions.put(sessionKey,connection);
    }
    return connection;
  }

  /**
   * Opens a new session with the user and password and registers it under the key.
   */
  private DatabaseSession openConnection(Object sessionKey) throws SAXException {
    try {
      // The properties are rebuilt on every connect and reused by later lookups of unknown keys.
      connectionProperties = new Properties();
      connectionProperties.put(DatabaseDriver.USER, user);
      connectionProperties.put(DatabaseDriver.PASSWORD,password);
      connectionProperties.put(DatabaseDriver.CREATE,"true");
      connection = engine.getDatabase(url,connectionProperties);
      sessions.put(sessionKey,connection);
    } catch(DatabaseException f) {
      throw new SAXException(f);
    }

    return connection;
  }

}
