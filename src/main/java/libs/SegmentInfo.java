/*
 * Reads a segment's label, offset and size from an AtomReader; offset and size come from element
 * 18012, which must be an AtomRange of tag class 7, or construction throws.
 */
package libs;

public final class SegmentInfo {
  public final java.lang.String label;
  public final long offset;
  public final long size;

  public SegmentInfo(AtomReader reader) {
    reader.getString(18046);
    java.lang.String val = reader.getString(18030);
    this.label = val;
    reader.getString(18016);
    BerElement berElement = reader.getElement(18012);
    AtomRange range =
        (berElement == null || berElement.tagClass != 7) ? null : (AtomRange) berElement;
    if (range == null) {
      throw new IllegalArgumentException("Segment atom has no range element of tag class 7");
    }
    this.size = range.size;
    this.offset = range.offset;
  }
}
