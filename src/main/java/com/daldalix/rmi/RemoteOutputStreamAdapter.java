/*
 * Presents a RemoteOutputStream as a local OutputStream: each write, flush and close forwards to
 * one remote call with the same arguments. A RemoteException is rethrown as an unchecked
 * RuntimeException carrying only its message, so callers catching IOException do not see remote
 * failures.
 */
package com.daldalix.rmi;

import com.daldalix.rmi.api.RemoteOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.rmi.RemoteException;

public class RemoteOutputStreamAdapter extends OutputStream{

  RemoteOutputStream stream;

  public RemoteOutputStreamAdapter(RemoteOutputStream stream){
    this.stream = stream;
  }

  public void write(int b) throws IOException{
    try {
      stream.writeByte(b);
    } catch (RemoteException ex) {

      throw new RuntimeException(ex.getMessage());
    }
  }

  public void write(byte[] b) throws IOException{
    try {
      stream.writeBytes(b);
    } catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void write(byte[] b, int off, int len) throws IOException{
    try {
      // off and len are sent as given, with no local bounds check.
      stream.writeBytesRange(b,off,len);
    } catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void flush() throws IOException{
    try {
      stream.flush();
    } catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }

  public void close() throws IOException{
    try {
      stream.close();
    } catch (RemoteException ex) {
      throw new RuntimeException(ex.getMessage());
    }
  }
}
