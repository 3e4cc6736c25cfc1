/*
 * Server-side dispatcher for the java.rmi skeleton protocol. dispatch takes an incoming
 * RemoteCall, works out which of nine operations it targets, reads that operation's arguments from
 * the call's input stream, invokes the matching method on a RemoteXaResourceImpl and writes any
 * return value to the result stream. A caller names an operation in one of two ways: a
 * non-negative index into the operations table, which is checked against interfaceHash, or a
 * negative opnum together with a per-method hash. Every branch follows the same order: read the
 * arguments, release the input stream, invoke the server, then open the result stream, even for
 * void methods.
 */
package com.daldalix.rmi.server;

import com.daldalix.rmi.api.RemoteStatement;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Properties;

import javax.transaction.xa.Xid;

public final class RemoteXaResourceImpl_Skel implements Skeleton {

    /**
     * The array order fixes the operation numbers. Indexes 0 to 8 match the case labels in
     * dispatch and the indexes the stub's fallback path sends, so reordering entries breaks both
     * sides at once.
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
     * Checked only on the index path. It must equal the stub's interfaceHash, or the call is
     * rejected before any argument is read.
     */
    private static final long interfaceHash = 6191187141440472842L;

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
    throws Exception
    {
        // A negative opnum means the client sent a per-method hash instead of an index. The hash
        // is mapped to the index of the same operation; for example, the hash the stub's b(Xid)
        // sends selects 5. An unknown hash fails with UnmarshalException before the input stream
        // is touched.
        if (opnum < 0) {
            if (hash == 1204535368672416799L) {
                opnum = 0;
            } else if (hash == 3031845276519549400L) {
                opnum = 1;
            } else if (hash == -7964479785829467574L) {
                opnum = 2;
            } else if (hash == -7465731591497932923L) {
                opnum = 3;
            } else if (hash == -7481084992143822367L) {
                opnum = 4;
            } else if (hash == 2324661928799267911L) {
                opnum = 5;
            } else if (hash == -1700824000630343831L) {
                opnum = 6;
            } else if (hash == -6902102431362500397L) {
                opnum = 7;
            } else if (hash == 4304502175704435355L) {
                opnum = 8;
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // On the index path the method is trusted to be what the number says, so a mismatched
            // interface hash has to stop the call here.
            if (hash != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");
        }

        // If the skeleton is handed an object of another type, this cast throws ClassCastException
        // and nothing is read or invoked.
        RemoteXaResourceImpl server = (RemoteXaResourceImpl) obj;
        switch (opnum) {
        case 0:
        {
            // There are no arguments to read, but the input stream is still released before the
            // server runs and the result stream is opened.
            call.releaseInputStream();
            server.a();
            try {
                // Passing true marks a normal return. A void method writes nothing after opening
                // the stream, but it must still open it so the caller receives a reply.
                call.getResultStream(true);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;
        }

        case 1:
        {
            Xid $param_Xid_1;
            try {
                ObjectInput in = call.getInputStream();
                // Arguments must be read in the same order, and with the same object or primitive
                // calls, that the stub used to write them; otherwise the stream is misread.
                $param_Xid_1 = (Xid) in.readObject();
            } catch (IOException ioe) {
                throw new UnmarshalException("error unmarshalling arguments", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling arguments", cnfe);
            } finally {
                // Because this is in finally, the input stream is released whether reading
                // succeeds or fails.
                call.releaseInputStream();
            }
            // Exceptions from the server method are not caught in dispatch. They propagate out of
            // it to the RMI runtime, which returns them to the caller.
            int $result = server.a($param_Xid_1);
            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeInt($result);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;
        }

        case 2:
        {
            Xid $param_Xid_1;
            int $param_int_2;
            try {
                ObjectInput in = call.getInputStream();
                $param_Xid_1 = (Xid) in.readObject();
                // readInt pairs with the stub's writeInt after the Xid object; swapping to
                // readObject would desynchronise the stream.
                $param_int_2 = in.readInt();
            } catch (IOException ioe) {
                throw new UnmarshalException("error unmarshalling arguments", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling arguments", cnfe);
            } finally {
                call.releaseInputStream();
            }
            server.a($param_Xid_1, $param_int_2);
            try {
                call.getResultStream(true);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;
        }

        case 3:
        {
            Xid $param_Xid_1;
            int $param_int_2;
            Properties $param_Properties_3;
            try {
                ObjectInput in = call.getInputStream();
                $param_Xid_1 = (Xid) in.readObject();
                $param_int_2 = in.readInt();
                // The Properties argument comes third, after the primitive int. A wrong type in
                // the stream surfaces as ClassCastException, which is not wrapped here.
                $param_Properties_3 = (Properties) in.readObject();
            } catch (IOException ioe) {
                throw new UnmarshalException("error unmarshalling arguments", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling arguments", cnfe);
            } finally {
                call.releaseInputStream();
            }
            RemoteStatement $result = server.a($param_Xid_1, $param_int_2, $param_Properties_3);
            try {
                ObjectOutput out = call.getResultStream(true);
                // The result is written with writeObject, so a null return is sent as null.
                out.writeObject($result);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;
        }

        case 4:
        {
            call.releaseInputStream();
            boolean $result = server.b();
            try {
                ObjectOutput out = call.getResultStream(true);
                // writeBoolean pairs with the stub's readBoolean for this operation.
                out.writeBoolean($result);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;
        }

        case 5:
        {
            Xid $param_Xid_1;
            try {
                ObjectInput in = call.getInputStream();
                $param_Xid_1 = (Xid) in.readObject();
            } catch (IOException ioe) {
                throw new UnmarshalException("error unmarshalling arguments", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling arguments", cnfe);
            } finally {
                call.releaseInputStream();
            }
            int $result = server.b($param_Xid_1);
            try {
                ObjectOutput out = call.getResultStream(true);
                out.writeInt($result);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;
        }

        case 6:
        {
            Xid $param_Xid_1;
            try {
                ObjectInput in = call.getInputStream();
                $param_Xid_1 = (Xid) in.readObject();
            } catch (IOException ioe) {
                throw new UnmarshalException("error unmarshalling arguments", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling arguments", cnfe);
            } finally {
                call.releaseInputStream();
            }
            server.c($param_Xid_1);
            try {
                call.getResultStream(true);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;
        }

        case 7:
        {
            Xid $param_Xid_1;
            try {
                ObjectInput in = call.getInputStream();
                $param_Xid_1 = (Xid) in.readObject();
            } catch (IOException ioe) {
                throw new UnmarshalException("error unmarshalling arguments", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling arguments", cnfe);
            } finally {
                call.releaseInputStream();
            }
            server.d($param_Xid_1);
            try {
                call.getResultStream(true);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;
        }

        case 8:
        {
            Xid $param_Xid_1;
            try {
                ObjectInput in = call.getInputStream();
                $param_Xid_1 = (Xid) in.readObject();
            } catch (IOException ioe) {
                throw new UnmarshalException("error unmarshalling arguments", ioe);
            } catch (ClassNotFoundException cnfe) {
                throw new UnmarshalException("error unmarshalling arguments", cnfe);
            } finally {
                call.releaseInputStream();
            }
            server.e($param_Xid_1);
            try {
                call.getResultStream(true);
            } catch (IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;
        }

        default:
            // Reached when a non-negative index above 8 arrives with a correct interface hash.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations() {
        // The static table is shared and defines the numbering, so callers receive a copy they
        // cannot use to reorder it.
        return (Operation[]) operations.clone();
    }
}
