/*
 * Serves a character large object to remote clients by forwarding each call to a ClobStream and
 * wrapping returned streams in remote objects. Calls that change the content also report to
 * RemoteConnectionImpl with the blob and session given at construction. Direct writes and
 * truncation call written right after the stream call returns. The ascii output stream goes to
 * RemoteBlobImpl.stream with the same pair, and the character writer calls closed after its b()
 * runs.
 */
package com.daldalix.rmi.a;

import com.daldalix.daffodildb.server.datasystem.lob.ClobStream;
import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.rmi.api.RemoteBinaryStream;
import com.daldalix.rmi.api.RemoteClob;
import com.daldalix.rmi.api.RemoteOutputStream;
import com.daldalix.rmi.api.RemoteReader;
import com.daldalix.rmi.api.RemoteWriter;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * RemoteClobImpl behaves as a wrapper to ClobStream. Its task is to extend
 * UnicastRemoteObject class. It implements RemoteClob interface.
 */
public class RemoteClobImpl extends UnicastRemoteObject implements RemoteClob {

    /**
     * Every read, search and write below delegates to this stream.
     */
    ClobStream clobStream;

    /**
     * The blob that holds the text, and the session that handed it out: with autocommit on, it
     * commits each write as it ends (a call, or a stream's or writer's close).
     */
    Blob text;
    DatabaseSession2 session;

    /**
     * Leaves text and session null, so the written and closed calls below receive nulls when this
     * constructor is used.
     */
    public RemoteClobImpl(ClobStream clobStream) throws RemoteException {
        this.clobStream = clobStream;
    }

    public RemoteClobImpl(ClobStream clobStream, Blob text, DatabaseSession2 session) throws
        RemoteException {
        this(clobStream);
        this.text = text;
        this.session = session;
    }

    public long length() throws SQLException, RemoteException {
        return clobStream.length();
    }

    public String getSubString(long pos, int length) throws SQLException, RemoteException {
        return clobStream.getSubString(pos, length);
    }

    public RemoteReader getCharacterStream() throws SQLException, RemoteException {
        return new RemoteReaderImpl(clobStream.getCharacterStream());
    }

    public RemoteBinaryStream getAsciiStream() throws SQLException, RemoteException {
        return new RemoteInputStreamImpl(clobStream.getAsciiStream());
    }

    /**
     * Returns clobStream.position for the pattern from start. Nothing is written, and no written
     * call follows.
     */
    public long setStringAt(String pattern, long start) throws SQLException, RemoteException {
        return clobStream.position(pattern, start);
    }

    public long setClobAt(Clob pattern, long start) throws SQLException, RemoteException {
        return clobStream.position(pattern, start);
    }

    public int writeString(long position, String str) throws SQLException, RemoteException {
        int written = clobStream.writeString(position, str);
        // Reached only after writeString returns, so a write that throws is never reported.
        RemoteConnectionImpl.written(text, session);
        return written;
    }

    public int writeStringRange(long position, String str, int offset, int length) throws SQLException, RemoteException {
        int written = clobStream.writeString(position, str, offset, length);
        RemoteConnectionImpl.written(text, session);
        return written;
    }

    public RemoteOutputStream openAsciiOutputStream(long position) throws SQLException, RemoteException {
        return RemoteBlobImpl.stream(clobStream.getAsciiOutputStream(position), text, session);
    }

    public RemoteWriter openCharacterWriter(long position) throws SQLException, RemoteException {
        // Wraps the character writer in an anonymous subclass so the report happens after the
        // superclass b() has finished.
        return new RemoteWriterImpl(clobStream.getCharacterWriter(position)) {
            public void b() throws IOException, RemoteException {
                super.b();
                // Skipped if super.b() throws.
                RemoteConnectionImpl.closed(text, session);
            }
        };
    }

    public void truncateText(long newLength) throws SQLException, RemoteException {
        // Reported only if truncate returns normally.
        clobStream.truncate(newLength);
        RemoteConnectionImpl.written(text, session);
    }

}
