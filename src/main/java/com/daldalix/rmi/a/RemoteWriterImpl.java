/*
 * Each remote method forwards its arguments directly to the wrapped Writer, so callers see that
 * Writer's own behaviour and its IOExceptions.
 */
package com.daldalix.rmi.a;

import com.daldalix.rmi.api.RemoteWriter;

import java.io.IOException;
import java.io.Writer;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * Exports a local Writer so that remote callers can write to it.
 */
public class RemoteWriterImpl
  extends UnicastRemoteObject
  implements RemoteWriter
{
  /**
   * One Writer is shared by every remote caller, and this class adds no locking around it.
   */
  Writer writer;
  
  public RemoteWriterImpl(Writer paramWriter)
    throws RemoteException
  {
    // The reference is kept as given; the UnicastRemoteObject constructor runs before this
    // assignment.
    writer = paramWriter;
  }
  
  public void a(int paramInt)
    throws IOException, RemoteException
  {
    writer.write(paramInt);
  }
  
  public void a(char[] paramArrayOfChar)
    throws IOException, RemoteException
  {
    writer.write(paramArrayOfChar);
  }
  
  public void a(char[] paramArrayOfChar, int paramInt1, int paramInt2)
    throws IOException, RemoteException
  {
    writer.write(paramArrayOfChar, paramInt1, paramInt2);
  }
  
  public void a(String paramString)
    throws IOException, RemoteException
  {
    writer.write(paramString);
  }
  
  public void a(String paramString, int paramInt1, int paramInt2)
    throws IOException, RemoteException
  {
    writer.write(paramString, paramInt1, paramInt2);
  }
  
  public void a()
    throws IOException, RemoteException
  {
    // Flushes the wrapped Writer.
    writer.flush();
  }
  
  public void b()
    throws IOException, RemoteException
  {
    // Closes the wrapped Writer; later calls get whatever that Writer does after close.
    writer.close();
  }
}
