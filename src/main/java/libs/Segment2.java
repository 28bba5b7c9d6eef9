/*
 * Plain mutable record of a long start and end range plus a byte type.
 */
package libs;

public final class Segment2
{
  public long start, end;

  public byte type;
}
