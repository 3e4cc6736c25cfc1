package com.daldalix.rmi;

import com.daldalix.rmi.api.RemoteReader;

import java.io.IOException;
import java.io.Reader;
import java.rmi.RemoteException;

/**
 * Exposes a RemoteReader as a java.io.Reader.
 */
public class RemoteReaderAdapter extends Reader{
    RemoteReader remote;
    /**
     *
     * @throws IOException
     */
    public void close() throws IOException {
        try {
            // A remote failure on close is ignored.
            remote.close();
        }
        catch (RemoteException ex) {
        }
    }

    /**
     *
     * @param arr char[]
     * @throws IOException
     * @return int
     */
    public int read(char[] arr) throws IOException {
        try {
            // Reads at most arr.length chars into arr from index 0. A null reply gives -1, and a
            // remote failure reaches the caller as the IOException a RemoteException is.
            char[] temp = remote.readChars(0, arr.length);
            if(temp == null)return -1;
            int len = temp.length;
            System.arraycopy(temp, 0, arr, 0, len);
            return len;
        }
        catch (RemoteException ex) {
            throw ex;
        }
    }

    /**
     *
     * @param arr char[]
     * @param offset int
     * @param len int
     * @throws IOException
     * @return int
     */
    public int read(char[] arr, int offset, int len) throws IOException {
        try {
            char[] temp = remote.readChars(offset, len);
            if(temp == null)return -1;
            int length = temp.length;
            // The reply is copied to arr starting at offset; for example, offset 2 and a 5-char
            // reply fill arr[2..6].
            System.arraycopy(temp, 0, arr, offset, length);
            return length;
        }
        catch (RemoteException ex) {
          throw ex;
        }
    }

  public RemoteReaderAdapter(RemoteReader remote){
    this.remote = remote;
  }
}
