/*
 * Forwards each call on A_1747 to a remote object through the RemoteRef held by RemoteStub, and
 * returns the remote result or rethrows the remote failure. The static initializer builds the
 * signature table. It also decides, once for the whole class, how calls are sent: through
 * RemoteRef.invoke with a Method and its hash, or through newCall with an operation index plus the
 * interface hash. On the numbered path a method opens a RemoteCall, writes its arguments in order,
 * invokes the call, reads the return value if there is one, and then calls done. Every method maps
 * failures the same way: runtime and remote exceptions pass through, a declared DatabaseException
 * passes through, and any other Exception becomes UnexpectedException.
 */
package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.rmi.api.A_1735;
import com.daldalix.rmi.api.A_1736;
import com.daldalix.rmi.api.A_1747;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Client-side proxy for the remote interface A_1747. Every call uses one of two wire protocols,
 * chosen once at class load: the reflective invoke with a per-method hash, or the older numbered
 * call that pairs an index into operations with the interface hash.
 * Its name is not RemoteDatabaseManagerImpl_Stub, so exporting RemoteDatabaseManagerImpl
 * gives clients a dynamic proxy and never loads this class.
 */
public final class RemoteDatabaseManagerStub
  extends RemoteStub
  implements A_1747, Remote
{
  /**
   * Signatures indexed by operation number on the numbered path; the index each method passes to
   * newCall selects its entry, so this order and those literals must agree.
   */
  private static final Operation[] operations;
  /**
   * Same value every numbered call passes to newCall as a literal; a skeleton such as
   * RemoteWriterImpl_Skel rejects a numbered call whose hash differs from its own.
   */
  private static final long interfaceHash = -752406064270410416L;
  private static final long serialVersionUID = 2L;
  
  /**
   * Written only by the static initializer; true sends every method through the reflective invoke,
   * false sends every method through newCall.
   */
  private static boolean useNewInvoke;
  
  /**
   * Filled only on the reflective path; each name's trailing number equals the operation index of
   * the same signature, e.g. $method_a_2 is a(String, Properties), entry 2.
   */
  private static Method $method_a_1;
  private static Method $method_e_8;
  private static Method $method_d_7;
  private static Method $method_a_0;
  private static Method $method_c_5;
  private static Method $method_b_4;
  private static Method $method_a_2;
  private static Method $method_f_9;
  private static Method $method_c_6;
  private static Method $method_b_3;
  
  /**
   * Cached Class objects, each loaded by loadClass the first time the static initializer needs it
   * and reused by later lookups.
   */
  static Class remoteRefClass;
  
  static Class remoteClass;
  
  static Class methodClass;
  
  static Class objectArrayClass;
  
  static Class remoteDatabaseManagerClass;
  
  static Class stringClass;
  
  static Class propertiesClass;
  
  static
  {
    // Ten entries, one per remote method, ordered by method name and then parameter list.
    Operation[] arrayOfOperation = new Operation[10];
    
    arrayOfOperation[0] = new Operation("java.lang.String a()");
    
    arrayOfOperation[1] = new Operation("void a(java.lang.String)");
    
    arrayOfOperation[2] = new Operation("com.daldalix.rmi.b.A_1735 a(java.lang.String, java.util.Properties)");
    
    arrayOfOperation[3] = new Operation("void b()");
    
    arrayOfOperation[4] = new Operation("java.util.ArrayList b(java.lang.String)");
    
    arrayOfOperation[5] = new Operation("java.util.ArrayList c()");
    
    arrayOfOperation[6] = new Operation("void c(java.lang.String)");
    
    arrayOfOperation[7] = new Operation("com.daldalix.rmi.b.A_1736 d(java.lang.String)");
    
    arrayOfOperation[8] = new Operation("void e(java.lang.String)");
    
    arrayOfOperation[9] = new Operation("void f(java.lang.String)");
    
    operations = arrayOfOperation;
    
    // The reflective invoke is used only when RemoteRef offers it; otherwise calls go through operation numbers.
    try
    {
      (remoteRefClass != null ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef"))).getMethod("invoke", new Class[] { remoteClass != null ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")), methodClass != null ? methodClass : (methodClass = loadClass("java.lang.reflect.Method")), objectArrayClass != null ? objectArrayClass : (objectArrayClass = loadClass("[Ljava.lang.Object;")), Long.TYPE });
      
      // Set before the interface lookups below, so a NoSuchMethodException from any of them
      // reaches the catch and turns the flag back to false.
      useNewInvoke = true;
      // Each lookup gives the name and exact parameter types, e.g. a with {String} resolves to
      // void a(String), while a with {String, Properties} resolves to the overload at entry 2.
      $method_a_1 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("a", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
      $method_e_8 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("e", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
      $method_d_7 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("d", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
      $method_a_0 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("a", new Class[0]);
      $method_c_5 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("c", new Class[0]);
      $method_b_4 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("b", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
      $method_a_2 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("a", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")), propertiesClass != null ? propertiesClass : (propertiesClass = loadClass("java.util.Properties")) });
      
      $method_f_9 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("f", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
      
      $method_c_6 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("c", new Class[] { stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")) });
      
      $method_b_3 = (remoteDatabaseManagerClass != null ? remoteDatabaseManagerClass : (remoteDatabaseManagerClass = loadClass("com.daldalix.rmi.api.A_1747"))).getMethod("b", new Class[0]);
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      // Reached both when RemoteRef lacks the reflective invoke and when an interface method is
      // not found; either way every method takes the numbered path.
      useNewInvoke = false;
    }
  }
  
  /**
   * Leaves ref unset, and every method below dereferences ref, so a stub built this way cannot
   * make calls until a ref is supplied.
   */
  public RemoteDatabaseManagerStub() {}
  
  public RemoteDatabaseManagerStub(RemoteRef paramRemoteRef)
  {
    // RemoteStub keeps this reference as ref, which every remote method below uses.
    super(paramRemoteRef);
  }
  
  /**
   * Fetches a String with no arguments; on the numbered path it is entry 0 and nothing is written
   * before invoke.
   */
  public String a()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        // No arguments are sent; if the server returns something other than a String, the cast
        // throws ClassCastException, which the RuntimeException handler passes on.
        Object localObject = this.ref.invoke(this, $method_a_0, null, 7815259206082512052L);
        
        return (String)localObject;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 0, -752406064270410416L);
      // Sends the call and waits for the reply; an exception thrown by the remote method surfaces
      // from this call.
      this.ref.invoke(localRemoteCall);
      try
      {
        return (String)localRemoteCall.getInputStream().readObject();
      }
      catch (IOException localIOException)
      {
        // Read failures become UnmarshalException, a RemoteException, so the outer handler passes
        // them through unwrapped.
        throw new UnmarshalException("error unmarshalling return", localIOException);
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
      }
      finally
      {
        // In finally so the call is released whether reading the result succeeds or fails.
        this.ref.done(localRemoteCall);
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      // Listed before Exception so MarshalException and UnmarshalException, which extend
      // RemoteException, reach the caller as they are.
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      // Only exceptions that a() does not declare end here, such as any other checked exception
      // from the reflective invoke.
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Sends one String and expects no result; on the numbered path it is entry 1.
   */
  public void a(String paramString)
    throws DatabaseException, RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        this.ref.invoke(this, $method_a_1, new Object[] { paramString }, -3973623728629768322L);
        
        return;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 1, -752406064270410416L);
      try
      {
        localRemoteCall.getOutputStream().writeObject(paramString);
      }
      catch (IOException localIOException)
      {
        // A write failure happens before the call is sent and is reported as MarshalException.
        throw new MarshalException("error marshalling arguments", localIOException);
      }
      this.ref.invoke(localRemoteCall);
      // With no return value to read, done follows invoke directly.
      this.ref.done(localRemoteCall);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (DatabaseException localDatabaseException)
    {
      // DatabaseException is declared by this method, so it reaches the caller unwrapped.
      throw localDatabaseException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Sends a String and Properties and receives an A_1735; on the numbered path it is entry 2.
   */
  public A_1735 a(String paramString, Properties paramProperties)
    throws DatabaseException, RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object localObject = this.ref.invoke(this, $method_a_2, new Object[] { paramString, paramProperties }, 5154702985974134072L);
        
        return (A_1735)localObject;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 2, -752406064270410416L);
      try
      {
        ObjectOutput localObjectOutput = localRemoteCall.getOutputStream();
        // Arguments are written in parameter order, the String first and then the Properties, and
        // the receiver must read them in that same order.
        localObjectOutput.writeObject(paramString);
        localObjectOutput.writeObject(paramProperties);
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling arguments", localIOException);
      }
      this.ref.invoke(localRemoteCall);
      try
      {
        // The cast throws ClassCastException if the result is not an A_1735.
        return (A_1735)localRemoteCall.getInputStream().readObject();
      }
      catch (IOException localIOException)
      {
        throw new UnmarshalException("error unmarshalling return", localIOException);
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
      }
      finally
      {
        this.ref.done(localRemoteCall);
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (DatabaseException localDatabaseException)
    {
      throw localDatabaseException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * No arguments and no result, entry 3; only RemoteException is declared, so there is no
   * DatabaseException handler.
   */
  public void b()
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        this.ref.invoke(this, $method_b_3, null, 4559060229064507694L);
        
        return;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 3, -752406064270410416L);
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Sends one String and receives an ArrayList; on the numbered path it is entry 4.
   */
  public ArrayList b(String paramString)
    throws DatabaseException, RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object localObject = this.ref.invoke(this, $method_b_4, new Object[] { paramString }, -713705089400359019L);
        
        return (ArrayList)localObject;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 4, -752406064270410416L);
      try
      {
        localRemoteCall.getOutputStream().writeObject(paramString);
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling arguments", localIOException);
      }
      this.ref.invoke(localRemoteCall);
      try
      {
        return (ArrayList)localRemoteCall.getInputStream().readObject();
      }
      catch (IOException localIOException)
      {
        throw new UnmarshalException("error unmarshalling return", localIOException);
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
      }
      finally
      {
        this.ref.done(localRemoteCall);
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (DatabaseException localDatabaseException)
    {
      throw localDatabaseException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Takes no arguments and receives an ArrayList, entry 5; unlike a(), it declares
   * DatabaseException and so has a handler for it.
   */
  public ArrayList c()
    throws DatabaseException, RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object localObject = this.ref.invoke(this, $method_c_5, null, -3169363229151288108L);
        
        return (ArrayList)localObject;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 5, -752406064270410416L);
      this.ref.invoke(localRemoteCall);
      try
      {
        return (ArrayList)localRemoteCall.getInputStream().readObject();
      }
      catch (IOException localIOException)
      {
        throw new UnmarshalException("error unmarshalling return", localIOException);
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
      }
      finally
      {
        this.ref.done(localRemoteCall);
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (DatabaseException localDatabaseException)
    {
      throw localDatabaseException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Sends one String with no result, entry 6; only RemoteException is declared.
   */
  public void c(String paramString)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        this.ref.invoke(this, $method_c_6, new Object[] { paramString }, -8394570225798897087L);
        
        return;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 6, -752406064270410416L);
      try
      {
        localRemoteCall.getOutputStream().writeObject(paramString);
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling arguments", localIOException);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Resolves a class by name for the static initializer; a ClassNotFoundException becomes
   * NoClassDefFoundError, which the initializer's catch does not handle, so class initialization
   * fails.
   */
  static Class loadClass(String paramString)
  {
    try
    {
      return Class.forName(paramString);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
  
  /**
   * Sends one String and receives an A_1736; on the numbered path it is entry 7.
   */
  public A_1736 d(String paramString)
    throws DatabaseException, RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        Object localObject = this.ref.invoke(this, $method_d_7, new Object[] { paramString }, -8930936519462073667L);
        
        return (A_1736)localObject;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 7, -752406064270410416L);
      try
      {
        localRemoteCall.getOutputStream().writeObject(paramString);
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling arguments", localIOException);
      }
      this.ref.invoke(localRemoteCall);
      try
      {
        return (A_1736)localRemoteCall.getInputStream().readObject();
      }
      catch (IOException localIOException)
      {
        throw new UnmarshalException("error unmarshalling return", localIOException);
      }
      catch (ClassNotFoundException localClassNotFoundException)
      {
        throw new UnmarshalException("error unmarshalling return", localClassNotFoundException);
      }
      finally
      {
        this.ref.done(localRemoteCall);
      }
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (DatabaseException localDatabaseException)
    {
      throw localDatabaseException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Sends one String with no result, entry 8, and passes a declared DatabaseException through.
   */
  public void e(String paramString)
    throws DatabaseException, RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        this.ref.invoke(this, $method_e_8, new Object[] { paramString }, 4426797397252467368L);
        
        return;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 8, -752406064270410416L);
      try
      {
        localRemoteCall.getOutputStream().writeObject(paramString);
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling arguments", localIOException);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (DatabaseException localDatabaseException)
    {
      throw localDatabaseException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
  /**
   * Sends one String with no result, entry 9; only RemoteException is declared.
   */
  public void f(String paramString)
    throws RemoteException
  {
    try
    {
      if (useNewInvoke)
      {
        this.ref.invoke(this, $method_f_9, new Object[] { paramString }, -6248812728226451556L);
        
        return;
      }
      RemoteCall localRemoteCall = this.ref.newCall(this, operations, 9, -752406064270410416L);
      try
      {
        localRemoteCall.getOutputStream().writeObject(paramString);
      }
      catch (IOException localIOException)
      {
        throw new MarshalException("error marshalling arguments", localIOException);
      }
      this.ref.invoke(localRemoteCall);
      this.ref.done(localRemoteCall);
    }
    catch (RuntimeException localRuntimeException)
    {
      throw localRuntimeException;
    }
    catch (RemoteException localRemoteException)
    {
      throw localRemoteException;
    }
    catch (Exception localException)
    {
      throw new UnexpectedException("undeclared checked exception", localException);
    }
  }
  
}
