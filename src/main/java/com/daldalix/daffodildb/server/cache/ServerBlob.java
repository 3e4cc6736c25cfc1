/*
 * A java.sql.Blob value backed by one of three things: an in-memory byte array, an InputStream
 * that is consumed as it is read, or a BlobSource that stores the bytes. For a source-backed blob,
 * writes are kept as pending chunks in a TreeSet sorted by start position. getBytes lays these
 * chunks over the stored bytes through mergeChunks, and flushChunks sends the new length and then
 * the chunks to the source within a TransactionContext. The length is loaded lazily on first use.
 * As a column value, only a 4-byte locator and a 2-byte type flag are stored.
 */
package com.daldalix.daffodildb.server.cache;

import com.daldalix.daffodildb.data.DataUtils;
import com.daldalix.daffodildb.data.DataValue;
import com.daldalix.daffodildb.codec.ByteCodec;
import com.daldalix.daffodildb.value.ColumnValue;
import com.daldalix.daffodildb.server.storage.access.TransactionContext;
import com.daldalix.common.exception.DatabaseException;
import com.daldalix.common.exception.DataErrorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeSet;

public class ServerBlob extends ColumnValue implements Blob,Serializable,LargeObject {
  

  /**
   * A pending write: data goes at 1-based position start. Chunks are ordered by start alone, so
   * the TreeSet treats two chunks with the same start as duplicates.
   */
  class Chunk implements Comparable{
    int start;
    byte[] data;
    public Chunk(int start,byte[] data){
      this.start= start;
      this.data=data;
    }
    public int compareTo(Object o){
      Chunk c = (Chunk)o;
      return this.start - c.start;
    }
    public String toString(){
      return "  " + start + " :: " + (start+data.length-1);
    }
  }
  /**
   * -1 means not loaded yet; loadLength fills it in, and truncate lowers it.
   */
  protected int length =-1  ;
  private transient byte[] bytes;
  private int baseLength;
  /**
   * The length the source last received; flushChunks sends length only when the two differ.
   */
  private int lastSyncedLength;
  private transient BlobSource source;
  private transient TreeSet chunks;
  /**
   * Set by setOffset and fromStoredValue, and written into the stored value. getLength returns
   * this value, not the byte count.
   */
  private int locator = -1;
  private short typeCode;
  public boolean writable;
  InputStream stream;
  boolean fromStream;
  boolean isNullValue;
  /**
   * Markers that findChunk puts in its first slot; they differ from -1 (inside a chunk) and from
   * chunk indexes.
   */
  int beforeStart = -2;
  int afterEnd = -3;


  public ServerBlob(BlobSource source) {
    this.source = source;
    this.chunks = new TreeSet();
    this.writable=true;
  }

  /**
   * The length is fixed here. A null array gives length 0, but bytes stays null.
   */
  public ServerBlob(byte[] bytes) {
    this.length = bytes == null?0:bytes.length;
    this.bytes = bytes;
    this.baseLength=this.length;
    lastSyncedLength = length;
    if(this.length < 0) {
    }
  }

  public ServerBlob(String string) {
    // Uses the platform default charset.
    this(string.getBytes());
  }

  /**
   * loadLength takes this blob's length from stream.available(), which counts only what can be
   * read without blocking.
   */
  public ServerBlob(InputStream stream) {
    this.stream = stream;
    this.fromStream =true;
  }

  public ServerBlob() {
  }
  public ServerBlob( boolean isNullValue){
    this.isNullValue = isNullValue;
  }
  public boolean isOpen() {
    return this.fromStream;
  }

  public boolean isReadable() {
    return this.writable;
  }

  public InputStream openStream(){
    return stream;
  }

  /**
   * Runs only while length is -1. The source length comes first, then the stream's available
   * count, then 0. Any exception becomes an SQLException.
   */
  protected void loadLength()  throws SQLException{
    try{
    if (length == -1){
      length =source==null? (this.fromStream?stream.available():0):
          (int)this.source.length();
      lastSyncedLength = length;
      baseLength=length;
      if(this.length < 0) {
      }
    }
   }catch(Exception e){
   	throw new SQLException(e.getMessage());
   }
  }

  public long length() throws java.sql.SQLException {
    loadLength();
    return this.length;
  }

  /**
   * pos is 1-based. The stream branch consumes the stream, so later calls continue after the bytes
   * already read. An IOException is reported as an SQLException.
   */
  public byte[] getBytes(long pos, int len) throws java.sql.SQLException{
    // Used only when there is no source.
    if(this.stream!=null && (source==null)){
      try{
        byte[] newb = new byte[len];
        // If skip falls short, pos is past the data and an SQLException is thrown.
        long skiped = this.stream.skip(pos-1);
        if(skiped!=pos-1) throw new SQLException(" POSITION " + pos + " IS MORE THAN THE LENGTH OF BLOB LENGTH " + skiped);
        // A single read may return fewer than len bytes; the result is trimmed to the count, and
        // an empty array is returned at end of stream.
        int val= this.stream.read(newb);
        if(val==-1){
          newb = new byte[0];
          return newb;
        }
        if (val < len)  {
          byte[] actualbuf = new byte[val];
          System.arraycopy (newb, 0, actualbuf, 0, val);
          newb = actualbuf;
        }
        return newb;
      }catch(IOException e){
        throw new SQLException(e.getMessage(), e);
      }
    }
    loadLength();
    if(len == 0) {
      return new byte[0];
    }
    // A pos past the length raises DSE939.
    if(pos > length){
      throw new DataErrorException("DSE939",new Object[]{new Long(pos) ,new Integer(this.length)});
    }
    // Clamps len to the end. With length 10, pos 8 and len 5, the end 12 is past 10, so len
    // becomes 3 and covers bytes 8 to 10.
    if((pos+len-1) > this.length) len = this.length - (int)pos +1;
    if(source==null){
      byte[] bytes1 = new byte[len];
      System.arraycopy(bytes ,(int)pos-1 ,bytes1 ,0 ,bytes1.length);
      return bytes1;
    }
    try{
    // With no pending chunks, the source is read directly.
    if(this.chunks==null || this.chunks.size()==0) return this.source.readBytes(pos,len);
    }catch(DatabaseException d){
      throw new SQLException(d.getMessage(), d);
    }
     return this.mergeChunks( (int)pos ,len);
  }

  public InputStream getBinaryStream() throws java.sql.SQLException {
    loadLength();
    // Copies the whole blob into memory.
    return new ByteArrayInputStream(this.getBytes(1,this.length));
  }

  public InputStream getBinaryStream(long pos, long length) throws java.sql.SQLException {
    return new ByteArrayInputStream(this.getBytes(pos,(int)length));
  }

  public void free() {
  }

  public long position(byte[] pattern, long start) throws java.sql.SQLException {
    loadLength();
    // ISO-8859-1 maps each byte to one char, so indexOf counts bytes; the result is 1-based or -1.
    int index = new String(getBytes(start,length-(int)start+1),StandardCharsets.ISO_8859_1).indexOf(new String(pattern,StandardCharsets.ISO_8859_1));
    return index == -1 ? -1 : start + index;
  }

  public long position(java.sql.Blob pattern, long start) throws java.sql.SQLException {
    try{
      loadLength();
      // pattern must also be a BlobSource, because it is cast to one.
      return position(((BlobSource)pattern).readBytes(1,(int)pattern.length()) ,start);
    }catch(DatabaseException d){
      throw new SQLException(d.getMessage(), d);
    }
  }

  public int setBytes(long pos, byte[] bytes) throws java.sql.SQLException {
    loadLength();
    // pos may not exceed the current length. The chunk stays in memory until flushChunks.
    if(pos > length){
      throw new DataErrorException("DSE939",new Object[]{new Long(pos) ,new Integer(this.length)});
    }
    addChunk(new Chunk((int)pos ,bytes));
    return bytes.length;
  }

  public int setBytes(long pos, byte[] bytes, int offset, int len) throws java.sql.SQLException {
    loadLength();
    // Copies the slice, so the pending chunk does not share the caller's array.
    byte[] bytes2 =new byte[len];
    System.arraycopy(bytes ,offset ,bytes2 ,0,len);
    return setBytes(pos, bytes2);
  }

  /** Each write is a pending chunk (setBytes) at the position after the bytes written before it. */
  public OutputStream setBinaryStream(final long pos) throws java.sql.SQLException {
    loadLength();
    return new OutputStream() {
      long next = pos;
      public void write(int b) throws IOException {
        write(new byte[] {(byte) b}, 0, 1);
      }
      public void write(byte[] b, int off, int len) throws IOException {
        try {
          // next moves on by the count that setBytes returns.
          next += setBytes(next, b, off, len);
        } catch (SQLException e) {
          throw new IOException(e.getMessage(), e);
        }
      }
    };
  }

  /**
   * Only shrinks. The new length reaches the source on the next flushChunks, because it then
   * differs from lastSyncedLength; the pending chunks end at it (flushChunks writes them after the
   * length, and a chunk past it would grow the source again).
   */
  public void truncate(long len) throws java.sql.SQLException {
    loadLength();
    if(len > this.length){
      throw new DataErrorException("DSE1017",new Object[]{new Long(len) ,new Integer(this.length)});
    }
    if(this.length==len) return;
    this.length=(int)len;
    if(this.chunks==null) return;
    for(Iterator i = this.chunks.iterator(); i.hasNext();){
      Chunk c = (Chunk)i.next();
      // Chunks that start past len are dropped, and a chunk that crosses len is cut. With len 10,
      // a chunk starting at 8 with 5 bytes keeps 10-8+1 = 3 bytes.
      if(c.start > len) i.remove();
      else if(c.start + c.data.length - 1 > len){
        byte[] data = new byte[(int)len - c.start + 1];
        System.arraycopy(c.data ,0 ,data ,0 ,data.length);
        c.data = data;
      }
    }
  }
  // Reads the stored bytes and overlays the pending chunks on them.
  private byte[] mergeChunks(int start, int len) throws java.sql.SQLException  {
    loadLength();
    byte[] bytes = null;
    try{
      // Reads the stored window first; chunks then overwrite parts of it.
      bytes = this.source.readBytes(start, len);
   }catch(DatabaseException d){
    throw new SQLException(d.getMessage(), d);
  }
    Chunk[] chunks2 = new Chunk[0];
    try{
      chunks2 = (Chunk[])
          this.chunks.toArray(new Chunk[0]);
    }catch(java.lang.NullPointerException npe){
      chunks = new TreeSet();
    }
    int srcPos = 0;
    for(int i=0;i<chunks2.length  ;i++){
      if(chunks2[i].start < start){
        // A chunk that starts before the window adds its tail. With window 5 to 8 and a chunk at 3
        // with 4 bytes (3 to 6), length2 = min(6,8)-5+1 = 2, so data[2..3] goes to bytes[0..1].
        // The next check skips chunks that end before the window.
        int length2 = Math.min(chunks2[i].start + chunks2[i].data.length -1, start+len-1) - start + 1;
        int destPos = 0;
        if(chunks2[i].start + chunks2[i].data.length -1 >= start){
          System.arraycopy(chunks2[i].data,start-chunks2[i].start,bytes,destPos,length2);}
      }
      else
      {
        // A chunk inside the window is copied at its offset from the window start, up to the window end.
        final int length = Math.min(chunks2[i].data.length, start + len - chunks2[i].start);
        int destPos = chunks2[i].start - start;
        // Chunks that start past the window end are skipped.
        if(chunks2[i].start< start + len)
          System.arraycopy(chunks2[i].data,0,bytes,destPos,length);
      }
    }
    return bytes;
  }


  // Adds the chunk, merging it with the pending chunks it overlaps.
  private void addChunk(Chunk c) throws java.sql.SQLException {
    loadLength();
    Chunk[] chunks2 = new Chunk[0];
    try{
      chunks2 = (Chunk[])
             this.chunks.toArray(new Chunk[0]);
    }catch(java.lang.NullPointerException npe){
      chunks = new TreeSet();
    }
    // The first chunk is stored as it is; findChunk needs at least one chunk.
    if(chunks.size() ==0) {
      this.chunks.add(c);
      return;
    }
    // Finds where the new chunk's first and last bytes fall among the existing chunks.
    int [] startPosition= findChunk(c.start,chunks2);
    int [] endPosition= findChunk(c.start + c.data.length-1,chunks2);
    int iter1 =0;
    int iter2 =0;
    // If an end falls inside an existing chunk, the merged chunk stretches to that chunk's edge.
    // Example: with chunks 1–4 and 10–14 and a new chunk 3–11 (9 bytes), the merged chunk is 1–14
    // and holds 14 bytes.
    int position = startPosition[0]==-1?chunks2[startPosition[1]].start:c.start;
    int end = endPosition[0] ==-1?
              chunks2[endPosition[1]].start + chunks2[endPosition[1]].data.length-1:
              c.start + c.data.length - 1;
    byte[] bytes = new byte[end - position +1];
    // iter1 to iter2 is the range of existing chunks the merged chunk covers. A start before all
    // chunks gives 0, one between chunk i and i+1 gives i+1, and one inside chunk i gives i. An
    // end after all chunks gives the last index, one before all gives -1, and one inside or just
    // after chunk i gives i.
    iter1 = startPosition[0]==-1?startPosition[1]:startPosition[0] == this.beforeStart?0:
        startPosition[0] == this.afterEnd? chunks2.length+1:
            startPosition[0]+1;
    iter2 =endPosition[0]==-1?endPosition[1]:endPosition[0] == this.beforeStart?-1:
        endPosition[0] == this.afterEnd? chunks2.length-1:
            endPosition[0];
    if(startPosition[0] == -1){
      // In the example, bytes 1–2 of chunk 1–4 go to index 0, the new 9 bytes go to index 2, and
      // the tail of chunk 10–14 from offset 2 fills indexes 11–13. Both old chunks are then
      // removed.
      System.arraycopy(chunks2[startPosition[1]].data,0,bytes,0,c.start - chunks2[startPosition[1]].start );
      System.arraycopy(c.data,0,bytes,c.start - chunks2[startPosition[1]].start,c.data.length);
      if(endPosition[0] == -1){
         System.arraycopy(chunks2[endPosition[1]].data,(c.start + c.data.length)- chunks2[endPosition[1]].start,
             bytes,c.start + c.data.length- chunks2[startPosition[1]].start,
         (chunks2[endPosition[1]].start + chunks2[endPosition[1]].data.length-1)-(c.start + c.data.length-1));
      }
      c.start = chunks2[startPosition[1]].start;
      while(iter1<=iter2){
        this.chunks.remove(chunks2[iter1++]);
      }
    }
    else{
      System.arraycopy(c.data,0,bytes,0,c.data.length);
      if(endPosition[0] == -1){
        System.arraycopy(chunks2[endPosition[1]].data,(c.start + c.data.length)- chunks2[endPosition[1]].start ,
             bytes,c.data.length,
        (chunks2[endPosition[1]].start + chunks2[endPosition[1]].data.length-1) - (c.start + c.data.length -1));
     }
      while(iter1<=iter2){
       this.chunks.remove(chunks2[iter1++]);
      }
    }

    c.data = bytes;
    // The merged chunk is added after the chunks it covers are removed; otherwise the TreeSet
    // would drop it when an old chunk had the same start.
    this.chunks.add(c);
  }
  // Returns {-1, index} when start lies inside a chunk, {index, index+1} when it lies
  // between two chunks, or beforeStart/afterEnd in the first slot when outside all chunks.
  private int[] findChunk(int start,Chunk[] chunks2) throws java.sql.SQLException {
    loadLength();
    int[] position = new int[2];
    // chunks2 must not be empty; addChunk checks this first.
    if(start<chunks2[0].start){
      position[0] = beforeStart;
      return position;
    }
    if(start>chunks2[chunks2.length-1].start+chunks2[chunks2.length-1].
       data.length-1){
      position[0] = afterEnd;
      return position;
    }
    for(int i =0; i< chunks2.length;i++){
      if(start>=chunks2[i].start && start <= chunks2[i].start+chunks2[i].data.length-1){
        position[0] =-1;position[1] = i;
        return position;
      }
      else if(start>chunks2[i].start+chunks2[i].data.length-1 && start <chunks2[i+1].start){
        position[0] =i;position[1] = i+1;
        return position;
      }
    }
    return null;
  }
  public void setOffset(int offset){
    this.locator = offset;
  }
  /**
   * Returns the locator, not the byte count; length() gives the byte count.
   */
  public int getLength(){
    return this.locator;
  }

  /**
   * Returns the whole contents: read from the source when there is no array, or what available()
   * reports for a stream blob. On any exception it falls back to bytes, which may be null.
   */
  public byte[] getBytes2(){
    try{
      if(source!=null && bytes==null){
        return this.source.readBytes(1,(int)this.source.length());
      }
      if(fromStream)
      return getBytes(1,this.stream!=null?this.stream.available():0);
    } catch (Exception ex) {
    }

    return bytes;
  }

  public void setStream(InputStream stream){
    this.stream = stream;
    this.fromStream = true;
  }
  public void setWritable(boolean writable){
    this.writable = writable;
  }
  public Object getValue() throws DatabaseException {
    return isNullValue ? null: this;
  }
  /**
   * Six bytes: the locator as an int at 0–3 and typeCode as a short at 4–5. A null blob gives
   * DataUtils.nullBuffer.
   */
  public DataValue toStoredValue() {
    if (this.isNullValue) {
      return DataUtils.nullBuffer;
    }
    byte[] returnValue = new byte[6];
    byte[] locator = ByteCodec.encodeIntValue(this.locator);
    System.arraycopy(locator,0, returnValue,0,4);
    byte[] typeCode = ByteCodec.encodeShortValue(this.typeCode);
    System.arraycopy(typeCode,0, returnValue,4,2);
    return new DataValue(returnValue);

  }
  /**
   * Only the locator is read back; typeCode keeps its current value, and a null stored value
   * changes nothing.
   */
  public void fromStoredValue(DataValue storedValue) {
    if (!storedValue.isNull()) { // NON NULL VALUE
      this.locator = ByteCodec.decodeIntAt(storedValue.getBytes(), 0);
      this.isNullValue = false;
    }
  }
  public void setNull(boolean isNull){
    this.isNullValue =isNull;
  }
  public boolean isNull(){
    return this.isNullValue;
  }
  public boolean isNullFlag() {
    return this.isNullValue;
  }
  public int getTypeCode() throws DatabaseException {
    // Returns 32 whatever typeCode holds; getType returns the flag.
    return 32;
  }
  public String toString(){
    return "java.sql.Blob";
  }
  public void setFlag(short typeCode){
    this.typeCode = typeCode;
  }
  public int getType(){
    return this.typeCode;
  }
  public BlobOwner getSourceInfo(){
    return source==null ? null : this.source.getOwner();
  }
  public int getSize(){
   // Returns -1 if the length cannot be loaded.
   try{ return (int)length();}
   catch(SQLException e){ return -1;}
  }
  /**
   * index here is 0-based; getBytesFromOffset adds 1, so index 0 reads from position 1.
   */
  public byte[] readBytes(long index, int length) throws DatabaseException {
    return getBytesFromOffset(index, length);
  }
  public byte[] getBytesFromOffset(long pos, int len) throws DatabaseException {
    try{
      return this.getBytes(pos+1,len );
    }catch(SQLException e){
      throw new DatabaseException("DSE0",new Object[]{e.getMessage()});
    }
  }

  public void flushChunks(TransactionContext tc) throws SQLException {
    try{
    loadLength();
    // The length goes first, so after truncate the source is shortened before the trimmed chunks
    // are written.
    if(this.lastSyncedLength!= this.length){
       this.source.updateLength(tc, this.length);
       this.lastSyncedLength = this.length;
    }
    if(this.chunks==null) return;
    // Chunks are written in ascending start order and cleared only after all are written, so a
    // failure partway leaves them all pending.
    Iterator i = this.chunks.iterator();
    while(i.hasNext()){
      Chunk c = (Chunk)i.next();
      this.source.writeBytes(tc,c.start,c.data);
    }
    this.chunks.clear();
   }catch(DatabaseException d){
    throw new SQLException(d.getMessage(), d);
  }
}
}
