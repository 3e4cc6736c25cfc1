/*
 * Holds, for a subclass, the revoking session and the AbandonedObjectHandler that routes revoked
 * privileges to it; both are set once in the constructor.
 */
package com.daldalix.daffodildb.server.sql99.ddl.abandoned;

import com.daldalix.daffodildb.server.session2.DatabaseSession2;
import com.daldalix.common.exception.DatabaseException;

public class AbandonedObjectBase
{
  DatabaseSession2 serverSession;
  AbandonedObjectHandler abanObjHan;
  
  public AbandonedObjectBase( AbandonedObjectHandler abanObjHan,
                              DatabaseSession2 serverSession)
  {
    this.serverSession = serverSession;
    this.abanObjHan = abanObjHan;
  }

  public void dropObjects() throws DatabaseException
  {}

  public void releaseObjects() throws DatabaseException
  {}
}
