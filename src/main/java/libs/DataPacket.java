/*
 * Serializes a pad-bits count and a byte payload as one tagged record, and reports the record's
 * total encoded size so callers can reserve space before writing.
 */
package libs;

public final class DataPacket extends BitStringBase
{

  @Override
  public final void writeTo(Media media)
  {
    int len = this.data.length;
    byte[] buf = new byte[len + 1];
    int tag = this.padBits;
    buf[0] = (byte)tag;

    byte[] payload = this.data;
    java.lang.System.arraycopy(payload, 0, buf, 1, len);

    media.write(3, buf);
  }

  @Override
  public final boolean isConstructed() {
    return false;
  }

  @Override
  public final int encodedLength() {
    // The sum counts one tag byte, the length prefix sized for the body, the data bytes and the
    // single pad-bits byte that writeTo places before the data.
    int bodyLen = 1 + this.data.length;
    int sizeOfPrefix = StreamSizes.varintLength(bodyLen);
    int total = 1 + sizeOfPrefix;
    total += this.data.length;
    return total + 1;
  }

  public DataPacket(int padBits, byte[] data) {
      super(padBits, data);
   }
}
