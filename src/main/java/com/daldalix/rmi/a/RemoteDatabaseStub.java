/*
 * Client-side RMI proxy for the A_1745 remote interface. Each public method forwards its arguments
 * to the remote object through the inherited RemoteRef and casts the reply back to its declared
 * type. The static initializer runs once and picks a call path for all methods: the single
 * reflective RemoteRef.invoke when it exists, or otherwise a RemoteCall opened by operation index
 * and interface hash, with hand-written marshalling and a final done. Every method filters
 * exceptions the same way, so callers see only declared types or UnexpectedException.
 */
package com.daldalix.rmi.a;

import com.daldalix.common.exception.DatabaseException;
import com.daldalix.rmi.api.A_1745;
import com.daldalix.rmi.api.RemoteDatabaseManager;
import com.daldalix.rmi.api.RemoteRowOperations;
import com.daldalix.rmi.api.RemoteSessionSetup;
import com.daldalix.rmi.api.RemoteStatement;
import com.daldalix.rmi.interfaces.RemoteXAResource;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Properties;

public final class RemoteDatabaseStub
    extends RemoteStub
    implements A_1745, Remote
{
    /**
     * Used only on the older call path. A method's position here is the operation number passed to
     * newCall, so b() uses 4 and a(boolean) uses 3. Reordering or inserting entries shifts every
     * later index to a different remote operation.
     */
    private static final Operation[] operations = {
	new Operation("java.lang.String a()"),
	new Operation("boolean a(java.lang.String, java.lang.String)"),
	new Operation("com.daldalix.rmi.b.A_1735 a(java.lang.String, java.util.Properties)"),
	new Operation("void a(boolean)"),
	new Operation("com.daldalix.rmi.b.A_1742 b()"),
	new Operation("com.daldalix.rmi.b.A_1747 b(java.lang.String, java.lang.String)"),
	new Operation("com.daldalix.rmi.b.a c()"),
	new Operation("com.daldalix.rmi.b.A_1739 d()"),
	new Operation("int e()")
    };
    
    /**
     * Identifies the whole interface on the older path. A dispatcher like the skeleton in this
     * package rejects a call whose value differs from its own.
     */
    private static final long interfaceHash = -6056358829752496626L;
    private static final long serialVersionUID = 2L;
    /**
     * Set once by the static initializer and read by every method to choose between the reflective
     * invoke path and the RemoteCall path. It ends up false if any lookup in the initializer
     * failed.
     */
    private static boolean useNewInvoke;
    /**
     * Reflective handles for the A_1745 methods, used only while useNewInvoke is true. The number
     * at the end of each name matches the method's index in operations.
     */
    private static java.lang.reflect.Method $method_a_0;
    private static java.lang.reflect.Method $method_a_1;
    private static java.lang.reflect.Method $method_a_2;
    private static java.lang.reflect.Method $method_a_3;
    private static java.lang.reflect.Method $method_b_4;
    private static java.lang.reflect.Method $method_b_5;
    private static java.lang.reflect.Method $method_c_6;
    private static java.lang.reflect.Method $method_d_7;
    private static java.lang.reflect.Method $method_e_8;
    
    // fields for non-primitive class types
    
    static Class class$java$rmi$server$RemoteRef;
    /**
     * Class caches used by the static initializer. Each expression checks the field and calls
     * class$ only while the field is still null, so repeated names such as String are loaded once.
     */
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class class$ObjectArray;
    static Class class$com$daldalix$rmi$b$A_1745;
    static Class class$java$lang$String;
    static Class class$java$util$Properties;
    
    static {
	// The first getMethod only probes whether RemoteRef declares the four-argument invoke. The
	// flag is set true before the A_1745 lookups, so a NoSuchMethodException from the probe or
	// from any later getMethod lands in the catch and resets it.
	try {
	    Class c = (class$java$rmi$server$RemoteRef != null) ? class$java$rmi$server$RemoteRef : (class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef"));
	    c.getMethod("invoke", new Class[] {
		(class$java$rmi$Remote != null) ? class$java$rmi$Remote : (class$java$rmi$Remote = class$("java.rmi.Remote")),
		(class$java$lang$reflect$Method != null) ? class$java$lang$reflect$Method : (class$java$lang$reflect$Method = class$("java.lang.reflect.Method")),
		(class$ObjectArray != null) ? class$ObjectArray : (class$ObjectArray = class$("[Ljava.lang.Object;")),
		Long.TYPE
	    });
	    useNewInvoke = true;
	    $method_a_1 = ((class$com$daldalix$rmi$b$A_1745 != null) ? class$com$daldalix$rmi$b$A_1745 : (class$com$daldalix$rmi$b$A_1745 = class$("com.daldalix.rmi.api.A_1745"))).getMethod("a", new Class[] {
		(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")),
		(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
	    });
	    $method_b_5 = ((class$com$daldalix$rmi$b$A_1745 != null) ? class$com$daldalix$rmi$b$A_1745 : (class$com$daldalix$rmi$b$A_1745 = class$("com.daldalix.rmi.api.A_1745"))).getMethod("b", new Class[] {
		(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")),
		(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))
	    });
	    $method_a_0 = ((class$com$daldalix$rmi$b$A_1745 != null) ? class$com$daldalix$rmi$b$A_1745 : (class$com$daldalix$rmi$b$A_1745 = class$("com.daldalix.rmi.api.A_1745"))).getMethod("a", new Class[] {});
	    $method_e_8 = ((class$com$daldalix$rmi$b$A_1745 != null) ? class$com$daldalix$rmi$b$A_1745 : (class$com$daldalix$rmi$b$A_1745 = class$("com.daldalix.rmi.api.A_1745"))).getMethod("e", new Class[] {});
	    $method_b_4 = ((class$com$daldalix$rmi$b$A_1745 != null) ? class$com$daldalix$rmi$b$A_1745 : (class$com$daldalix$rmi$b$A_1745 = class$("com.daldalix.rmi.api.A_1745"))).getMethod("b", new Class[] {});
	    $method_d_7 = ((class$com$daldalix$rmi$b$A_1745 != null) ? class$com$daldalix$rmi$b$A_1745 : (class$com$daldalix$rmi$b$A_1745 = class$("com.daldalix.rmi.api.A_1745"))).getMethod("d", new Class[] {});
	    $method_c_6 = ((class$com$daldalix$rmi$b$A_1745 != null) ? class$com$daldalix$rmi$b$A_1745 : (class$com$daldalix$rmi$b$A_1745 = class$("com.daldalix.rmi.api.A_1745"))).getMethod("c", new Class[] {});
	    $method_a_2 = ((class$com$daldalix$rmi$b$A_1745 != null) ? class$com$daldalix$rmi$b$A_1745 : (class$com$daldalix$rmi$b$A_1745 = class$("com.daldalix.rmi.api.A_1745"))).getMethod("a", new Class[] {
		(class$java$lang$String != null) ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String")),
		(class$java$util$Properties != null) ? class$java$util$Properties : (class$java$util$Properties = class$("java.util.Properties"))
	    });
	    $method_a_3 = ((class$com$daldalix$rmi$b$A_1745 != null) ? class$com$daldalix$rmi$b$A_1745 : (class$com$daldalix$rmi$b$A_1745 = class$("com.daldalix.rmi.api.A_1745"))).getMethod("a", new Class[] {
		Boolean.TYPE
	    });
	} catch (NoSuchMethodException e) {
	    // This fallback also covers a missing A_1745 method. Method fields that were already
	    // filled stay set but are never read while the flag is false.
	    useNewInvoke = false;
	}
    }
    
    /**
     * Creates a stub with no remote reference. The methods below all dereference ref, so one must
     * be in place before any call.
     */
    public RemoteDatabaseStub() {
	super();
    }
    
    /**
     * @param ref the remote reference
     */
    public RemoteDatabaseStub(RemoteRef ref) {
	// Binds the stub to the given reference; every method below forwards through this inherited
	// ref.
	super(ref);
    }

    /**
     * On the reflective path the reply arrives already unmarshalled. On the older path it is read
     * as one object from the call's input stream and cast to String.
     */
    public String a()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		// null stands for the empty argument list of this no-parameter method. The long is the
		// per-method hash that names the operation to the remote side.
		Object $result = ref.invoke(this, $method_a_0, null, 7815259206082512052L);
		return ((String) $result);
	    }
	    // Operation 0 is the first entry of operations, the no-argument String method.
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 0, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return ((String) $result);
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		// done runs in finally so the call is released even when reading or casting the result
		// fails.
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends both strings and returns the remote boolean. The reflective path receives it boxed as
     * a Boolean, while the older path reads a primitive boolean from the stream.
     */
    public boolean a(String first, String second)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_a_1, new Object[] {first, second}, -4879515605960110959L);
		return ((Boolean) $result).booleanValue();
	    }
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 1, interfaceHash);
	    try {
		// Arguments are written in declaration order, first then second, and must be read back in
		// that order.
		ObjectOutput out = call.getOutputStream();
		out.writeObject(first);
		out.writeObject(second);
	    } catch (java.io.IOException e) {
		// A write failure is reported as MarshalException, and the invoke below is never reached.
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return in.readBoolean();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends a name and a Properties object and returns the RemoteStatement from the remote side. A
     * remote DatabaseException is rethrown as is, since this method declares it.
     */
    public RemoteStatement a(String name, Properties properties)
	throws DatabaseException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_a_2, new Object[] {name, properties}, 5154702985974134072L);
		return ((RemoteStatement) $result);
	    }
	    // Operation 2 is the (String, Properties) entry of operations.
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 2, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(name);
		out.writeObject(properties);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return ((RemoteStatement) $result);
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Uses operation 4 on the older path: b() is the fifth entry of operations, even though
     * a(boolean) appears after it in this file.
     */
    public RemoteSessionSetup b()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_b_4, null, 1051256927498919901L);
		return ((RemoteSessionSetup) $result);
	    }
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 4, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return ((RemoteSessionSetup) $result);
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Operation 5. Like a(String, String) it writes two strings in order; only the
     * RemoteDatabaseManager result and the declared DatabaseException differ.
     */
    public RemoteDatabaseManager b(String first, String second)
	throws DatabaseException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_b_5, new Object[] {first, second}, -2773408760430288592L);
		return ((RemoteDatabaseManager) $result);
	    }
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 5, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeObject(first);
		out.writeObject(second);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return ((RemoteDatabaseManager) $result);
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Sends one boolean and returns nothing. The reflective path boxes the value as a Boolean for
     * the argument array; the older path writes it as a primitive.
     */
    public void a(boolean readOnly)
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_a_3, new Object[] {new Boolean(readOnly)}, 1085088657110766112L);
		// A void remote method returns no value, so $result is ignored.
		return ;
	    }
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 3, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		out.writeBoolean(readOnly);
	    } catch (java.io.IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    // No result is read for a void method, so done is called directly after invoke rather than
	    // in a finally block.
	    ref.done(call);
	    return;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Operation 6 returns the RemoteXAResource from the remote side, using the same
     * read-and-release pattern as a().
     */
    public RemoteXAResource c()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_c_6, null, -3110146584870492637L);
		return ((RemoteXAResource) $result);
	    }
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 6, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return ((RemoteXAResource) $result);
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Operation 7 works like c(), but it also lets a remote DatabaseException through unchanged.
     */
    public RemoteRowOperations d()
	throws DatabaseException, RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_d_7, null, 7671092198893160437L);
		return ((RemoteRowOperations) $result);
	    }
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 7, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		Object $result = in.readObject();
		return ((RemoteRowOperations) $result);
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Operation 8. The reflective path returns the int boxed as an Integer; the older path reads
     * it with readInt.
     */
    public int e()
	throws RemoteException
    {
	try {
	    if (useNewInvoke) {
		Object $result = ref.invoke(this, $method_e_8, null, 8936740198565239550L);
		return ((Integer) $result).intValue();
	    }
	    RemoteCall call = ref.newCall((RemoteObject) this, operations, 8, interfaceHash);
	    ref.invoke(call);
	    try {
		ObjectInput in = call.getInputStream();
		return in.readInt();
	    } catch (java.io.IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		ref.done(call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Loads a class by name for the caches above. A missing class becomes NoClassDefFoundError,
     * which the NoSuchMethodException catch does not stop, so the static initializer fails and the
     * stub class cannot be used.
     */
    static Class class$(String s) {
	try {
	    return Class.forName(s);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
}
