/*
 * Forwards calls made on the A_1735 interface to a remote object through the RemoteRef held in the
 * inherited field ref. Class loading runs the static initializer once. It sets useNewInvoke and
 * stores one reflected Method per interface method, and instances only read these static values
 * afterwards. On the hash-based branch a method passes its Method, its arguments boxed into an
 * Object[] and its own long to ref.invoke. On the operation-number branch it opens a RemoteCall
 * for its operations index, writes the arguments, invokes, reads the result and calls done. Both
 * branches sort failures through one shared chain of catches.
 */
package com.daldalix.rmi.a;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.rmi.api.A_1735;
import com.daldalix.rmi.api.A_1739;
import com.daldalix.rmi.api.A_1741;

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

/**
 * This is a client-side proxy for A_1735: each method forwards its call over the RemoteRef and
 * returns, or rethrows, what the server sends back. It chooses between two wire protocols once, in
 * the static initializer, and every method follows that choice.
 */
public final class A_1771_Stub
    extends RemoteStub
    implements A_1735, Remote
{
    /**
     * Each entry's position is the operation number passed to newCall, 0 through 26, and the
     * receiving side dispatches on that number. Inserting, removing or reordering entries changes
     * which remote method a call reaches, so every newCall index and the server must change with
     * it.
     */
    private static final Operation[] operations = {
	new Operation("java.lang.String a()"),
	new Operation("void a(int)"),
	new Operation("java.lang.Object a(com.daldalix.a.b.A_1676, java.lang.Object[])[]"),
	new Operation("java.lang.Object a(java.lang.String)[]"),
	new Operation("java.lang.Object a(java.lang.String, int)"),
	new Operation("void a(boolean)"),
	new Operation("com.daldalix.rmi.b.A_1739 b()"),
	new Operation("void b(int)"),
	new Operation("void b(java.lang.String)"),
	new Operation("java.lang.Object b(java.lang.String, int)"),
	new Operation("java.lang.Object c()"),
	new Operation("com.daldalix.rmi.b.A_1741 c(java.lang.String)"),
	new Operation("java.lang.Object c(java.lang.String, int)"),
	new Operation("int d()"),
	new Operation("java.lang.Object d(java.lang.String, int)"),
	new Operation("void e()"),
	new Operation("java.lang.Object e(java.lang.String, int)"),
	new Operation("java.lang.String f()"),
	new Operation("java.lang.Object f(java.lang.String, int)"),
	new Operation("com.daldalix.rmi.b.A_1735 g()"),
	new Operation("boolean h()"),
	new Operation("void i()"),
	new Operation("java.lang.Object j()"),
	new Operation("int k()"),
	new Operation("void l()"),
	new Operation("java.lang.String m()"),
	new Operation("com.daldalix.rmi.b.A_1735 n()")
    };
    
    /**
     * This is sent with every operation-number call, and the receiving side checks it against its
     * own value for the interface. It must change whenever the operations table changes, and on
     * both sides at once.
     */
    private static final long interfaceHash = -2684581253211051161L;
    
    /**
     * The stub is serialized when it is passed between JVMs, and both sides must agree on this
     * value to read it back.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Every method reads this to pick its branch, and only the static initializer writes it. It
     * ends true when RemoteRef offers invoke(Remote, Method, Object[], long) and all 27 interface
     * lookups succeed, and false otherwise.
     */
    private static boolean useNewInvoke;
    /**
     * The numeric suffix of each field equals the operations index used by the method that passes
     * this field to ref.invoke, so entry k of the table and the field ending in k describe the
     * same interface method. The lookup itself uses only the short name given to getMethod, never
     * the words inside the field name.
     */
    private static java.lang.reflect.Method $method_getCatalogName_0;
    private static java.lang.reflect.Method $method_setQueryTimeout_1;
    private static java.lang.reflect.Method $method_executeBatch_2;
    private static java.lang.reflect.Method $method_fetchBatch_3;
    private static java.lang.reflect.Method $method_getStringValue_4;
    private static java.lang.reflect.Method $method_setAutoCommit_5;
    private static java.lang.reflect.Method $method_getRowOperations_6;
    private static java.lang.reflect.Method $method_setIsolationLevel_7;
    private static java.lang.reflect.Method $method_setCursorName_8;
    private static java.lang.reflect.Method $method_getLongValue_9;
    private static java.lang.reflect.Method $method_getResultValue_10;
    private static java.lang.reflect.Method $method_prepareStatement_11;
    private static java.lang.reflect.Method $method_getBytesValue_12;
    private static java.lang.reflect.Method $method_getWarningCount_13;
    private static java.lang.reflect.Method $method_getDoubleValue_14;
    private static java.lang.reflect.Method $method_close_15;
    private static java.lang.reflect.Method $method_getDateValue_16;
    private static java.lang.reflect.Method $method_getSchemaName_17;
    private static java.lang.reflect.Method $method_getBooleanValue_18;
    private static java.lang.reflect.Method $method_getChild_19;
    private static java.lang.reflect.Method $method_hasMoreRows_20;
    private static java.lang.reflect.Method $method_commit_21;
    private static java.lang.reflect.Method $method_getCurrentRow_22;
    private static java.lang.reflect.Method $method_getUpdateCount_23;
    private static java.lang.reflect.Method $method_rollback_24;
    private static java.lang.reflect.Method $method_getUserName_25;
    private static java.lang.reflect.Method $method_getParent_26;

    /**
     * These are filled lazily by the ternaries in the static initializer, so each class is looked
     * up by name once and then reused.
     */
    static Class remoteRefClass; // class java.rmi.server.RemoteRef
    static Class remoteClass; // class java.rmi.Remote
    static Class methodClass; // class java.lang.reflect.Method
    static Class objectArrayClass; // class [Ljava.lang.Object;
    static Class remoteStatementClass; // class com.daldalix.rmi.api.A_1735
    /**
     * The static initializer fills this from the name
     * com.daldalix.database.general.QualifiedIdentifier, which is the first parameter type of
     * a(QualifiedIdentifier, Object[]) further down.
     */
    static Class objectIdentifierClass; // class com.daldalix.a.b.A_1676
    static Class stringClass; // class java.lang.String
    
    // Uses the hash-based RemoteRef.invoke protocol when the runtime provides it,
    // otherwise falls back to the operation-number protocol.
    static {
	// Each Method below is resolved by name and parameter types from the interface; it must match
	// that interface's declared signature or the lookup throws NoSuchMethodException.
	try {
	    (remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod
		("invoke",
		 remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")),
		 methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")),
		 objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")),
		 long.class);
	    // The flag is set before the lookups below, so it stays true only if every one of them
	    // succeeds. A NoSuchMethodException from any lookup lands in the catch and switches every
	    // method back to the operation-number protocol, not only the one whose lookup failed.
	    useNewInvoke = true;
	    // getMethod searches the interface's public methods, inherited ones included, by exact
	    // name and parameter list. With no parameter types given, this lookup matches only the
	    // no-argument overload among the several methods named a.
	    $method_getCatalogName_0 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("a");
	    $method_setQueryTimeout_1 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("a",
		 int.class);
	    // The overloads of a differ only in their parameter types, so this list must be exactly
	    // (QualifiedIdentifier, Object[]) to bind the two-argument form, whose reply is cast to
	    // Object[] in that method.
	    $method_executeBatch_2 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("a",
		 objectIdentifierClass != null ? objectIdentifierClass : (objectIdentifierClass = classForName("com.daldalix.database.general.QualifiedIdentifier")),
		 objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")));
	    // a(String), b(String) and c(String) share one parameter list and are told apart only by
	    // the name passed here, so swapping two names would pair a method with another method's
	    // hash.
	    $method_fetchBatch_3 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("a",
		 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
	    // a, b, c, d, e and f each get a (String, int) lookup. These six differ only in the name,
	    // and each resulting Method is sent together with its own hash by the matching instance
	    // method.
	    $method_getStringValue_4 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("a",
		 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
		 int.class);
	    // Primitive parameters are matched with boolean.class and int.class, because getMethod
	    // compares against the declared types. Passing Boolean.class or Integer.class instead
	    // would throw NoSuchMethodException.
	    $method_setAutoCommit_5 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("a",
		 boolean.class);
	    $method_getRowOperations_6 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("b");
	    $method_setIsolationLevel_7 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("b",
		 int.class);
	    $method_setCursorName_8 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("b",
		 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
	    $method_getLongValue_9 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("b",
		 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
		 int.class);
	    $method_getResultValue_10 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("c");
	    $method_prepareStatement_11 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("c",
		 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
	    $method_getBytesValue_12 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("c",
		 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
		 int.class);
	    $method_getWarningCount_13 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("d");
	    $method_getDoubleValue_14 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("d",
		 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
		 int.class);
	    $method_close_15 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("e");
	    $method_getDateValue_16 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("e",
		 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
		 int.class);
	    $method_getSchemaName_17 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("f");
	    $method_getBooleanValue_18 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("f",
		 stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")),
		 int.class);
	    // From g through n, each name is looked up with no parameter types, matching the
	    // no-argument methods g() to n() below.
	    $method_getChild_19 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("g");
	    $method_hasMoreRows_20 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("h");
	    $method_commit_21 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("i");
	    $method_getCurrentRow_22 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("j");
	    $method_getUpdateCount_23 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("k");
	    $method_rollback_24 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("l");
	    $method_getUserName_25 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("m");
	    $method_getParent_26 = (remoteStatementClass != null ? remoteStatementClass : (remoteStatementClass = classForName("com.daldalix.rmi.api.A_1735"))).getMethod
		("n");
	} catch (NoSuchMethodException $ex) {
	    // Lookups that ran before the failure leave their fields set and the rest stay null. This
	    // does not matter, because every method tests useNewInvoke first and then uses only the
	    // operations table and interfaceHash.
	    useNewInvoke = false;
	}
    }
    
    /**
     * This leaves ref unset; a ref comes only from the other constructor or from deserializing the
     * stub.
     */
    public A_1771_Stub() {}
    
    /**
     * The given RemoteRef carries every call this stub makes.
     */
    public A_1771_Stub(RemoteRef ref) {
	// RemoteStub keeps the reference in the inherited field ref, which every method below reads
	// for newCall, invoke and done. With a null ref, the first call fails with a
	// NullPointerException that passes out through the RuntimeException catch.
	super(ref);
    }
    
    public String a()
	throws DatabaseException, RemoteException {
	// The outer try spans both branches, so exceptions from the hash path and from the
	// operation-number path are sorted by the same catches below.
	try {
	    // a() takes no arguments. The hash path therefore passes null as the argument array, and
	    // the operation-number path writes nothing before invoking entry 0, the no-argument form
	    // that returns String.
	    if (useNewInvoke) {
		// The long literal names this method in the hash-based protocol and must equal the value
		// the server holds for the same method. Every method here has its own value, so copying
		// one into another method sends the call to the wrong target or makes it fail.
		return (String) ref.invoke
				  (this, $method_getCatalogName_0, null, 7815259206082512052L);
	    }
	    // For the operation-number path, this opens a call for entry 0, sends it, and then reads
	    // the reply from the same call.
	    RemoteCall $call = ref.newCall(this, operations, 0,
					   interfaceHash);
	    // invoke sends the call and waits for the reply. If the server method threw,
	    // RemoteRef.invoke rethrows that exception from here, before the try and its finally are
	    // entered, so done runs only after a normal reply.
	    ref.invoke($call);
	    try {
		// A null reply is returned as null. A reply of any other non-String type raises
		// ClassCastException after done has run, and it leaves through the RuntimeException catch.
		return (String) $call.getInputStream().readObject();
	    } catch (IOException e) {
		// IOException and ClassNotFoundException both become UnmarshalException. A damaged reply,
		// or one whose class this JVM cannot load, therefore reaches the caller as a
		// RemoteException.
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		// done sits in finally so the call is released whether reading the result succeeds or
		// throws.
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    // RuntimeExceptions and RemoteExceptions leave unchanged, including the MarshalException
	    // and UnmarshalException built above. These catches must stay ahead of the catch for
	    // Exception, or those failures would be wrapped again.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    // This catch sits ahead of the catch for Exception, so a DatabaseException thrown by the
	    // server keeps its own type instead of turning into UnexpectedException.
	    throw dbe;
	} catch (Exception e) {
	    // Only checked exceptions that this method does not declare reach this catch.
	    // UnexpectedException is itself a RemoteException, so callers still see only the declared
	    // types.
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    /**
     * Operations entry 1 is void a(int). For a(30), the operation-number path writes the int 30 as
     * four bytes, and the hash path sends a one-element array holding Integer 30.
     */
    public void a(int i)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// The hash-based path boxes the int, and the RemoteRef marshals the Object array in the
		// order given.
		ref.invoke(this, $method_setQueryTimeout_1,
			   new Object[] { new Integer(i) }, 5435964848105379402L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 1,
					       interfaceHash);
		// Writing the argument sits in its own try. A failure here becomes MarshalException before
		// invoke is reached, so neither invoke nor done runs for that call.
		try {
		    // The int travels as four raw bytes, not as an object, and the receiving side must
		    // read it with readInt at the same position.
		    $call.getOutputStream().writeInt(i);
		} catch (IOException e) {
		    throw new MarshalException
			      ("error marshalling arguments", e);
		}
		ref.invoke($call);
		// There is no result to read, so done follows invoke straight away to release the call.
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    /**
     * Entry 2 takes an identifier and an Object[] and returns Object[]. Its parameter order on the
     * wire must match the Method looked up with (QualifiedIdentifier, Object[]).
     */
    public Object[] a(QualifiedIdentifier objectidentifier,
		      Object[] objects)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// The objects array is wrapped as the second element of a new two-element array, not
		// spread into the argument list, so the server receives exactly two arguments whatever the
		// length of objects.
		return (Object[])
		    ref.invoke(this, $method_executeBatch_2, new Object[]
							     { objectidentifier, objects },
			       -405013297773186785L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 2,
					   interfaceHash);
	    try {
		// Both writes go to the same stream of this one call, so the server reads the identifier
		// first and the array second.
		ObjectOutput $stream = $call.getOutputStream();
		// Both arguments go through writeObject, so each must be Serializable or null. Otherwise
		// the IOException here surfaces as a MarshalException.
		$stream.writeObject(objectidentifier);
		// The array is written as a single object, so each of its elements must be serializable as
		// well. A null array reaches the server as null in the second position.
		$stream.writeObject(objects);
	    } catch (IOException e) {
		throw new MarshalException
			  ("error marshalling arguments", e);
	    }
	    ref.invoke($call);
	    try {
		// The reply is cast to Object[] inside the try, so a reply of another type fails with
		// ClassCastException after the finally has called done.
		return (Object[]) $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    /**
     * a(String) shares its String parameter with b(String) and c(String) but returns Object[]. On
     * the operation-number path only index 3 tells it apart on the wire.
     */
    public Object[] a(String string)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		return (Object[])
		    ref.invoke(this, $method_fetchBatch_3, new Object[]
							       { string }, -8299810942100525133L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 3,
					   interfaceHash);
	    try {
		// writeObject accepts a null String and writes a null reference, so a call with null still
		// goes out and the server receives null.
		$call.getOutputStream().writeObject(string);
	    } catch (IOException e) {
		throw new MarshalException
			  ("error marshalling arguments", e);
	    }
	    ref.invoke($call);
	    try {
		return (Object[]) $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public Object a(String string, int i)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// For a("x", 5), the hash path sends the array { "x", Integer 5 }. The elements must
		// follow the parameter order of the Method sent with them.
		return ref.invoke(this, $method_getStringValue_4, new Object[]
								      { string, new Integer(i) },
				  8229556519220281326L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 4,
					   interfaceHash);
	    try {
		ObjectOutput $stream = $call.getOutputStream();
		$stream.writeObject(string);
		// Arguments go out in parameter order, the String as an object and then the int as raw
		// bytes. The server reads them back in that same order, so swapping these two writes
		// garbles the call.
		$stream.writeInt(i);
	    } catch (IOException e) {
		throw new MarshalException
			  ("error marshalling arguments", e);
	    }
	    ref.invoke($call);
	    try {
		// The reply is returned as a plain Object with no cast, so whatever deserialized value the
		// server sends, null included, reaches the caller as it is.
		return $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public void a(boolean b)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// The boolean is boxed into a one-element array, so a(true) delivers Boolean true to the
		// server on this path.
		ref.invoke(this, $method_setAutoCommit_5, new Object[]
							      { new Boolean(b) }, 1085088657110766112L);
	    } else {
		// Entry 5 differs from a(int) only in its argument writer: writeBoolean here against
		// writeInt there. The server must read this position with readBoolean.
		RemoteCall $call = ref.newCall(this, operations, 5,
					       interfaceHash);
		try {
		    // The boolean travels as a single raw value, not as an object.
		    $call.getOutputStream().writeBoolean(b);
		} catch (IOException e) {
		    throw new MarshalException
			      ("error marshalling arguments", e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public A_1739 b()
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// The result is cast to the interface type, so whatever the server returns must implement
		// A_1739 or a ClassCastException results.
		return (A_1739)
		    ref.invoke(this, $method_getRowOperations_6, null,
			       2853204853013702045L);
	    }
	    // Entry 6 carries no arguments, so nothing is written to the output stream before invoke.
	    RemoteCall $call = ref.newCall(this, operations, 6,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		// The operation-number path applies the same A_1739 cast as the hash path, so both
		// protocols fail the same way when the reply is of another type.
		return (A_1739)
		    $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    /**
     * b(int) declares only RemoteException, so unlike its neighbours it has no DatabaseException
     * catch. Entry 7 uses the same four-byte int encoding as entry 1.
     */
    public void b(int i) throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_setIsolationLevel_7, new Object[]
							      { new Integer(i) }, -8407118526412577318L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 7,
					       interfaceHash);
		try {
		    $call.getOutputStream().writeInt(i);
		} catch (IOException e) {
		    throw new MarshalException
			      ("error marshalling arguments", e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    // b(int) does not declare DatabaseException, so a DatabaseException thrown by the server
	    // reaches this catch and arrives wrapped in UnexpectedException.
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public void b(String string)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// The value returned by ref.invoke is not used, as in every void method here. A normal
		// return from invoke is the whole result.
		ref.invoke(this, $method_setCursorName_8, new Object[]
							      { string }, 8221659633230595679L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 8,
					       interfaceHash);
		try {
		    // Entry 8 is void b(String). After this write, invoke and done run one after the
		    // other, with no input stream read in between.
		    $call.getOutputStream().writeObject(string);
		} catch (IOException e) {
		    throw new MarshalException
			      ("error marshalling arguments", e);
		}
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public Object b(String string, int i)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// For b("id", 2) the array is { "id", Integer 2 }. Only the Method, this hash and index 9
		// below set it apart from a(String, int).
		return ref.invoke(this, $method_getLongValue_9, new Object[]
								    { string, new Integer(i) },
				  -4146119861412273461L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 9,
					   interfaceHash);
	    try {
		ObjectOutput $stream = $call.getOutputStream();
		$stream.writeObject(string);
		$stream.writeInt(i);
	    } catch (IOException e) {
		throw new MarshalException
			  ("error marshalling arguments", e);
	    }
	    ref.invoke($call);
	    try {
		return $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public Object c()
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// Entry 10 takes no arguments and returns Object. It passes null for the argument array
		// and returns the reply without a cast, as j() does.
		return ref.invoke(this, $method_getResultValue_10, null,
				  2389434596351702119L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 10,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		return $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public A_1741 c(String string)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// Index 11 and this hash both select c(String), and the reply is cast to A_1741 on either
		// path.
		return (A_1741)
		    ref.invoke(this, $method_prepareStatement_11,
			       new Object[] { string }, 2507589172691227010L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 11,
					   interfaceHash);
	    try {
		$call.getOutputStream().writeObject(string);
	    } catch (IOException e) {
		throw new MarshalException
			  ("error marshalling arguments", e);
	    }
	    ref.invoke($call);
	    try {
		return (A_1741)
		    $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public Object c(String string, int i)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		return ref.invoke(this, $method_getBytesValue_12, new Object[]
								      { string, new Integer(i) },
				  4020884173671603783L);
	    }
	    // Entry 12 writes the same String-then-int sequence as entries 4, 9, 14, 16 and 18. Only
	    // the operation index tells these six calls apart on this path.
	    RemoteCall $call = ref.newCall(this, operations, 12,
					   interfaceHash);
	    try {
		ObjectOutput $stream = $call.getOutputStream();
		$stream.writeObject(string);
		$stream.writeInt(i);
	    } catch (IOException e) {
		throw new MarshalException
			  ("error marshalling arguments", e);
	    }
	    ref.invoke($call);
	    try {
		return $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    /**
     * A missing class becomes NoClassDefFoundError, an unchecked Error, so the static initializer
     * can call this without declaring anything. That Error is not caught by the
     * NoSuchMethodException handler, so a missing class stops this class from loading instead of
     * selecting the operation-number protocol.
     */
    static Class classForName(String string) {
	try {
	    // Class.forName with a single argument resolves through the class loader that defined this
	    // stub, so the interface and parameter classes must be visible to that loader.
	    return Class.forName(string);
	} catch (ClassNotFoundException classnotfoundexception) {
	    // Only the message of the ClassNotFoundException is carried over into the Error. The
	    // exception itself is not attached as a cause.
	    throw new NoClassDefFoundError
		      (classnotfoundexception.getMessage());
	}
    }
    
    public int d()
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// In the hash-based protocol the int result comes back boxed as an Integer and is unboxed
		// here.
		return ((Integer)
			ref.invoke(this, $method_getWarningCount_13, null,
				   -2963579620893709504L)).intValue();
	    }
	    // Entry 13 is int d(). For a server result of 4, this path reads four raw bytes back as 4,
	    // while the hash path unboxes Integer 4.
	    RemoteCall $call = ref.newCall(this, operations, 13,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		// The int result is read raw, so no ClassNotFoundException can arise and only IOException
		// is caught.
		return $call.getInputStream().readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public Object d(String string, int i)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// Index 14 below and this hash must both name the same server method, d with a String and
		// an int.
		return ref.invoke(this, $method_getDoubleValue_14, new Object[]
								       { string, new Integer(i) },
				  242624105816540425L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 14,
					   interfaceHash);
	    try {
		ObjectOutput $stream = $call.getOutputStream();
		$stream.writeObject(string);
		$stream.writeInt(i);
	    } catch (IOException e) {
		throw new MarshalException
			  ("error marshalling arguments", e);
	    }
	    ref.invoke($call);
	    try {
		return $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public void e() throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// The hash path sends null for the argument array because e() takes no arguments, and the
		// value returned by ref.invoke is discarded.
		ref.invoke(this, $method_close_15, null,
			   5979491325170128419L);
	    } else {
		// This call takes no arguments and returns no result, so the only outcome is normal return
		// or an exception.
		RemoteCall $call = ref.newCall(this, operations, 15,
					       interfaceHash);
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public Object e(String string, int i)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		return ref.invoke(this, $method_getDateValue_16, new Object[]
								     { string, new Integer(i) },
				  -3329481951598912097L);
	    }
	    // Entry 16 is e(String, int). For e("c", 1), "c" is written as an object and then 1 as
	    // four bytes.
	    RemoteCall $call = ref.newCall(this, operations, 16,
					   interfaceHash);
	    try {
		ObjectOutput $stream = $call.getOutputStream();
		$stream.writeObject(string);
		$stream.writeInt(i);
	    } catch (IOException e) {
		throw new MarshalException
			  ("error marshalling arguments", e);
	    }
	    ref.invoke($call);
	    try {
		return $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public String f()
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// f() has the same shape as a(): no arguments and a String result, using its own hash here
		// and entry 17 below in place of entry 0.
		return (String) ref.invoke
				  (this, $method_getSchemaName_17, null, -4315111223254476447L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 17,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		return (String) $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public Object f(String string, int i)
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		return ref.invoke(this, $method_getBooleanValue_18,
				  new Object[] { string, new Integer(i) }, 2501061478743084333L);
	    }
	    // Entry 18 is the last of the six (String, int) operations. Like the others, it returns
	    // the deserialized reply with no cast.
	    RemoteCall $call = ref.newCall(this, operations, 18,
					   interfaceHash);
	    try {
		ObjectOutput $stream = $call.getOutputStream();
		$stream.writeObject(string);
		$stream.writeInt(i);
	    } catch (IOException e) {
		throw new MarshalException
			  ("error marshalling arguments", e);
	    }
	    ref.invoke($call);
	    try {
		return $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public A_1735 g()
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// g() returns the same interface type this stub implements, and both paths cast the reply
		// to A_1735 before returning it.
		return (A_1735)
		    ref.invoke(this, $method_getChild_19, null, -1139555280894456179L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 19,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		return (A_1735)
		    $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public boolean h()
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// In the hash-based protocol the boolean result comes back boxed as a Boolean and is
		// unboxed here.
		return ((Boolean)
			ref.invoke(this, $method_hasMoreRows_20, null, 2377789048663767655L)).booleanValue();
	    }
	    // Entry 20 is boolean h(). For a reply of true, readBoolean reads the single raw byte back
	    // as true.
	    RemoteCall $call = ref.newCall(this, operations, 20,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		// The boolean result is read raw, so only IOException is caught here.
		return $call.getInputStream().readBoolean();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public void i() throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// i() sends no arguments and reads no result, so any failure on the server can reach the
		// caller only as an exception rethrown by ref.invoke.
		ref.invoke(this, $method_commit_21, null, -6847271684770706211L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 21,
					       interfaceHash);
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public Object j()
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// j() returns whatever object the server sends, null included, with no cast on either
		// path.
		return ref.invoke(this, $method_getCurrentRow_22, null, 3045562132706675975L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 22,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		return $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    /**
     * Like b(int), k() declares only RemoteException. Its int result is read the same way as in
     * d(), here from entry 23.
     */
    public int k() throws RemoteException {
	try {
	    if (useNewInvoke) {
		// A reply of Integer 7 unboxes to 7. This cast relies on the server returning an Integer
		// for this Method.
		return ((Integer)
			ref.invoke(this, $method_getUpdateCount_23, null,
				   -7601459442743140420L)).intValue();
	    }
	    RemoteCall $call = ref.newCall(this, operations, 23,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		return $call.getInputStream().readInt();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    // k() does not declare DatabaseException, so a DatabaseException thrown by the server
	    // reaches this catch and arrives wrapped in UnexpectedException.
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public void l() throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// Entry 24, l(), has no arguments and no result, so the operation-number path is newCall,
		// invoke and done with nothing in between.
		ref.invoke(this, $method_rollback_24, null, 463758435516150541L);
	    } else {
		RemoteCall $call = ref.newCall(this, operations, 24,
					       interfaceHash);
		ref.invoke($call);
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public String m()
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// m() returns a String from entry 25, read and cast the same way as in a() and f().
		return (String) ref.invoke
				  (this, $method_getUserName_25, null, 7338140687006547260L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 25,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		return (String) $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
    
    public A_1735 n()
	throws DatabaseException, RemoteException {
	try {
	    if (useNewInvoke) {
		// n() uses the last table entry, index 26, which is operations.length minus one. A new
		// operation appended to the table would take index 27 and need its own Method field,
		// lookup and hash.
		return (A_1735)
		    ref.invoke(this, $method_getParent_26, null, 3938326270526895136L);
	    }
	    RemoteCall $call = ref.newCall(this, operations, 26,
					   interfaceHash);
	    ref.invoke($call);
	    try {
		// As in g(), the reply is cast to A_1735 after deserialization. The finally releases the
		// call even when that cast fails.
		return (A_1735)
		    $call.getInputStream().readObject();
	    } catch (IOException e) {
		throw new UnmarshalException
			  ("error unmarshalling return", e);
	    } catch (ClassNotFoundException ex) {
		throw new UnmarshalException
			  ("error unmarshalling return", ex);
	    } finally {
		ref.done($call);
	    }
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (DatabaseException dbe) {
	    throw dbe;
	} catch (Exception e) {
	    throw new UnexpectedException
		      ("undeclared checked exception", e);
	}
    }
}
