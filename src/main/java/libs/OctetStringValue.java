/*
 * Wraps a byte array as an encodable value. Equality and hashing go by content through
 * ExifWebpUtils, both text forms map bytes through StringUtils.bytesToLatin1, and writeTo emits
 * the bytes under tag 20.
 */
package libs;

public final class OctetStringValue extends EncodableValue implements TextRepresentable {
  public final byte[] bytes;

  public OctetStringValue(byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public final boolean isEmpty() {
    // Never reported empty, even when the array has zero length.
    return false;
  }

  @Override
  public final java.lang.String toText() {
    return StringUtils.bytesToLatin1(bytes);
  }

  @Override
  public final boolean isEqualTo(EncodableValue other) {
    // Values of any other class are never equal, whatever their bytes.
    if (!(other instanceof OctetStringValue)) {
      return false;
    }
    byte[] otherBytes = ((OctetStringValue) other).bytes;
    return ExifWebpUtils.bytesEqual(bytes, otherBytes);
  }

  @Override
  public final void writeTo(ValueEncoder writer) {
    writer.writeTagged(20, bytes);
  }

  @Override
  public final int hashCode() {
    return ExifWebpUtils.hashBytes(bytes);
  }

  @Override
  public final int encodedSize() {
    int len = bytes.length;
    // Tag byte, length field, then the content.
    return 1 + StreamSizes.varintLength(len) + len;
  }

  @Override
  public final java.lang.String toString() {
    return StringUtils.bytesToLatin1(bytes);
  }
}
