/*
 * Server-side RMI dispatcher for RemoteConnectionImpl: the RMI runtime hands dispatch the target
 * object, the open RemoteCall, an operation number and a hash, and dispatch turns these into one
 * method call on the target. A negative operation number is resolved through a fixed list of
 * method hashes, and a nonnegative one is accepted only together with the matching interface hash.
 * Each case then reads that method's arguments from the call's input stream, releases the stream,
 * invokes the method and writes any return value to a result stream opened for a normal return.
 * getOperations exposes the operations table, whose positions give the operation numbers.
 */
package com.daldalix.rmi.a;

import com.daldalix.database.general.QualifiedIdentifier;
import com.daldalix.rmi.api.RemoteRowOperations;
import com.daldalix.rmi.api.RemotePreparedStatement;
import com.daldalix.rmi.api.RemoteStatement;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class RemoteConnectionImpl_Skel implements Skeleton {
  /**
   * The position of each entry is its operation number, so this table's order, the hash-to-number
   * mapping in dispatch and the switch cases must change together; there are 27 entries, numbered
   * 0 to 26.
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
   * Interface hash that a caller sending a nonnegative operation number must supply; dispatch
   * compares the hash against this same literal value.
   */
  private static final long interfaceHash = -2684581253211051161L;
  
  /**
   * Every case uses the RemoteCall in a fixed order: arguments are read from getInputStream, then
   * releaseInputStream is called, and only then is getResultStream opened. Exceptions thrown by
   * the target method are not caught here, so they leave dispatch unchanged and no normal result
   * stream is opened for them.
   */
  public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
    // a negative operation number means the method is identified by its hash
    if (opnum < 0) {
      // Each known method hash selects one operation number; for example, opnum -1 with hash
      // 5435964848105379402L becomes 1, which later reads an int and passes it to setQueryTimeout.
      if (hash == 7815259206082512052L) {
        opnum = 0;
      } else if (hash == 5435964848105379402L) {
        opnum = 1;
      } else if (hash == -405013297773186785L) {
        opnum = 2;
      } else if (hash == -8299810942100525133L) {
        opnum = 3;
      } else if (hash == 8229556519220281326L) {
        opnum = 4;
      } else if (hash == 1085088657110766112L) {
        opnum = 5;
      } else if (hash == 2853204853013702045L) {
        opnum = 6;
      } else if (hash == -8407118526412577318L) {
        opnum = 7;
      } else if (hash == 8221659633230595679L) {
        opnum = 8;
      } else if (hash == -4146119861412273461L) {
        opnum = 9;
      } else if (hash == 2389434596351702119L) {
        opnum = 10;
      } else if (hash == 2507589172691227010L) {
        opnum = 11;
      } else if (hash == 4020884173671603783L) {
        opnum = 12;
      } else if (hash == -2963579620893709504L) {
        opnum = 13;
      } else if (hash == 242624105816540425L) {
        opnum = 14;
      } else if (hash == 5979491325170128419L) {
        opnum = 15;
      } else if (hash == -3329481951598912097L) {
        opnum = 16;
      } else if (hash == -4315111223254476447L) {
        opnum = 17;
      } else if (hash == 2501061478743084333L) {
        opnum = 18;
      } else if (hash == -1139555280894456179L) {
        opnum = 19;
      } else if (hash == 2377789048663767655L) {
        opnum = 20;
      } else if (hash == -6847271684770706211L) {
        opnum = 21;
      } else if (hash == 3045562132706675975L) {
        opnum = 22;
      } else if (hash == -7601459442743140420L) {
        opnum = 23;
      } else if (hash == 463758435516150541L) {
        opnum = 24;
      } else if (hash == 7338140687006547260L) {
        opnum = 25;
      } else if (hash == 3938326270526895136L) {
        opnum = 26;
      } else {
        // A negative number whose hash is not in the list is rejected as an unmarshalling failure
        // before the target is touched.
        throw new UnmarshalException("invalid method hash");
      } 
    } else if (hash != -2684581253211051161L) {
      throw new SkeletonMismatchException("interface hash mismatch");
    } 
    // The cast throws ClassCastException for any other target type, so this skeleton only serves
    // RemoteConnectionImpl objects.
    RemoteConnectionImpl remoteConnectionImpl = (RemoteConnectionImpl)remote;
    // The cases appear in no numeric order, but each of 0 to 26 has exactly one case; a break
    // placed inside a try behaves the same as one placed after it.
    switch (opnum) {
      case 0: {
        // This method takes no arguments, so the input stream is released before the call.
        call.releaseInputStream();
        String catalogName = remoteConnectionImpl.getCatalogName();
        try {
          // Passing true opens the result stream for a normal return, and an IOException while
          // writing becomes a MarshalException.
          call.getResultStream(true).writeObject(catalogName);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 4: {
        String name;
        int index;
        try {
          // Arguments are read in the order the client wrote them: the String object first, then
          // the raw int. Reversing these reads would misread the stream.
          ObjectInput objectInput = call.getInputStream();
          name = (String)objectInput.readObject();
          index = objectInput.readInt();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          // Releasing in finally frees the input stream whether or not unmarshalling succeeded;
          // IOException and ClassNotFoundException are both reported as UnmarshalException with
          // the cause attached.
          call.releaseInputStream();
        } 
        // Whatever object getStringValue returns, including null, is written back with
        // writeObject.
        Object object = remoteConnectionImpl.getStringValue(name, index);
        try {
          call.getResultStream(true).writeObject(object);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 5: {
        boolean autoCommit;
        try {
          // A primitive argument is read directly with readBoolean, so no ClassNotFoundException
          // can arise and only IOException is caught.
          autoCommit = call.getInputStream().readBoolean();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        remoteConnectionImpl.setAutoCommit(autoCommit);
        try {
          // The void method still opens the result stream so the client receives a normal, empty
          // reply; getResultStream is what sends that normal-return marker.
          call.getResultStream(true);
          break;
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
      case 3: {
        String name;
        try {
          name = (String)call.getInputStream().readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        Object[] results = remoteConnectionImpl.fetchBatch(name);
        try {
          // The whole array is written as one object, so each element must be serializable, or
          // writing fails with an IOException that becomes a MarshalException.
          call.getResultStream(true).writeObject(results);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 21:
        call.releaseInputStream();
        // commit runs only after the input stream is released; if it throws, no result stream is
        // opened and the exception propagates out of dispatch.
        remoteConnectionImpl.commit();
        try {
          call.getResultStream(true);
          break;
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      case 2: {
        QualifiedIdentifier identifier;
        Object[] values;
        try {
          ObjectInput objectInput = call.getInputStream();
          identifier = (QualifiedIdentifier)objectInput.readObject();
          // The identifier and the value array arrive as two separate objects in that order; a
          // stream holding other types fails these casts with ClassCastException, which is not
          // caught here, although the finally block still releases the stream.
          values = (Object[])objectInput.readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        Object[] results = remoteConnectionImpl.executeBatch(identifier, values);
        try {
          call.getResultStream(true).writeObject(results);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 6: {
        call.releaseInputStream();
        RemoteRowOperations rowOperations = remoteConnectionImpl.getRowOperations();
        try {
          // RMI's result stream sends an exported remote object as its stub and serializes any
          // other object.
          call.getResultStream(true).writeObject(rowOperations);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 24:
        call.releaseInputStream();
        // Handled like commit: release, call, then an empty normal reply only if rollback returns
        // normally.
        remoteConnectionImpl.rollback();
        try {
          call.getResultStream(true);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      case 15:
        call.releaseInputStream();
        // The reply is sent only if close returns normally; otherwise its exception leaves
        // dispatch.
        remoteConnectionImpl.close();
        try {
          call.getResultStream(true);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      case 11: {
        String sql;
        try {
          sql = (String)call.getInputStream().readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        RemotePreparedStatement preparedStatement = remoteConnectionImpl.prepareStatement(sql);
        try {
          call.getResultStream(true).writeObject(preparedStatement);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 20: {
        call.releaseInputStream();
        boolean hasMore = remoteConnectionImpl.hasMoreRows();
        try {
          // The boolean goes out with writeBoolean rather than as a Boolean object, matching a
          // primitive return on the client side.
          call.getResultStream(true).writeBoolean(hasMore);
          break;
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
      case 8: {
        String cursorName;
        try {
          cursorName = (String)call.getInputStream().readObject();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        // Same shape as the other void methods with an argument: read, release, call, then an
        // empty normal reply.
        remoteConnectionImpl.setCursorName(cursorName);
        try {
          call.getResultStream(true);
          break;
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
      case 14: {
        String name;
        int index;
        try {
          ObjectInput objectInput = call.getInputStream();
          name = (String)objectInput.readObject();
          index = objectInput.readInt();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        // Like the other getters taking a name and an index, the result is an Object written with
        // writeObject, so any value it returns, including null, passes through unchanged.
        Object object = remoteConnectionImpl.getDoubleValue(name, index);
        try {
          call.getResultStream(true).writeObject(object);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 26: {
        call.releaseInputStream();
        RemoteStatement parent = remoteConnectionImpl.getParent();
        try {
          // The parent statement is written like any other object result, so its form on the wire
          // depends on whether it is an exported remote object.
          call.getResultStream(true).writeObject(parent);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 16: {
        String name;
        int index;
        try {
          ObjectInput objectInput = call.getInputStream();
          name = (String)objectInput.readObject();
          index = objectInput.readInt();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        Object object = remoteConnectionImpl.getDateValue(name, index);
        try {
          call.getResultStream(true).writeObject(object);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 9: {
        String name;
        int index;
        try {
          ObjectInput objectInput = call.getInputStream();
          name = (String)objectInput.readObject();
          index = objectInput.readInt();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        Object object = remoteConnectionImpl.getLongValue(name, index);
        try {
          call.getResultStream(true).writeObject(object);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 1: {
        int timeout;
        try {
          timeout = call.getInputStream().readInt();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        // The int read here is passed to setQueryTimeout unchanged; the skeleton makes no range
        // check.
        remoteConnectionImpl.setQueryTimeout(timeout);
        try {
          call.getResultStream(true);
          break;
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
      case 10: {
        call.releaseInputStream();
        Object object = remoteConnectionImpl.getResultValue();
        try {
          call.getResultStream(true).writeObject(object);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 25: {
        call.releaseInputStream();
        String userName = remoteConnectionImpl.getUserName();
        try {
          call.getResultStream(true).writeObject(userName);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 7: {
        int level;
        try {
          level = call.getInputStream().readInt();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        // The level is forwarded without any range check, and any validation is left to
        // setIsolationLevel.
        remoteConnectionImpl.setIsolationLevel(level);
        try {
          call.getResultStream(true);
          break;
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
      }
      case 17: {
        call.releaseInputStream();
        String schemaName = remoteConnectionImpl.getSchemaName();
        try {
          call.getResultStream(true).writeObject(schemaName);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 12: {
        String name;
        int index;
        try {
          ObjectInput objectInput = call.getInputStream();
          name = (String)objectInput.readObject();
          index = objectInput.readInt();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        Object object = remoteConnectionImpl.getBytesValue(name, index);
        try {
          call.getResultStream(true).writeObject(object);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 19: {
        call.releaseInputStream();
        RemoteStatement child = remoteConnectionImpl.getChild();
        try {
          call.getResultStream(true).writeObject(child);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 22: {
        call.releaseInputStream();
        Object object = remoteConnectionImpl.getCurrentRow();
        try {
          call.getResultStream(true).writeObject(object);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 13: {
        call.releaseInputStream();
        int warningCount = remoteConnectionImpl.getWarningCount();
        try {
          // Integer results use writeInt, so they cross as four raw bytes rather than as a
          // serialized Integer object.
          call.getResultStream(true).writeInt(warningCount);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 18: {
        String name;
        int index;
        try {
          ObjectInput objectInput = call.getInputStream();
          name = (String)objectInput.readObject();
          index = objectInput.readInt();
        } catch (IOException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } catch (ClassNotFoundException e) {
          throw new UnmarshalException("error unmarshalling arguments", e);
        } finally {
          call.releaseInputStream();
        } 
        Object object = remoteConnectionImpl.getBooleanValue(name, index);
        try {
          call.getResultStream(true).writeObject(object);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      case 23: {
        call.releaseInputStream();
        int updateCount = remoteConnectionImpl.getUpdateCount();
        try {
          // Written with writeInt, the same way as the warning count.
          call.getResultStream(true).writeInt(updateCount);
        } catch (IOException e) {
          throw new MarshalException("error marshalling return", e);
        } 
        break;
      }
      default:
        // Reached only for a nonnegative number outside 0 to 26 that came with the correct
        // interface hash, because negative numbers were already mapped or rejected above.
        throw new UnmarshalException("invalid method number");
    } 
  }
  
  /**
   * Returns a copy, so callers cannot reorder or replace entries in the shared static table that
   * fixes the numbering.
   */
  public Operation[] getOperations() {
    try {
      return (Operation[])operations.clone();
    } catch (Throwable throwable) {
      // Anything thrown by clone is rethrown as it is, without wrapping.
      throw sneakyThrow(throwable);
    } 
  }
  
  /**
   * The unchecked cast to T is erased at run time, so the argument is thrown unchanged even when
   * it is a checked exception, without any throws clause on callers. The RuntimeException return
   * type only lets a caller write throw sneakyThrow(t) so the compiler treats that line as ending
   * the method.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
