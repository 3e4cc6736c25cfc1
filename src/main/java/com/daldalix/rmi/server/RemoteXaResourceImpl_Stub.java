/*
 * Client-side proxy for the remote XA resource. Each public method forwards a call through the
 * inherited RemoteRef ref and returns the server's result. The static initializer checks whether
 * RemoteRef has invoke(Remote, Method, Object[], long). If it does, it resolves a Method on
 * interface a for each operation, and every call uses that reflective form with a per-method hash.
 * Otherwise calls fall back to newCall, invoke and done with an operation index and interfaceHash,
 * and the arguments are marshalled by hand in the order the skeleton reads them. Exceptions are
 * filtered so that only RuntimeException, RemoteException, a declared XAException or
 * UnexpectedException escape.
 */
package com.daldalix.rmi.server;

import com.daldalix.rmi.api.RemoteStatement;
import com.daldalix.rmi.api.a;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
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

import javax.transaction.xa.XAException;
import javax.transaction.xa.Xid;

public final class RemoteXaResourceImpl_Stub
    extends RemoteStub
    implements a, Remote
{
    /**
     * This must list the same signatures in the same order as the skeleton's table, because
     * newCall identifies an operation by its position here.
     */
    private static final Operation[] operations = {
        new Operation("void a()"),
        new Operation("int a(javax.transaction.xa.Xid)"),
        new Operation("void a(javax.transaction.xa.Xid, int)"),
        new Operation("com.daldalix.rmi.b.A_1735 a(javax.transaction.xa.Xid, int, java.util.Properties)"),
        new Operation("boolean b()"),
        new Operation("int b(javax.transaction.xa.Xid)"),
        new Operation("void c(javax.transaction.xa.Xid)"),
        new Operation("void d(javax.transaction.xa.Xid)"),
        new Operation("void e(javax.transaction.xa.Xid)")
    };

    /**
     * Sent with every fallback call. It must equal the skeleton's interfaceHash, or the server
     * rejects the call.
     */
    private static final long interfaceHash = 6191187141440472842L;
    private static final long serialVersionUID = 2;

    /**
     * Set only in the static initializer. It ends up true only when the four-argument invoke
     * exists and all nine Method lookups succeed, because a NoSuchMethodException anywhere resets
     * it to false.
     */
    private static boolean useNewInvoke;
    /**
     * Each field is resolved once and passed to ref.invoke. The number suffix is the operation
     * index whose hash is sent with it; for example, $method_b_5 travels with the hash the
     * skeleton maps to 5.
     */
    private static java.lang.reflect.Method $method_a_0;
    private static java.lang.reflect.Method $method_a_1;
    private static java.lang.reflect.Method $method_a_2;
    private static java.lang.reflect.Method $method_a_3;
    private static java.lang.reflect.Method $method_c_6;
    private static java.lang.reflect.Method $method_b_4;
    private static java.lang.reflect.Method $method_d_7;
    private static java.lang.reflect.Method $method_e_8;
    private static java.lang.reflect.Method $method_b_5;

    static java.lang.Class remoteRefClass;
    static java.lang.Class remoteClass;
    static java.lang.Class methodClass;
    static java.lang.Class objectArrayClass;
    /**
     * These caches are filled lazily by the null-check ternaries in the static initializer, so
     * each class name goes through classForName at most once.
     */
    static java.lang.Class remoteXaResourceClass;
    static java.lang.Class xidClass;
    static java.lang.Class propertiesClass;


    static {
        try {
            // A NoSuchMethodException here jumps straight to the catch, skips every Method lookup
            // and leaves calls on the fallback path.
            java.rmi.server.RemoteRef.class.getMethod("invoke",new Class[] {
                java.rmi.Remote.class,
                java.lang.reflect.Method.class,
                java.lang.Object[].class,
                long.class
            });
            // Set before the lookups. If any getMethod below throws NoSuchMethodException, the
            // catch resets it, so a half-resolved set of Methods is never used.
            useNewInvoke = true;
            $method_a_0 = (remoteXaResourceClass != null ? remoteXaResourceClass : (remoteXaResourceClass = classForName("com.daldalix.rmi.api.a"))).getMethod("a", new Class[] {});
            $method_a_1 = (remoteXaResourceClass != null ? remoteXaResourceClass : (remoteXaResourceClass = classForName("com.daldalix.rmi.api.a"))).getMethod("a", new Class[] {
                (xidClass != null ? xidClass : (xidClass = classForName("javax.transaction.xa.Xid")))
            });
            // The int parameter must be given as Integer.TYPE, the primitive class. Integer.class
            // would find no method and switch the stub to the fallback path.
            $method_a_2 = (remoteXaResourceClass != null ? remoteXaResourceClass : (remoteXaResourceClass = classForName("com.daldalix.rmi.api.a"))).getMethod("a", new Class[] {
                (xidClass != null ? xidClass : (xidClass = classForName("javax.transaction.xa.Xid"))),
                Integer.TYPE
            });
            $method_a_3 = (remoteXaResourceClass != null ? remoteXaResourceClass : (remoteXaResourceClass = classForName("com.daldalix.rmi.api.a"))).getMethod("a", new Class[] {
                (xidClass != null ? xidClass : (xidClass = classForName("javax.transaction.xa.Xid"))),
                Integer.TYPE,
                (propertiesClass != null ? propertiesClass : (propertiesClass = classForName("java.util.Properties")))
            });
            $method_c_6 = (remoteXaResourceClass != null ? remoteXaResourceClass : (remoteXaResourceClass = classForName("com.daldalix.rmi.api.a"))).getMethod("c", new Class[] {
                (xidClass != null ? xidClass : (xidClass = classForName("javax.transaction.xa.Xid")))
            });
            $method_b_4 = (remoteXaResourceClass != null ? remoteXaResourceClass : (remoteXaResourceClass = classForName("com.daldalix.rmi.api.a"))).getMethod("b", new Class[] {});
            $method_d_7 = (remoteXaResourceClass != null ? remoteXaResourceClass : (remoteXaResourceClass = classForName("com.daldalix.rmi.api.a"))).getMethod("d", new Class[] {
                (xidClass != null ? xidClass : (xidClass = classForName("javax.transaction.xa.Xid")))
            });
            $method_e_8 = (remoteXaResourceClass != null ? remoteXaResourceClass : (remoteXaResourceClass = classForName("com.daldalix.rmi.api.a"))).getMethod("e", new Class[] {
                (xidClass != null ? xidClass : (xidClass = classForName("javax.transaction.xa.Xid")))
            });
            $method_b_5 = (remoteXaResourceClass != null ? remoteXaResourceClass : (remoteXaResourceClass = classForName("com.daldalix.rmi.api.a"))).getMethod("b", new Class[] {
                (xidClass != null ? xidClass : (xidClass = classForName("javax.transaction.xa.Xid")))
            });
        } catch (NoSuchMethodException e) {
            // On this path the Method fields may be left null or partly set. They are read only
            // when useNewInvoke is true.
            useNewInvoke = false;
        }
    }

    public RemoteXaResourceImpl_Stub() {
    }

    /**
     * Every method forwards its call through the reference given here.
     */
    public RemoteXaResourceImpl_Stub(RemoteRef ref) {
        super(ref);
    }

public void a()
    throws RemoteException
{
    try {
        if (useNewInvoke) {
            // A zero-argument method passes null as the argument array, and the void result is
            // ignored.
            Object $result = ref.invoke(this, $method_a_0, null, 1204535368672416799L);
        } else {
            // In fallback mode, index 0 plus interfaceHash identify the call. There are no
            // arguments to write, so done follows invoke directly.
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 0, interfaceHash);
            ref.invoke(call);
            ref.done(call);
        }
    } catch (RuntimeException e) {
        // RuntimeException and RemoteException pass through unchanged. Any other checked exception
        // is not declared here, so it is wrapped in UnexpectedException.
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}

public int a(Xid $param_Xid_1)
    throws RemoteException, XAException
{
    try {
        if (useNewInvoke) {
            Object $result = ref.invoke(this, $method_a_1, new Object[] {$param_Xid_1}, 3031845276519549400L);
            // The reflective invoke returns the int boxed, so it is cast to Integer and unboxed.
            return ((Integer) $result).intValue();
        } else {
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 1, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                // The Xid is written with writeObject, which is how the skeleton reads it back.
                out.writeObject($param_Xid_1);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling arguments", ex);
            }
            // Exceptions thrown by the server method come back out of invoke, so an XAException
            // reaches the matching catch below.
            ref.invoke(call);
            try {
                ObjectInput in = call.getInputStream();
                return in.readInt();
            } catch (IOException ex) {
                throw new UnmarshalException("error unmarshalling return", ex);
            } finally {
                // Because done is in finally, the call is released even when reading the result
                // fails.
                ref.done(call);
            }
        }
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (XAException e) {
        // XAException is declared by this method, so it is rethrown as it is instead of being
        // wrapped.
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}

public void a(Xid $param_Xid_1, int $param_int_2)
    throws RemoteException, XAException
{
    try {
        if (useNewInvoke) {
            // The int is boxed with Integer.valueOf so it fits in the Object[] argument array.
            Object $result = ref.invoke(this, $method_a_2, new Object[] {$param_Xid_1, Integer.valueOf($param_int_2)}, -7964479785829467574L);
        } else {
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 2, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_Xid_1);
                // The int follows the Xid in the same order in which the skeleton calls readObject
                // and then readInt.
                out.writeInt($param_int_2);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling arguments", ex);
            }
            ref.invoke(call);
            // A void operation has no result to read, so the call is released right after invoke.
            ref.done(call);
        }
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (XAException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}

public RemoteStatement a(Xid $param_Xid_1, int $param_int_2, Properties $param_Properties_3)
    throws RemoteException, XAException
{
    try {
        if (useNewInvoke) {
            Object $result = ref.invoke(this, $method_a_3, new Object[] {$param_Xid_1, Integer.valueOf($param_int_2), $param_Properties_3}, -7465731591497932923L);
            // A null result passes the cast. A result of another type throws ClassCastException,
            // which the RuntimeException catch rethrows unchanged.
            return ((RemoteStatement) $result);
        } else {
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 3, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_Xid_1);
                out.writeInt($param_int_2);
                // Properties goes last, after the Xid object and the primitive int, matching the
                // skeleton's read order.
                out.writeObject($param_Properties_3);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling arguments", ex);
            }
            ref.invoke(call);
            try {
                ObjectInput in = call.getInputStream();
                Object $result = in.readObject();
                return ((RemoteStatement) $result);
            } catch (IOException ex) {
                throw new UnmarshalException("error unmarshalling return", ex);
            } catch (ClassNotFoundException ex) {
                throw new UnmarshalException("error unmarshalling return", ex);
            } finally {
                ref.done(call);
            }
        }
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (XAException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}

public boolean b()
    throws RemoteException
{
    try {
        if (useNewInvoke) {
            Object $result = ref.invoke(this, $method_b_4, null, -7481084992143822367L);
            // The reflective path returns the boolean boxed, so it is unboxed here.
            return ((Boolean) $result).booleanValue();
        } else {
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 4, interfaceHash);
            ref.invoke(call);
            try {
                ObjectInput in = call.getInputStream();
                // readBoolean pairs with the skeleton's writeBoolean for operation 4.
                return in.readBoolean();
            } catch (IOException ex) {
                throw new UnmarshalException("error unmarshalling return", ex);
            } finally {
                ref.done(call);
            }
        }
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}

public int b(Xid $param_Xid_1)
    throws RemoteException, XAException
{
    try {
        if (useNewInvoke) {
            // This hash must be the one the skeleton maps to index 5, or the server rejects the
            // call with "invalid method hash".
            Object $result = ref.invoke(this, $method_b_5, new Object[] {$param_Xid_1}, 2324661928799267911L);
            return ((Integer) $result).intValue();
        } else {
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 5, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_Xid_1);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling arguments", ex);
            }
            ref.invoke(call);
            try {
                ObjectInput in = call.getInputStream();
                return in.readInt();
            } catch (IOException ex) {
                throw new UnmarshalException("error unmarshalling return", ex);
            } finally {
                ref.done(call);
            }
        }
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (XAException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}

public void c(Xid $param_Xid_1)
    throws RemoteException, XAException
{
    try {
        if (useNewInvoke) {
            Object $result = ref.invoke(this, $method_c_6, new Object[] {$param_Xid_1}, -1700824000630343831L);
        } else {
            // Index 6 must line up with the position of "void c(Xid)" in both operations tables.
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 6, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_Xid_1);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling arguments", ex);
            }
            ref.invoke(call);
            ref.done(call);
        }
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (XAException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}

public void d(Xid $param_Xid_1)
    throws RemoteException, XAException
{
    try {
        if (useNewInvoke) {
            Object $result = ref.invoke(this, $method_d_7, new Object[] {$param_Xid_1}, -6902102431362500397L);
        } else {
            // Index 7 must line up with the position of "void d(Xid)" in both operations tables.
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 7, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_Xid_1);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling arguments", ex);
            }
            ref.invoke(call);
            ref.done(call);
        }
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (XAException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}

public void e(Xid $param_Xid_1)
    throws RemoteException, XAException
{
    try {
        if (useNewInvoke) {
            Object $result = ref.invoke(this, $method_e_8, new Object[] {$param_Xid_1}, 4304502175704435355L);
        } else {
            // Index 8 is the last table entry; a larger index would reach the skeleton's "invalid
            // method number" branch.
            RemoteCall call = ref.newCall((RemoteObject) this, operations, 8, interfaceHash);
            try {
                ObjectOutput out = call.getOutputStream();
                out.writeObject($param_Xid_1);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling arguments", ex);
            }
            ref.invoke(call);
            ref.done(call);
        }
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (XAException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so the lookup can be used
     * inside the static initializer's expressions. That Error is not caught by the
     * NoSuchMethodException handler, so a missing class makes initialization of this stub fail.
     */
    static java.lang.Class classForName(java.lang.String nm) {
        try {
            return java.lang.Class.forName(nm);
        } catch (java.lang.ClassNotFoundException ex) {
            throw new java.lang.NoClassDefFoundError(ex.getMessage());
        }
    }
}
