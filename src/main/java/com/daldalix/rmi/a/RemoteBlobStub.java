/*
 * Sends each A_1733 call to a remote object over Java RMI and returns the reply as the interface's
 * declared type. The static initializer runs once. It probes RemoteRef for the reflective invoke,
 * caches the interface's Method objects and sets the shared flag useNewInvoke, which every
 * instance method reads to pick a path. On the method path a single ref.invoke call carries the
 * arguments and the result. On the index path each method gets a RemoteCall from newCall, writes
 * its arguments in parameter order, invokes, reads the result and releases the call with done.
 * Both paths pass declared exceptions through and wrap any other checked exception.
 */
package com.daldalix.rmi.a;

import com.daldalix.rmi.api.A_1733;
import com.daldalix.rmi.api.RemoteBinaryStream;
import com.daldalix.rmi.api.RemoteOutputStream;

import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.sql.Blob;

/**
 * Client-side proxy for A_1733. Every call is forwarded through the inherited RemoteRef in one of
 * two ways, chosen once at class initialization: by reflective Method plus method hash, or by
 * operation index plus interface hash.
 * Its name is not RemoteBlobImpl_Stub, so exporting RemoteBlobImpl
 * gives clients a dynamic proxy and never loads this class.
 */
public final class RemoteBlobStub
        extends RemoteStub
        implements A_1733, Remote {

    /**
     * RemoteStub is Serializable, so this fixed value keeps the stream identity of the class
     * stable across recompiles.
     */
    private static final long serialVersionUID = 2;

    /**
     * Written only by the static initializer. It is true only when RemoteRef has the reflective
     * invoke and all nine Method lookups succeed, because any failed lookup lands in the same
     * catch that resets it to false.
     */
    private static boolean useNewInvoke;
    /**
     * One Method handle per interface overload, found by parameter types in the static
     * initializer. They are read only when useNewInvoke is true, so a handle left null by a failed
     * lookup is never passed to invoke.
     */
    private static Method getBinaryStreamMethod;
    private static Method openOutputStreamMethod;
    private static Method getBytesMethod;
    private static Method writeBytesMethod;
    private static Method writeBytesRangeMethod;
    private static Method setBytesFromBlobMethod;
    private static Method setBytesMethod;
    private static Method lengthMethod;
    private static Method truncateMethod;

    /**
     * Each method passes its own fixed index into this array to newCall: a() uses 0, a(long) 1,
     * a(long, int) 2 and so on, down to b(long) at 8. Reordering or inserting entries changes
     * which operation each call names.
     */
    private static final Operation[] operations = {
        new Operation("com.daldalix.rmi.b.A_1737 a()"),
        new Operation("com.daldalix.rmi.b.A_1740 a(long)"),
        new Operation("byte a(long, int)[]"),
        new Operation("int a(long, byte[])"),
        new Operation("int a(long, byte[], int, int)"),
        new Operation("long a(java.sql.Blob, long)"),
        new Operation("long a(byte[], long)"),
        new Operation("long b()"),
        new Operation("void b(long)")
    };

    /**
     * Sent by every index-path call together with the operation index; all nine methods share this
     * one value.
     */
    private static final long interfaceHash = -7560248825515464582L;

    /**
     * Leaves the inherited ref unset, so calls made through an instance built this way have no
     * reference to go through.
     */
    public RemoteBlobStub() {
    }

    /**
     * The usable constructor: every remote call below goes through the RemoteRef handed to
     * RemoteStub here.
     */
    public RemoteBlobStub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Takes no arguments. The method path passes null as the argument array, and the index path
     * writes nothing before invoking and reads back one object cast to RemoteBinaryStream.
     */
    public RemoteBinaryStream a() throws RemoteException, java.sql.SQLException {
        try {
            if (useNewInvoke) {
                // Each method-path call passes its own fixed long as the method hash alongside the
                // cached Method.
                Object result = ref.invoke(this, getBinaryStreamMethod, null, -3537347940553450032L);
                return ((RemoteBinaryStream) result);
            } else {
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                // With no arguments to marshal, the call is sent straight after newCall.
                ref.invoke(call);
                RemoteBinaryStream result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = (RemoteBinaryStream) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    // Runs whether reading succeeds or throws, so the call is always released once
                    // invoke has returned.
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            // RuntimeExceptions pass through untouched. The RemoteException catch below also lets
            // through the MarshalException and UnmarshalException raised above, since both extend
            // RemoteException.
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            throw e;
        } catch (Exception e) {
            // Only checked exceptions outside the throws clause reach here, for example one
            // surfacing from ref.invoke, which declares Exception. Wrapping them keeps callers
            // within RemoteException and SQLException.
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public RemoteOutputStream a(long position) throws RemoteException, java.sql.SQLException {
        try {
            if (useNewInvoke) {
                // The long is boxed because the reflective invoke takes its arguments as an Object
                // array, in the Method's parameter order.
                Object result = ref.invoke(this, openOutputStreamMethod, new Object[]{new Long(position)}, -6987753017836037998L);
                return ((RemoteOutputStream) result);
            } else {
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Primitive arguments go through the typed write methods rather than
                    // writeObject.
                    out.writeLong(position);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                RemoteOutputStream result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = (RemoteOutputStream) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public byte[] a(long position, int length) throws RemoteException, java.sql.SQLException {
        try {
            if (useNewInvoke) {
                // Arguments are boxed in parameter order: position first, then length.
                Object result = ref.invoke(this, getBytesMethod, new Object[]{new Long(position), new Integer(length)}, 4035563083949709255L);
                return ((byte[]) result);
            } else {
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Written in parameter order, a long and then an int, so 12 bytes of primitive
                    // data follow the call header.
                    out.writeLong(position);
                    out.writeInt(length);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                byte[] result;
                try {
                    ObjectInput in = call.getInputStream();
                    // An array is an object on the stream, so it is read with readObject and cast,
                    // which also allows ClassNotFoundException.
                    result = (byte[]) in.readObject();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public int a(long position, byte[] bytes) throws RemoteException, java.sql.SQLException {
        try {
            if (useNewInvoke) {
                Object result = ref.invoke(this, writeBytesMethod, new Object[]{new Long(position), bytes}, 2420174023488074125L);
                // The reflective path returns primitives boxed, so the Integer is unwrapped here.
                return ((Integer) result).intValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeLong(position);
                    // The byte array goes through writeObject, unlike the primitive position
                    // before it.
                    out.writeObject(bytes);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                int result;
                try {
                    ObjectInput in = call.getInputStream();
                    // readInt throws only IOException, so unlike the object-returning methods
                    // there is no ClassNotFoundException catch.
                    result = in.readInt();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public int a(long position, byte[] bytes, int offset, int length) throws RemoteException, java.sql.SQLException {
        try {
            if (useNewInvoke) {
                // Four arguments in parameter order: position, bytes, offset, length.
                Object result = ref.invoke(this, writeBytesRangeMethod, new Object[]{new Long(position), bytes, new Integer(offset), new Integer(length)}, -1999626338881260649L);
                return ((Integer) result).intValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // The write order matches the parameter list. For a(5L, buf, 2, 3) the stream
                    // carries 5, buf, 2 and 3 in that order.
                    out.writeLong(position);
                    out.writeObject(bytes);
                    out.writeInt(offset);
                    out.writeInt(length);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                int result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readInt();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public long a(Blob blob, long position) throws RemoteException, java.sql.SQLException {
        try {
            if (useNewInvoke) {
                // The Blob is passed as is; the reference marshals it like any other object
                // argument.
                Object result = ref.invoke(this, setBytesFromBlobMethod, new Object[]{blob, new Long(position)}, -230591373676206242L);
                return ((Long) result).longValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // writeObject needs the Blob to be Serializable, or to be replaced on the
                    // stream by a stub. Otherwise the IOException it throws becomes a
                    // MarshalException.
                    out.writeObject(blob);
                    out.writeLong(position);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                long result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readLong();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public long a(byte[] bytes, long position) throws RemoteException, java.sql.SQLException {
        try {
            if (useNewInvoke) {
                // Here the array comes before the position, the reverse of a(long, byte[]),
                // matching this overload's parameter order.
                Object result = ref.invoke(this, setBytesMethod, new Object[]{bytes, new Long(position)}, 2661069157375476436L);
                return ((Long) result).longValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Written array first, then position, in the same order as this overload's
                    // parameters.
                    out.writeObject(bytes);
                    out.writeLong(position);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                long result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readLong();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public long b() throws RemoteException, java.sql.SQLException {
        try {
            if (useNewInvoke) {
                // No arguments, and the boxed Long result is unwrapped.
                Object result = ref.invoke(this, lengthMethod, null, 2806500046238477576L);
                return ((Long) result).longValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
                ref.invoke(call);
                long result;
                try {
                    ObjectInput in = call.getInputStream();
                    result = in.readLong();
                } catch (java.io.IOException e) {
                    throw new java.rmi.UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    public void b(long length) throws RemoteException, java.sql.SQLException {
        try {
            if (useNewInvoke) {
                // The method is void, so whatever invoke returns is discarded.
                ref.invoke(this, truncateMethod, new Object[]{new Long(length)}, -981565194712753050L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeLong(length);
                } catch (java.io.IOException e) {
                    throw new java.rmi.MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // Nothing is read back, so the call is released as soon as invoke returns.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (java.rmi.RemoteException e) {
            throw e;
        } catch (java.sql.SQLException e) {
            throw e;
        } catch (Exception e) {
            throw new java.rmi.UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Class cache used only by the static initializer. Each is loaded on first need through
     * loadClass and reused after that, so byteArrayClass, for instance, is loaded once for
     * writeBytesMethod and reused by the next two lookups.
     */
    static Class classRemoteRef;
    static Class classRemote;
    static Class classMethod;
    static Class objectArrayClass;
    static Class classRemoteBlob;
    static Class byteArrayClass;
    static Class classBlob;

    // Uses the method-based invoke protocol when RemoteRef offers it, else falls back to operation numbers.
    static {
        try {
            // Looks up invoke(Remote, Method, Object[], long) on RemoteRef only to test that it
            // exists. A NoSuchMethodException skips the whole block and selects the index path.
            Class cl = classRemoteRef != null ? classRemoteRef :
                    (classRemoteRef = loadClass("java.rmi.server.RemoteRef"));
            cl.getMethod("invoke",
                    new Class[]{
                        classRemote != null ? classRemote :
                        (classRemote = loadClass("java.rmi.Remote")),
                        classMethod != null ? classMethod :
                        (classMethod = loadClass("java.lang.reflect.Method")),
                        objectArrayClass != null ? objectArrayClass :
                        (objectArrayClass = loadClass("[Ljava.lang.Object;")),
                        Long.TYPE
                    });
            // Set before the interface lookups, so a lookup failing below still reaches the catch
            // that resets it.
            useNewInvoke = true;
            // An empty parameter array selects the no-argument overload of a.
            getBinaryStreamMethod = (classRemoteBlob != null ? classRemoteBlob :
                    (classRemoteBlob = loadClass("com.daldalix.rmi.api.A_1733"))).getMethod("a",
                    new Class[]{
                    });
            openOutputStreamMethod = (classRemoteBlob != null ? classRemoteBlob :
                    (classRemoteBlob = loadClass("com.daldalix.rmi.api.A_1733"))).getMethod("a",
                    new Class[]{
                        Long.TYPE
                    });
            getBytesMethod = (classRemoteBlob != null ? classRemoteBlob :
                    (classRemoteBlob = loadClass("com.daldalix.rmi.api.A_1733"))).getMethod("a",
                    new Class[]{
                        Long.TYPE, Integer.TYPE
                    });
            // "[B" is the JVM binary name of byte[], which Class.forName accepts.
            writeBytesMethod = (classRemoteBlob != null ? classRemoteBlob :
                    (classRemoteBlob = loadClass("com.daldalix.rmi.api.A_1733"))).getMethod("a",
                    new Class[]{
                        Long.TYPE, byteArrayClass != null ? byteArrayClass :
                        (byteArrayClass = loadClass("[B"))
                    });
            writeBytesRangeMethod = (classRemoteBlob != null ? classRemoteBlob :
                    (classRemoteBlob = loadClass("com.daldalix.rmi.api.A_1733"))).getMethod("a",
                    new Class[]{
                        Long.TYPE, byteArrayClass != null ? byteArrayClass :
                        (byteArrayClass = loadClass("[B")), Integer.TYPE, Integer.TYPE
                    });
            setBytesFromBlobMethod = (classRemoteBlob != null ? classRemoteBlob :
                    (classRemoteBlob = loadClass("com.daldalix.rmi.api.A_1733"))).getMethod("a",
                    new Class[]{
                        classBlob != null ? classBlob :
                        (classBlob = loadClass("java.sql.Blob")), Long.TYPE
                    });
            setBytesMethod = (classRemoteBlob != null ? classRemoteBlob :
                    (classRemoteBlob = loadClass("com.daldalix.rmi.api.A_1733"))).getMethod("a",
                    new Class[]{
                        byteArrayClass != null ? byteArrayClass :
                        (byteArrayClass = loadClass("[B")), Long.TYPE
                    });
            // An empty parameter array picks the no-argument b, as opposed to b(long) below.
            lengthMethod = (classRemoteBlob != null ? classRemoteBlob :
                    (classRemoteBlob = loadClass("com.daldalix.rmi.api.A_1733"))).getMethod("b",
                    new Class[]{
                    });
            truncateMethod = (classRemoteBlob != null ? classRemoteBlob :
                    (classRemoteBlob = loadClass("com.daldalix.rmi.api.A_1733"))).getMethod("b",
                    new Class[]{
                        Long.TYPE
                    });
        } catch (NoSuchMethodException e) {
            // Also reached when an A_1733 method lookup fails after the flag was set, so the index
            // path is used whenever any handle is missing.
            useNewInvoke = false;
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, which escapes the static initializer rather
     * than falling back to the index path.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
