/*
 * Client-side RMI stub for the remote interface A_1748: each of its seven methods forwards the
 * call over the stub's RemoteRef to the exported object and returns nothing. A static initializer
 * decides once, at class load, which calling style to use. When RemoteRef offers invoke(Remote,
 * Method, Object[], long), each call passes the reflected interface Method, its boxed arguments
 * and a per-method hash. Otherwise it opens a RemoteCall by position in the operations table with
 * the interface hash, writes the arguments itself, then invokes and completes the call. Both
 * styles share one exception mapping.
 */
package com.daldalix.rmi.a;

import com.daldalix.rmi.api.A_1748;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteWriterStub extends RemoteStub
		implements A_1748, Remote {

	public RemoteWriterStub() {
	}

	/**
	 * Binds the stub to the reference that carries every call; the methods below use it through
	 * the protected ref field inherited from RemoteObject.
	 */
	public RemoteWriterStub(RemoteRef remoteref) {
		super(remoteref);
	}

	/**
	 * Takes no arguments, so either style sends only the call identity: the Method with its hash,
	 * or operation 0 with the interface hash.
	 */
	public void a() throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, flushMethod, null, 1204535368672416799L);
			} else {
				RemoteCall remotecall = ref.newCall(this, operations,
						0, interfaceHash);
				// invoke sends the call and reads the reply; done must follow so the reference can
				// clean up or reuse the connection.
				ref.invoke(remotecall);
				ref.done(remotecall);
			}
		} catch (RuntimeException e) {
			// RemoteException is an IOException, so remote failures and MarshalException leave
			// through these two rethrows unchanged; only a checked exception of some other type is
			// wrapped in UnexpectedException.
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void a(int i) throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				// The method-based invoke takes its arguments as an Object[], so the int is boxed
				// here.
				Object args[] = { new Integer(i) };
				ref.invoke(this, writeCharacterMethod, args, 5435964848105379402L);
			} else {
				// Operation number 1 must match the position of "void a(int)" in operations; the
				// legacy path identifies the method only by this index plus interfaceHash.
				RemoteCall remotecall = ref.newCall(this, operations,
						1, interfaceHash);
				try {
					ObjectOutput objectoutput = remotecall.getOutputStream();
					objectoutput.writeInt(i);
				} catch (IOException e) {
					// A failure while writing arguments is reported as MarshalException, a
					// RemoteException, and is raised before invoke is called.
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(remotecall);
				ref.done(remotecall);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void a(String s) throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = { s };
				ref.invoke(this, writeStringMethod, args, -3973623728629768322L);
			} else {
				RemoteCall remotecall = ref.newCall(this, operations,
						2, interfaceHash);
				try {
					ObjectOutput objectoutput = remotecall.getOutputStream();
					objectoutput.writeObject(s);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(remotecall);
				ref.done(remotecall);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void a(String s, int i, int j) throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = { s, new Integer(i), new Integer(j) };
				ref.invoke(this, writeStringRangeMethod, args,
						-5434807932360345452L);
			} else {
				RemoteCall remotecall = ref.newCall(this, operations,
						3, interfaceHash);
				try {
					// Arguments are written in declaration order, the string and then the two
					// ints, and the reading side must take them in the same order.
					ObjectOutput objectoutput = remotecall.getOutputStream();
					objectoutput.writeObject(s);
					objectoutput.writeInt(i);
					objectoutput.writeInt(j);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(remotecall);
				ref.done(remotecall);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void a(char chars[]) throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = { chars };
				ref.invoke(this, writeCharsMethod, args, -5661495108222319759L);
			} else {
				RemoteCall remotecall = ref.newCall(this, operations,
						4, interfaceHash);
				try {
					ObjectOutput objectoutput = remotecall.getOutputStream();
					objectoutput.writeObject(chars);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(remotecall);
				ref.done(remotecall);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void a(char chars[], int i, int j) throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				Object args[] = { chars, new Integer(i), new Integer(j) };
				ref.invoke(this, writeCharsRangeMethod, args, -1994338935794055820L);
			} else {
				RemoteCall remotecall = ref.newCall(this, operations,
						5, interfaceHash);
				try {
					ObjectOutput objectoutput = remotecall.getOutputStream();
					objectoutput.writeObject(chars);
					objectoutput.writeInt(i);
					objectoutput.writeInt(j);
				} catch (IOException e) {
					throw new MarshalException("error marshalling arguments", e);
				}
				ref.invoke(remotecall);
				ref.done(remotecall);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	public void b() throws IOException, RemoteException {
		try {
			if (useNewInvoke) {
				ref.invoke(this, closeMethod, null, 4559060229064507694L);
			} else {
				RemoteCall remotecall = ref.newCall(this, operations,
						6, interfaceHash);
				ref.invoke(remotecall);
				ref.done(remotecall);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError, an unchecked error, so it can be
	 * called inside the initializer's expressions; a missing class then fails class
	 * initialization.
	 */
	static Class loadClass(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

	/**
	 * Set once in the static initializer: true when RemoteRef has the four-argument invoke and
	 * every A_1748 method below resolved, false if any lookup threw NoSuchMethodException.
	 */
	private static boolean useNewInvoke;
	private static Method flushMethod;
	private static Method writeCharacterMethod;
	private static Method writeStringMethod;
	private static Method writeStringRangeMethod;
	private static Method writeCharsMethod;
	private static Method writeCharsRangeMethod;
	private static Method closeMethod;
	/**
	 * Cached Class objects filled by the initializer's conditional expressions, so within it each
	 * class name is loaded at most once.
	 */
	static Class remoteRefClass;
	static Class remoteClass;
	static Class methodClass;
	static Class objectArrayClass;
	static Class remoteWriterClass;
	static Class stringClass;
	static Class charArrayClass;
	/**
	 * Position in this array is the operation number each legacy call passes to newCall, from 0
	 * for a() to 6 for b(); reordering it changes which remote method a call reaches.
	 */
	private static final Operation operations[] = { new Operation("void a()"),
			new Operation("void a(int)"),
			new Operation("void a(java.lang.String)"),
			new Operation("void a(java.lang.String, int, int)"),
			new Operation("void a(char[])"),
			new Operation("void a(char[], int, int)"),
			new Operation("void b()") };
	/**
	 * Passed with every legacy newCall; the method-based path sends the per-method hashes instead.
	 */
	private static final long interfaceHash = 4478102749786313841L;
	private static final long serialVersionUID = 2L;
	static {
		// Use the method-based invoke when RemoteRef offers it, else fall back to the operation table
		try {
			(remoteRefClass != null ? remoteRefClass
					: (remoteRefClass = loadClass("java.rmi.server.RemoteRef")))
					.getMethod(
							"invoke",
							new Class[] {
									remoteClass != null ? remoteClass
											: (remoteClass = loadClass("java.rmi.Remote")),
									methodClass != null ? methodClass
											: (methodClass = loadClass("java.lang.reflect.Method")),
									objectArrayClass != null ? objectArrayClass
											: (objectArrayClass = loadClass("[Ljava.lang.Object;")),
									Long.TYPE });
			// Reached only if the four-argument invoke exists; it is set before the method
			// lookups, and the catch below resets it if any of them fails.
			useNewInvoke = true;
			// Each Method is looked up on A_1748 by name and parameter types, matching the
			// overload whose stub method uses it.
			flushMethod = (remoteWriterClass != null ? remoteWriterClass
					: (remoteWriterClass = loadClass("com.daldalix.rmi.api.A_1748")))
					.getMethod("a", new Class[0]);

			writeCharacterMethod = (remoteWriterClass != null ? remoteWriterClass
					: (remoteWriterClass = loadClass("com.daldalix.rmi.api.A_1748")))
					.getMethod("a", new Class[] { Integer.TYPE });

			writeStringMethod = (remoteWriterClass != null ? remoteWriterClass
					: (remoteWriterClass = loadClass("com.daldalix.rmi.api.A_1748")))
					.getMethod(
							"a",
							new Class[] { stringClass != null ? stringClass
									: (stringClass = loadClass("java.lang.String")) });

			writeStringRangeMethod = (remoteWriterClass != null ? remoteWriterClass
					: (remoteWriterClass = loadClass("com.daldalix.rmi.api.A_1748")))
					.getMethod(
							"a",
							new Class[] {
									stringClass != null ? stringClass
											: (stringClass = loadClass("java.lang.String")),
									Integer.TYPE, Integer.TYPE });

			writeCharsMethod = (remoteWriterClass != null ? remoteWriterClass
					: (remoteWriterClass = loadClass("com.daldalix.rmi.api.A_1748")))
					.getMethod(
							"a",
							new Class[] { charArrayClass != null ? charArrayClass
									: (charArrayClass = loadClass("[C")) });

			writeCharsRangeMethod = (remoteWriterClass != null ? remoteWriterClass
					: (remoteWriterClass = loadClass("com.daldalix.rmi.api.A_1748")))
					.getMethod(
							"a",
							new Class[] {
									charArrayClass != null ? charArrayClass
											: (charArrayClass = loadClass("[C")),
									Integer.TYPE, Integer.TYPE });

			closeMethod = (remoteWriterClass != null ? remoteWriterClass
					: (remoteWriterClass = loadClass("com.daldalix.rmi.api.A_1748")))
					.getMethod("b", new Class[0]);
		} catch (NoSuchMethodException e) {
			useNewInvoke = false;
		}
	}
}
