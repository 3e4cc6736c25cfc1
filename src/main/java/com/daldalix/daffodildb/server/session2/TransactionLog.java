/*
 * Appends XML records of session activity to transaction.xml in a per-database folder under the
 * given directory. Each log method builds one connection element and hands it to appendToLog. The
 * element carries the session id and the numeric operator and operationType attributes, and its
 * body depends on the method. appendToLog is synchronized, and it writes the XML declaration and
 * the opening transactions tag when the file is missing or empty. Blob and clob arguments are not
 * written inline. Their lengths are counted by the counters made in the constructor and recorded
 * with a start position.
 */
package com.daldalix.daffodildb.server.session2;

import com.daldalix.common.exception.DatabaseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.SQLException;

public class TransactionLog implements CommandConstants
{
    /**
     * Path ending in a separator, e.g. database "db1" under "/logs" gives "/logs/db1/" on
     * Unix-like systems.
     */
    private String directory;
    /**
     * Supplies the start position and counts the length recorded for each blob or byte[]
     * parameter.
     */
    private BlobLengthCounter blobCounter; 
    private ClobLengthCounter clobCounter;
    public TransactionLog(String databaseName,String directoryName)
    {
        directory = directoryName + File.separator+databaseName+File.separator;
        blobCounter = new BlobLengthCounter(directory);
        clobCounter = new ClobLengthCounter(directory);
    }
    /**
     * Records a query with no parameters, with operator 0 and operationType 1.
     */
    public void logQuery(Object sessionId,Object query) throws DatabaseException
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\n");
        stringBuffer.append("<connection");
        stringBuffer.append(" sessionid=");
        stringBuffer.append("\"");
        stringBuffer.append(sessionId);
        stringBuffer.append("\"");
        stringBuffer.append(" operator=");
        stringBuffer.append("\"");
        stringBuffer.append(0);
        stringBuffer.append("\"");
        stringBuffer.append(" operationType=");
        stringBuffer.append("\"");
        stringBuffer.append(1);        
        stringBuffer.append("\"");
        stringBuffer.append(">");
        stringBuffer.append("<query>");
        stringBuffer.append("<![CDATA[");
        // cdata keeps a "]]>" inside the query text from ending the section early.
        stringBuffer.append(cdata(query));
        stringBuffer.append("]]></query>");
        stringBuffer.append("</connection>");
        appendToLog(stringBuffer.toString());            
    }    
    /**
     * Writes the same element as logQuery but with operationType 0 and one param child per value
     * after the query.
     */
    public void logQueryWithParams(Object sessionId,Object query,Object[] values) throws DatabaseException
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\n");
        stringBuffer.append("<connection");
        stringBuffer.append(" sessionid=");
        stringBuffer.append("\"");
        stringBuffer.append(sessionId);
        stringBuffer.append("\"");
        stringBuffer.append(" operator=");
        stringBuffer.append("\"");
        stringBuffer.append(0);
        stringBuffer.append("\"");
        stringBuffer.append(" operationType=");
        stringBuffer.append("\"");
        stringBuffer.append(0);        
        stringBuffer.append("\"");
        stringBuffer.append(">");
        stringBuffer.append("<query>");
        stringBuffer.append("<![CDATA[");
        stringBuffer.append(cdata(query));
        stringBuffer.append("]]></query>");
        stringBuffer.append(serializeParams(values));
        stringBuffer.append("</connection>");
        appendToLog(stringBuffer.toString());            
    }
    /**
     * Writes operator 1, the caller's operationType as given, and the savepoint name in CDATA.
     */
    public void logSavepoint(Object sessionId,int operationType,String savepointName) throws DatabaseException
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\n");
        stringBuffer.append("<connection");
        stringBuffer.append(" sessionid=");
        stringBuffer.append("\"");
        stringBuffer.append(sessionId);
        stringBuffer.append("\"");
        stringBuffer.append(" operator=");
        stringBuffer.append("\"");
        stringBuffer.append(1);
        stringBuffer.append("\"");
        stringBuffer.append(" operationType=");
        stringBuffer.append("\"");
        stringBuffer.append(operationType);        
        stringBuffer.append("\"");
        stringBuffer.append(">");
        stringBuffer.append("<savepointname>");
        stringBuffer.append("<![CDATA[" + cdata(savepointName) + "]]>");
        stringBuffer.append("</savepointname>");
        stringBuffer.append("</connection>");
        appendToLog(stringBuffer.toString());            
    }
    /**
     * Writes only the attributes, with an empty element body.
     */
    public void logTransactionOperation(Object sessionId,int operationType) throws DatabaseException
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\n");
        stringBuffer.append("<connection");
        stringBuffer.append(" sessionid=");
        stringBuffer.append("\"");
        stringBuffer.append(sessionId);
        stringBuffer.append("\"");
        stringBuffer.append(" operator=");
        stringBuffer.append("\"");
        stringBuffer.append(1);
        stringBuffer.append("\"");
        stringBuffer.append(" operationType=");
        stringBuffer.append("\"");
        stringBuffer.append(operationType);        
        stringBuffer.append("\"");
        stringBuffer.append(">");
        stringBuffer.append("</connection>");
        appendToLog(stringBuffer.toString());            
    }
    /**
     * Writes the user and password values as CDATA children, with operator 1 and operationType 9.
     */
    public void logLogin(Object sessionId,String userName,String password) throws DatabaseException
    {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("\n");
        stringBuffer.append("<connection");
        stringBuffer.append(" sessionid=");
        stringBuffer.append("\"");
        stringBuffer.append(sessionId);
        stringBuffer.append("\"");
        stringBuffer.append(" operator=");
        stringBuffer.append("\"");
        stringBuffer.append(1);
        stringBuffer.append("\"");
        stringBuffer.append(" operationType=");
        stringBuffer.append("\"");
        stringBuffer.append(9);        
        stringBuffer.append("\"");
        stringBuffer.append(">");
        stringBuffer.append("<user>");
        stringBuffer.append("<![CDATA[" + cdata(userName) + "]]>");
        stringBuffer.append("</user>");
        stringBuffer.append("<password>");
        stringBuffer.append("<![CDATA[" + cdata(password) + "]]>");
        stringBuffer.append("</password>");
        stringBuffer.append("</connection>");
        appendToLog(stringBuffer.toString());            
    }
    
    //This is the inner function used to serialise the arguments of statement
    private String serializeParams(Object[] arr) throws DatabaseException
    {
        // A null array yields an empty string, so the element then has no param children.
        if(arr == null)
            return "";
        StringBuffer stringBuffer = new StringBuffer();        
        try{
            for(int i=0;i<arr.length;i++)
            {
                // A null value is written as fixed marker text rather than as a CDATA value.
                if(arr[i] == null)
                    stringBuffer.append("<param>parametervalueisnull</param>");
                else if(arr[i] instanceof java.sql.Blob || arr[i] instanceof byte[])
                {
                    stringBuffer.append("<param>");
                    stringBuffer.append("<startposition>");
                    // The position is read before countLength runs, so the recorded start comes
                    // before this value's counted length. Byte arrays are counted through a
                    // ByteArrayInputStream and blobs through their binary stream.
                    stringBuffer.append(blobCounter.getPosition());
                    stringBuffer.append("</startposition>");
                    stringBuffer.append("<length>");
                    stringBuffer.append(blobCounter.countLength(arr[i] instanceof byte[] ?
                        new java.io.ByteArrayInputStream((byte[])arr[i]) :
                        ((java.sql.Blob)arr[i]).getBinaryStream()));
                    stringBuffer.append("</length>");
                    stringBuffer.append("</param>");
                }
                else if(arr[i] instanceof java.sql.Clob)
                {
                    // Clobs are counted through their ASCII stream by the separate clob counter.
                    java.sql.Clob clb = (java.sql.Clob)arr[i];
                    stringBuffer.append("<param>");
                    stringBuffer.append("<startposition>");
                    stringBuffer.append(clobCounter.getPosition());
                    stringBuffer.append("</startposition>");
                    stringBuffer.append("<length>");
                    stringBuffer.append(clobCounter.countLength(clb.getAsciiStream()));
                    stringBuffer.append("</length>");
                    stringBuffer.append("</param>");
                }
                else
                {
                    // Any other value is written as its String.valueOf text inside CDATA.
                    StringBuffer stringBuffer2 = new StringBuffer();
                    stringBuffer2.append("<param>");
                    stringBuffer2.append("<![CDATA[");
                    stringBuffer2.append(cdata(arr[i]));
                    stringBuffer2.append("]]>");
                    stringBuffer2.append("</param>");
                    stringBuffer.append(stringBuffer2.toString());
                }
            }
        }
        catch(SQLException e){
            // A SQLException from reading a blob or clob becomes DSE5557, and the partly built
            // text is dropped.
            throw new DatabaseException("DSE5557",null);
        }
        return stringBuffer.toString();
    }
    //the text of a value in a CDATA section: a "]]>" in it is split across two sections
    private static String cdata(Object value)
    {
        // Closes the section before ">" and opens a new one, e.g. "a]]>b" becomes
        // "a]]]]><![CDATA[>b", which an XML parser reads back as "a]]>b". A null value becomes the
        // text "null".
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }
    //this is the inner method used to write the StringBuffer to the given logfile
    private synchronized void appendToLog(String stringBuffer) throws DatabaseException
    {
        try                        
        {
            // The name is fixed, so every record for one directory goes to one file. The method is
            // synchronized on this instance, so records written through it do not interleave.
            String fileName = directory + "transaction.xml";
            File file = new File(fileName);            
            // An absent or zero-length file first gets the XML declaration and the opening
            // transactions tag, written and closed before the record is appended.
            if(!file.exists() || file.length()==0)
            {
                FileOutputStream fos = new FileOutputStream(fileName,true);                    
                try {
                OutputStreamWriter out = new OutputStreamWriter(fos, "ISO-8859-1");
                out.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"+"<transactions>");                    
                out.close();
                } finally {
                fos.close();
                }
            }
            // Append mode keeps earlier records, and the file is opened and closed for each
            // record.
            FileOutputStream fos = new FileOutputStream(fileName,true);                        
            OutputStreamWriter out = new OutputStreamWriter(fos, "ISO-8859-1");            
            try {
            out.write(stringBuffer);
            // Closing the writer flushes its buffered characters, and the finally still closes the
            // stream if write throws.
            out.close();
            } finally {
            fos.close();
            }
                    
        }
        catch(FileNotFoundException e)
        {
            // Raised when the file cannot be opened or created, e.g. when the folder does not
            // exist; the directory path goes into the error.
            throw new DatabaseException("DSE5551",new Object[]{directory});
        }
        catch(IOException e)
        {
            throw new DatabaseException("DSE5554",null);
        }
    }
}
