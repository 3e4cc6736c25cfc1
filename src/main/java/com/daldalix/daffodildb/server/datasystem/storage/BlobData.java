package com.daldalix.daffodildb.server.datasystem.storage;

/**
 * A stored BLOB value. BlobCodec keeps only its lob id in the row.
 */
public interface BlobData {

  long getLobId();

  void setWritable(boolean writable);

}
