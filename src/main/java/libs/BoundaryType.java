/*
 * Two boundary kinds, each exposing its byte code, 2 or 4, through getValue.
 */
package libs;

public enum BoundaryType implements ValueSource {
  NameListReferral(2L),
  TargetSetBoundary(4L);

  public final byte code;

  BoundaryType(long value) {
    this.code = (byte) value;
  }

  @Override
  public final long getValue() {
    return code;
  }
}
