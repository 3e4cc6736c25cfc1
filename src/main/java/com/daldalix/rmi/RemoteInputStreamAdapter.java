package com.daldalix.rmi;

import com.daldalix.rmi.api.RemoteBinaryStream;

import java.io.IOException;
import java.io.InputStream;
import java.rmi.RemoteException;

/**
 * Presents a RemoteBinaryStream as a local InputStream. Each call goes to the remote object; a
 * RemoteException of a read, skip or available reaches the caller as the IOException it is.
 */
public class RemoteInputStreamAdapter extends InputStream{
  /**
   * reference of the remote Object for RemoteBinaryStream
   */
  RemoteBinaryStream stream;

  int position;

  public RemoteInputStreamAdapter(RemoteBinaryStream stream){
    this.stream = stream;
  }

  public int read(byte[] b) throws IOException{
    try {

      // Fills b from index 0 with at most b.length bytes. A null reply marks end of stream and
      // gives -1.
      byte[] bytes = stream.peekBytes(0, b.length);
      if (bytes == null)
        return -1;
      int len = bytes.length;
      System.arraycopy(bytes, 0, b, 0, len);
      return len;

    }
    catch (RemoteException ex) {
      throw ex;
    }
  }

  public int read() throws IOException{
    try {
      return stream.readByte();
    }
    catch (RemoteException ex) {
      throw ex;
    }
  }

  public int read(byte[] b, int off, int len) throws IOException{
    try {

      byte[] bytes = stream.peekBytes(off, len);
      if (bytes == null)
        return -1;
      int length = bytes.length;
      // The reply is copied to b starting at off; for example, off 4 and a 3-byte reply fill
      // b[4..6] and return 3.
      System.arraycopy(bytes, 0, b, off, length);
      return length;

    }
    catch (RemoteException ex) {
      throw ex;
    }
  }

  public long skip(long n) throws IOException{
    try {
      return stream.skip(n);

    }
    catch (RemoteException ex) {
      throw ex;
    }
  }

  public int available() throws IOException{
    try {
      return stream.available();
    }
    catch (RemoteException ex) {
      throw ex;
    }
  }

  /**
   * A remote failure here is ignored, as it is in mark.
   */
  public void close() throws IOException{
    try {
      stream.close();
    }
    catch (RemoteException ex) {
    }
  }

  public void mark(int readlimit){
    try {
      stream.markPosition(readlimit);
    }
    catch (RemoteException ex) {
    }
  }

  public void reset() throws IOException{
    try {
      stream.reset();
    }
    catch (RemoteException ex) {
      throw ex;
    }
  }

  public boolean markSupported(){
    try {
      return stream.markSupported();
    }
    catch (RemoteException ex) {
      return false;
    }
  }

}
