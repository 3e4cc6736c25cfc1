/*
 * Server-side RMI dispatcher for RemoteTableInformationImpl. The RMI runtime hands each incoming
 * call to dispatch, which turns it into an operation number, runs the matching no-argument method
 * on the implementation and writes the return value to the call's result stream. Two call forms
 * are accepted: a negative opnum with a per-method hash, mapped to an index here, or a direct
 * opnum checked against the interface hash. Exceptions thrown by the implementation leave dispatch
 * unchanged for the runtime to report.
 */
package com.daldalix.rmi.a;

import com.daldalix.daffodildb.server.datadictionarysystem.information._ColumnsInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._ConstraintInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._IndexInformation;
import com.daldalix.daffodildb.server.datadictionarysystem.information._TriggerInformation;

import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.ArrayList;

public final class RemoteTableInformationImpl_Skel
    implements Skeleton
{
    /**
     * A position in this table is the operation number dispatch switches on; for example, opnum 3
     * reaches getTableName and opnum 12 reaches listColumns. This order and the switch cases must
     * change together.
     */
    private static final Operation[] operations = {
	new Operation("com.daldalix.daffodildb.server.datadictionarysystem.information._IndexInformation a()"),
	new Operation("java.util.ArrayList b()"),
	new Operation("java.util.ArrayList c()"),
	new Operation("java.lang.String d()"),
	new Operation("com.daldalix.daffodildb.server.datadictionarysystem.information._TriggerInformation e()"),
	new Operation("java.util.ArrayList f()"),
	new Operation("com.daldalix.daffodildb.server.datadictionarysystem.information._ColumnsInformation g()"),
	new Operation("java.lang.String h()"),
	new Operation("java.lang.String i()"),
	new Operation("java.lang.String j()"),
	new Operation("java.lang.String k()"),
	new Operation("java.lang.String l()"),
	new Operation("java.util.ArrayList m()"),
	new Operation("com.daldalix.daffodildb.server.datadictionarysystem.information._ConstraintInformation n()")
    };
    
    /**
     * Compared against the hash of calls that arrive with a non-negative opnum.
     */
    private static final long interfaceHash = 394311324123660410L;
    
    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum marks the hash-based form, where the hash alone names the method and each
	// known constant maps to one operation number. Any other value is rejected with
	// UnmarshalException before the implementation is touched.
	if (opnum < 0) {
	    if (hash == -4187788452199899376L) {
		opnum = 0;
	    } else if (hash == 7220534257383404782L) {
		opnum = 1;
	    } else if (hash == -3169363229151288108L) {
		opnum = 2;
	    } else if (hash == 4378911071535266727L) {
		opnum = 3;
	    } else if (hash == -4342717372709289893L) {
		opnum = 4;
	    } else if (hash == -1228821681915762308L) {
		opnum = 5;
	    } else if (hash == -8059682996829553415L) {
		opnum = 6;
	    } else if (hash == 7181815498401739444L) {
		opnum = 7;
	    } else if (hash == -7945707083661296314L) {
		opnum = 8;
	    } else if (hash == -2023559217560862594L) {
		opnum = 9;
	    } else if (hash == 8994873791875403315L) {
		opnum = 10;
	    } else if (hash == 8479179828592039667L) {
		opnum = 11;
	    } else if (hash == -1976116352469320322L) {
		opnum = 12;
	    } else if (hash == 2055462298153685651L) {
		opnum = 13;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // For calls that carry an opnum directly, the hash stands for the whole interface. A
	    // different value means the caller's interface does not match this one, and the call is
	    // refused.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast throws ClassCastException for any other type, so this dispatcher serves only
	// RemoteTableInformationImpl instances.
	RemoteTableInformationImpl server = (RemoteTableInformationImpl) obj;
	switch (opnum) {
	case 0:
	    {
		// None of the operations takes arguments, so the input stream is released right away,
		// before the implementation runs.
		call.releaseInputStream();
		_IndexInformation $result = server.getIndexInformation();
		try {
		    // true requests a normal-return result stream. A method that throws never reaches this
		    // point, so its exception is left to the runtime.
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    // A failure while writing the result becomes MarshalException, even though the
		    // implementation method has already run.
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 1:
	    {
		call.releaseInputStream();
		ArrayList $result = server.listIndexes();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 2:
	    {
		call.releaseInputStream();
		ArrayList $result = server.listConstraints();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 3:
	    {
		call.releaseInputStream();
		String $result = server.getTableName();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 4:
	    {
		call.releaseInputStream();
		_TriggerInformation $result = server.getTriggerInformation();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 5:
	    {
		call.releaseInputStream();
		ArrayList $result = server.listTriggers();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 6:
	    {
		call.releaseInputStream();
		_ColumnsInformation $result = server.getColumnsInformation();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 7:
	    {
		call.releaseInputStream();
		String $result = server.getRemarks();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 8:
	    {
		call.releaseInputStream();
		String $result = server.getTableType();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 9:
	    {
		call.releaseInputStream();
		// getOwner returns the schema name in the implementation, so opnum 9 and opnum 11 produce
		// the same value.
		String $result = server.getOwner();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 10:
	    {
		call.releaseInputStream();
		String $result = server.getCatalog();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 11:
	    {
		call.releaseInputStream();
		String $result = server.getSchema();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 12:
	    {
		call.releaseInputStream();
		ArrayList $result = server.listColumns();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	case 13:
	    {
		call.releaseInputStream();
		_ConstraintInformation $result = server.getConstraintInformation();
		try {
		    ObjectOutput out = call.getResultStream(true);
		    out.writeObject($result);
		} catch (java.io.IOException e) {
		    throw new MarshalException("error marshalling return", e);
		}
		break;
	    }
	// Reached only for a direct opnum outside 0 to 13, because the hash mapping produces only
	// numbers in that range.
	default:
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    /**
     * A copy is returned so callers cannot replace entries in the shared static table.
     */
    public Operation[] getOperations() {
	return operations.clone();
    }
}
