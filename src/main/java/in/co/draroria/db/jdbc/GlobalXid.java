package in.co.draroria.db.jdbc;

import java.io.Serializable;

import javax.transaction.xa.Xid;

/**
 * Serializable copy of an {@link Xid}, with a hash code computed from the
 * format id and the global transaction id. It is what an RMI client sends for its Xid
 * (com.daldalix.rmi.RemoteDatabaseManager), as the server may not load the client's class.
 */
public class GlobalXid implements Xid, Serializable {
    int formatId;
    byte[] globalTransactionId;
    byte[] branchQualifier;
    int hash;

    /**
     * The hash is computed once here, and hashCode returns the stored value.
     */
    public GlobalXid(final Xid xid) {
        hash = 1;
        formatId = xid.getFormatId();
        // Copies, so that the cached hash stays true when the caller changes its arrays.
        globalTransactionId = xid.getGlobalTransactionId().clone();
        branchQualifier = xid.getBranchQualifier().clone();
        // The branch qualifier is left out of the hash, so ids that differ only in branch share a
        // hash. For format 1 and bytes {2, 3}: 31*1+2 = 33, then 31*33+3 = 1026.
        hash = formatId;
        for (int i = 0; i < globalTransactionId.length; i++) {
            hash = 31 * hash + globalTransactionId[i];
        }
    }

    @Override
    public String toString() {
        // The first two bytes of the global transaction id, as many as it has.
        String gtrid = "";
        for (int i = 0; i < Math.min(2, globalTransactionId.length); i++) {
            gtrid += globalTransactionId[i];
        }
        return "Dxid :: " + formatId + " : " + gtrid + "  " + hashCode() + "     " + hash;
    }

    @Override
    public int getFormatId() {
        return formatId;
    }

    @Override
    public byte[] getGlobalTransactionId() {
        return globalTransactionId;
    }

    @Override
    public byte[] getBranchQualifier() {
        return branchQualifier;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(final Object obj) {
        if ((obj == null) || !(obj instanceof GlobalXid)) {
            return false;
        }
        if (formatId != ((Xid) obj).getFormatId()) {
            return false;
        }
        if (!arraysEqual(((Xid) obj).getGlobalTransactionId(), globalTransactionId)) {
            return false;
        }
        if (!arraysEqual(((Xid) obj).getBranchQualifier(), branchQualifier)) {
            return false;
        }
        return true;
    }

    private boolean arraysEqual(final byte[] ba1, final byte[] ba2) {
        // Both arrays must be non-null. A length mismatch returns before the loop indexes either
        // array.
        final int len = ba1.length;
        if (len != ba2.length) {
            return false;
        }
        for (int i = 0; i < len; i++) {
            if (ba1[i] != ba2[i]) {
                return false;
            }
        }
        return true;
    }
}
