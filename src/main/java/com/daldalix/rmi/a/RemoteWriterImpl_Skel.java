/*
 * Receives calls for RemoteWriterImpl on the server side and runs the matching method. dispatch
 * first turns a method hash into an operation number, or checks the interface hash when a number
 * was sent. It then reads that operation's arguments from the call, releases the input stream,
 * calls the writer, and opens a result stream to signal normal completion. Argument read failures
 * become UnmarshalException and result stream failures become MarshalException, while exceptions
 * from the writer leave dispatch unchanged. getOperations hands out a copy of the fixed
 * seven-entry signature table.
 */
package com.daldalix.rmi.a;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteWriterImpl_Skel
  implements Skeleton
{
  /**
   * Indexed by operation number; the cases in dispatch follow the same order, e.g. entry 3 is
   * a(String, int, int) and case 3 reads a String and two ints.
   */
  private static final Operation[] operations;
  
  static
  {
    Operation[] arrayOfOperation = new Operation[7];
    
    arrayOfOperation[0] = new Operation("void a()");
    
    arrayOfOperation[1] = new Operation("void a(int)");
    
    arrayOfOperation[2] = new Operation("void a(java.lang.String)");
    
    arrayOfOperation[3] = new Operation("void a(java.lang.String, int, int)");
    
    arrayOfOperation[4] = new Operation("void a(char[])");
    
    arrayOfOperation[5] = new Operation("void a(char[], int, int)");
    
    arrayOfOperation[6] = new Operation("void b()");
    
    operations = arrayOfOperation;
  }
  
  /**
   * Compared with the hash sent on numbered calls; dispatch repeats this value as a literal.
   */
  private static final long interfaceHash = 4478102749786313841L;
  
  public void dispatch(Remote paramRemote, RemoteCall paramRemoteCall, int paramInt, long paramLong)
    throws Exception
  {
    // A negative operation number means the call names its method by hash.
    if (paramInt < 0)
    {
      // Each known hash maps to the entry with the same signature, e.g. -3973623728629768322L
      // becomes 2, void a(String), the same value the database stub in this package sends for its
      // own void a(String).
      if (paramLong == 1204535368672416799L)
      {
        paramInt = 0;
      }
      else if (paramLong == 5435964848105379402L)
      {
        paramInt = 1;
      }
      else if (paramLong == -3973623728629768322L)
      {
        paramInt = 2;
      }
      else if (paramLong == -5434807932360345452L)
      {
        paramInt = 3;
      }
      else if (paramLong == -5661495108222319759L)
      {
        paramInt = 4;
      }
      else if (paramLong == -1994338935794055820L)
      {
        paramInt = 5;
      }
      else if (paramLong == 4559060229064507694L)
      {
        paramInt = 6;
      }
      else
      {
        // An unknown hash is rejected before any argument is read.
        throw new UnmarshalException("invalid method hash");
      }
    }
    else if (paramLong != 4478102749786313841L)
    {
      throw new SkeletonMismatchException("interface hash mismatch");
    }
    // The cast is unchecked, so the target must be a RemoteWriterImpl or dispatch throws
    // ClassCastException.
    RemoteWriterImpl localRemoteWriterImpl = (RemoteWriterImpl)paramRemote;
    int value;
    String str;
    int length;
    switch (paramInt)
    {
    case 0: 
      // With no arguments, the input stream is released before the flush runs.
      paramRemoteCall.releaseInputStream();
      localRemoteWriterImpl.a();
      try
      {
        // The true flag opens a normal-return stream, and void methods write nothing to it.
        paramRemoteCall.getResultStream(true);
        break;
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling return", localIOException);
      }
    case 1: 
      try
      {
        // The int argument arrives as a primitive through readInt rather than as an object.
        value = paramRemoteCall.getInputStream().readInt();
      }
      catch (IOException localIOException)
      {
        throw new UnmarshalException("error unmarshalling arguments", localIOException);
      }
      finally
      {
        // In finally so the input is released whether or not the read succeeds, and always before
        // the writer is called.
        paramRemoteCall.releaseInputStream();
      }
      localRemoteWriterImpl.a(value);
      try
      {
        paramRemoteCall.getResultStream(true);
        break;
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling return", localIOException);
      }
    case 2: 
      try
      {
        str = (String)paramRemoteCall.getInputStream().readObject();
      }
      catch (IOException localIOException)
      {
        throw new UnmarshalException("error unmarshalling arguments", localIOException);
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        throw new UnmarshalException("error unmarshalling arguments", localClassNotFoundException);
      }
      finally
      {
        paramRemoteCall.releaseInputStream();
      }
      localRemoteWriterImpl.a(str);
      try
      {
        paramRemoteCall.getResultStream(true);
        break;
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling return", localIOException);
      }
    case 3: 
      try
      {
        ObjectInput localObjectInput = paramRemoteCall.getInputStream();
        str = (String)localObjectInput.readObject();
        // Read in parameter order: the String, then the offset, then the length that a(String,
        // int, int) passes to Writer.write.
        value = localObjectInput.readInt();
        length = localObjectInput.readInt();
      }
      catch (IOException localIOException)
      {
        throw new UnmarshalException("error unmarshalling arguments", localIOException);
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        throw new UnmarshalException("error unmarshalling arguments", localClassNotFoundException);
      }
      finally
      {
        paramRemoteCall.releaseInputStream();
      }
      localRemoteWriterImpl.a(str, value, length);
      try
      {
        paramRemoteCall.getResultStream(true);
        break;
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling return", localIOException);
      }
    case 4: 
      char[] arrayOfChar;
      try
      {
        // A char[] arrives as a serialized object and is cast back to an array.
        arrayOfChar = (char[])paramRemoteCall.getInputStream().readObject();
      }
      catch (IOException localIOException)
      {
        throw new UnmarshalException("error unmarshalling arguments", localIOException);
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        throw new UnmarshalException("error unmarshalling arguments", localClassNotFoundException);
      }
      finally
      {
        paramRemoteCall.releaseInputStream();
      }
      localRemoteWriterImpl.a(arrayOfChar);
      try
      {
        paramRemoteCall.getResultStream(true);
        break;
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling return", localIOException);
      }
    case 5: 
      try
      {
        ObjectInput localObjectInput = paramRemoteCall.getInputStream();
        arrayOfChar = (char[])localObjectInput.readObject();
        value = localObjectInput.readInt();
        length = localObjectInput.readInt();
      }
      catch (IOException localIOException)
      {
        throw new UnmarshalException("error unmarshalling arguments", localIOException);
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        throw new UnmarshalException("error unmarshalling arguments", localClassNotFoundException);
      }
      finally
      {
        paramRemoteCall.releaseInputStream();
      }
      localRemoteWriterImpl.a(arrayOfChar, value, length);
      try
      {
        paramRemoteCall.getResultStream(true);
        break;
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling return", localIOException);
      }
    case 6: 
      paramRemoteCall.releaseInputStream();
      // Operation 6 closes the wrapped Writer.
      localRemoteWriterImpl.b();
      try
      {
        paramRemoteCall.getResultStream(true);
        break;
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling return", localIOException);
      }
    default: 
      // A number outside 0 to 6 that was sent directly ends here.
      throw new UnmarshalException("invalid method number");
    }
  }
  
  public Operation[] getOperations()
  {
    try
    {
      // Returns a copy so callers cannot change the shared table; the catch hands any Throwable on
      // through rethrow.
      return operations.clone();
    }
    catch (Throwable localThrowable)
    {
      throw rethrow(localThrowable);
    }
  }
  
  /**
   * Throws the given Throwable unchanged through the unchecked generic T; the RuntimeException
   * return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramThrowable)
    throws T
  {
    throw (T)paramThrowable;
  }
}
