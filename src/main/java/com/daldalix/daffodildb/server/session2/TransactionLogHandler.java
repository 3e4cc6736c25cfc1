package com.daldalix.daffodildb.server.session2;

import com.daldalix.common.exception.DatabaseException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Replays a transaction log (TransactionLog's transaction.xml) record by record on a
 * RemoteCommand: each connection element sets its session key, mode (operator) and action
 * (operationType), its query or name (savepointname), parameters and user, and runs it.
 */
public class TransactionLogHandler extends DefaultHandler {
  private RemoteCommand command;
  private StringBuffer text = new StringBuffer();
  private ArrayList parameters;
  /** The start position and length of a blob or clob parameter, while its param is read. */
  private Object[] range;

  public TransactionLogHandler(RemoteCommand command) {
    this.command = command;
  }

  /** Replays a log file (its root element, which the log never closes, is closed here). */
  public static void replay(File log, RemoteCommand command) throws DatabaseException {
    try {
      String xml = new String(Files.readAllBytes(log.toPath()), "ISO-8859-1");
      if (!xml.trim().endsWith("</transactions>"))
        xml += "</transactions>";
      SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(
          xml.getBytes("ISO-8859-1")), new TransactionLogHandler(command));
    }
    catch (SAXException ex) {
      if (ex.getException() instanceof DatabaseException)
        throw (DatabaseException) ex.getException();
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
    catch (IOException ex) {
      throw new DatabaseException("DSE5554", null);
    }
    catch (ParserConfigurationException ex) {
      throw new DatabaseException("DSE0", new Object[] {ex.getMessage()});
    }
  }

  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    text.setLength(0);
    if (qName.equals("connection")) {
      command.setSessionKey(attributes.getValue("sessionid"));
      command.setMode(Integer.parseInt(attributes.getValue("operator")));
      command.setAction(Integer.parseInt(attributes.getValue("operationType")));
      parameters = new ArrayList();
      command.setParameters(parameters);
    }
    else if (qName.equals("param"))
      range = null;
    else if (qName.equals("startposition") && range == null)
      range = new Object[2];
  }

  public void characters(char[] ch, int start, int length) {
    text.append(ch, start, length);
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
    String value = text.toString();
    if (qName.equals("query") || qName.equals("savepointname"))
      command.setTableName(value);
    else if (qName.equals("user"))
      command.setUser(value);
    else if (qName.equals("password"))
      command.setPassword(value);
    else if (qName.equals("startposition"))
      range[0] = value;
    else if (qName.equals("length"))
      range[1] = value;
    else if (qName.equals("param"))
      command.addParameter(range != null ? (Object) range : value);
    else if (qName.equals("connection")) {
      try {
        command.execute();
      }
      catch (DatabaseException ex) {
        throw new SAXException(ex);
      }
    }
    text.setLength(0);
  }
}
