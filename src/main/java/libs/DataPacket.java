package libs;

public final class DataPacket extends Packet
{

  @Override
  public final void write(Media media)
  {
    // Body is one type byte followed by the payload, written with code 3.
    int len = this.payload.length;
    byte[] buf = new byte[len + 1];
    int tag = this.type;
    buf[0] = (byte)tag;

    byte[] payload = this.payload;
    java.lang.System.arraycopy(payload, 0, buf, 1, len);

    media.write(3, buf);
  }

  @Override
  public final boolean isCompressed() {
    return false;
  }

  @Override
  public final int size() {
    // A 10-byte payload gives a body of 11 bytes, and with a one-byte prefix a total of 13.
    int bodyLen = 1 + this.payload.length;
    int sizeOfPrefix = StreamSizes.varintLength(bodyLen);
    int total = 1 + sizeOfPrefix;
    total += this.payload.length;
    return total + 1;
  }

  public DataPacket(int type, byte[] payload) {
      super(type, payload);
   }
}
