/*
 * Hands out shared codec instances from a lazily created singleton registry. It keeps one codec
 * per fixed-size type, built on first request, and four maps of codecs keyed by declared length
 * for the sized types. Each keyed map is bounded: once it reaches its limit, the next miss clears
 * it entirely before the new codec is stored. A caller may therefore get a different instance for
 * a length it asked for earlier. None of the methods synchronize.
 */
package com.daldalix.daffodildb.codec;

import java.io.Serializable;
import java.util.HashMap;

public class CodecRegistry implements Serializable {

  /**
   * Limit for the varchar and fixed-char maps: with 25 lengths cached, a 26th distinct length
   * clears the map and leaves only the new codec.
   */
  private int largeCacheLimit = 25;
  /**
   * Limit for the two binary maps: after lengths 1 to 5 are cached, asking for length 6 empties
   * the map and stores just the length-6 codec.
   */
  private int smallCacheLimit = 5;

  private IntegerCodec integerCodec;
  private ByteValueCodec byteCodec;
  private BlobCodec objectCodec;
  private BooleanCodec booleanCodec;
  private BigDecimalCodec bigDecimalCodec;
  private LocatorCodec locatorCodec;
  private DateCodec dateCodec;
  private RowIdCodec rowIdCodec;
  private DoubleCodec doubleCodec;
  private FloatCodec floatCodec;
  private LongCodec longCodec;
  private ShortCodec shortCodec;
  private TimeCodec timeCodec;
  private TimestampCodec timestampCodec;

  /**
   * Maps keyed by Integer length; each is created on the first call to its getter and holds at
   * most its limit of entries.
   */
  private HashMap binaryCache;
  private HashMap varcharCache;
  private HashMap fixedCharCache;
  private HashMap sizedBinaryCache;

  private static CodecRegistry instance;

  private CodecRegistry() {}

  /**
   * Creates the registry on the first call and returns that same object afterwards; the null check
   * is not synchronized.
   */
  public static CodecRegistry getInstance() {
    if (instance == null) {
      instance = new CodecRegistry();
    }
    return instance;
  }

  /**
   * Each no-argument getter follows this pattern: build the codec on the first call, keep it in
   * its field, and return the kept one after that.
   */
  public ValueCodec getObjectCodec() {

    if (objectCodec == null) {
      return (objectCodec = new BlobCodec());
    }
    else {
      return objectCodec;
    }
  }

  public ValueCodec getSizedBinaryCodec(int length) {
    if (sizedBinaryCache == null) {
      sizedBinaryCache = new HashMap();
    }
    Integer i = new Integer(length);
    // A hit returns the cached codec before the limit check runs, so a cached length is still
    // served when the map is full.
    if (sizedBinaryCache.containsKey(i))
      return (ValueCodec) sizedBinaryCache.get(i);
    FixedBytesCodec c = new FixedBytesCodec(length);
    // The map is cleared only on a miss and only when it is exactly at the limit, so it never
    // grows past smallCacheLimit entries.
    if (sizedBinaryCache.size() == smallCacheLimit) {
      sizedBinaryCache.clear();
    }
    sizedBinaryCache.put(i, c);
    return c;

  }

  public ValueCodec getBooleanCodec() {

    if (booleanCodec == null) {
      return (booleanCodec = new BooleanCodec());
    }
    else {
      return booleanCodec;
    }
  }

  public ValueCodec getBigDecimalCodec() {

    if (bigDecimalCodec == null) {
      return (bigDecimalCodec = new BigDecimalCodec());
    }
    else {
      return bigDecimalCodec;
    }
  }

  public ValueCodec getByteCodec() {

    if (byteCodec == null) {
      return (byteCodec = new ByteValueCodec());
    }
    else {
      return byteCodec;
    }
  }

  public ValueCodec getLocatorCodec() {

    if (locatorCodec == null) {
      return (locatorCodec = new LocatorCodec());
    }
    else {
      return locatorCodec;
    }
  }

  public ValueCodec getDateCodec() {

    if (dateCodec == null) {
      return (dateCodec = new DateCodec());
    }
    else {
      return dateCodec;
    }
  }

  public ValueCodec getRowIdCodec() {

    if (rowIdCodec == null) {
      return (rowIdCodec = new RowIdCodec());
    }
    else {
      return rowIdCodec;
    }
  }

  public ValueCodec getDoubleCodec() {

    if (doubleCodec == null) {
      return (doubleCodec = new DoubleCodec());
    }
    else {
      return doubleCodec;
    }
  }

  public ValueCodec getFloatCodec() {

    if (floatCodec == null) {
      return (floatCodec = new FloatCodec());
    }
    else {
      return floatCodec;
    }
  }

  public ValueCodec getIntegerCodec() {

    if (integerCodec == null) {
      return (integerCodec = new IntegerCodec());
    }
    else {
      return integerCodec;
    }
  }

  public ValueCodec getLongCodec() {

    if (longCodec == null) {
      return (longCodec = new LongCodec());
    }
    else {
      return longCodec;
    }
  }

  public ValueCodec getShortCodec() {

    if (shortCodec == null) {
      return (shortCodec = new ShortCodec());
    }
    else {
      return shortCodec;
    }
  }

  /**
   * The key is the length alone, so a later call with the same length but a different padChar
   * returns the codec built with the first padChar.
   */
  public ValueCodec getFixedCharCodec(int length, char padChar) {

    if (fixedCharCache == null) {
      fixedCharCache = new HashMap();
    }
    Integer i = new Integer(length);
    if (fixedCharCache.containsKey(i))
      return (ValueCodec) fixedCharCache.get(i);
    FixedCharCodec c = new FixedCharCodec(length, padChar);
    if (fixedCharCache.size() == largeCacheLimit) {
      fixedCharCache.clear();
    }
    fixedCharCache.put(i, c);
    return c;

  }

  public ValueCodec getTimeCodec() {

    if (timeCodec == null) {
      return (timeCodec = new TimeCodec());
    }
    else {
      return timeCodec;
    }
  }

  public ValueCodec getTimestampCodec() {

    if (timestampCodec == null) {
      return (timestampCodec = new TimestampCodec());
    }
    else {
      return timestampCodec;
    }
  }

  /**
   * Follows the same bounded-cache steps as getSizedBinaryCodec, but builds BinaryCodec2 instances
   * in their own map.
   */
  public ValueCodec getBinaryCodec(int length) {
    if (binaryCache == null) {
      binaryCache = new HashMap();
    }
    Integer i = new Integer(length);
    if (binaryCache.containsKey(i))
      return (ValueCodec) binaryCache.get(i);
    BinaryCodec2 c = new BinaryCodec2(length);
    if (binaryCache.size() == smallCacheLimit) {
      binaryCache.clear();
    }
    binaryCache.put(i, c);
    return c;

  }

  /**
   * Keyed by maxLength with the larger limit; for example, lengths 10 and 20 each get their own
   * VarcharCodec until the map fills and is reset.
   */
  public ValueCodec getVarcharCodec(int maxLength) {
    if (varcharCache == null) {
      varcharCache = new HashMap();
    }
    Integer i = new Integer(maxLength);
    if (varcharCache.containsKey(i))
      return (ValueCodec) varcharCache.get(i);
    VarcharCodec c = new VarcharCodec(maxLength);
    if (varcharCache.size() == largeCacheLimit) {
      varcharCache.clear();
    }
    varcharCache.put(i, c);
    return c;

  }

}
