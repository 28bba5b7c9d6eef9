/*
 * Write modes, each holding one distinct bit: 1, 2 and 4.
 */
package libs;

public enum WriteMode {
  OVERWRITE(1L),
  ATOMIC(2L),
  NATIVE(4L);

  public final byte bits;

  private WriteMode(long paramLong)
  {
    this.bits = (byte)(int)paramLong;
  }
}
