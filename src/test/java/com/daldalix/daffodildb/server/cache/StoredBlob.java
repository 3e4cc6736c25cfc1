package com.daldalix.daffodildb.server.cache;

import java.io.File;

/** A store holding one committed blob value (BlobTest's), for the tests of other packages. */
public class StoredBlob {
  public final TableStore store;
  public final ServerBlob blob;

  public StoredBlob(File dir, String content) throws Exception {
    store = BlobTest.open(dir);
    blob = new ServerBlob(BlobTest.source(store, content));
  }
}
