package com.daldalix.daffodildb.server.storage.cache.context;

import com.daldalix.daffodildb.server.cache.NameCounter;
import com.daldalix.daffodildb.server.cache.PagedFile;
import com.daldalix.daffodildb.server.storage.session.SessionContext;
import com.daldalix.common.exception.DatabaseException;

import java.io.RandomAccessFile;

/**
 * PagedFile of a database created with a collation: the same addressing, plus the SessionContext
 * (collator) that orders its character keys.
 */
public class ContextPagedFile extends PagedFile {

  protected SessionContext sessionContext;

  public ContextPagedFile(RandomAccessFile mainFile, long baseOffset, String fileName,
                          int extraStoreSize, boolean multiFile, NameCounter nameCounter,
                          SessionContext sessionContext, int blockSize) throws DatabaseException {
    super(mainFile, baseOffset, fileName, extraStoreSize, multiFile, nameCounter, blockSize);
    this.sessionContext = sessionContext;
  }
}
