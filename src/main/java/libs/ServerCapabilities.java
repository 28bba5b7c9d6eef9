/*
 * Parses a message body into a revision byte and two flag sets, decoding each 32-bit field with
 * the buffer's byte order.
 */
package libs;

import java.util.EnumSet;

public final class ServerCapabilities extends EncodedMessage {

  public byte revision;
  public EnumSet primaryFlags;
  public EnumSet secondaryFlags;

  // Member Methods

  @Override
  public final void parseBody(OutputBuffer buffer)
      throws BufferException
  {

    buffer.skip(2);

    this.revision = buffer.readByte();
    // The byte after the revision is read and discarded.
    buffer.readByte();

    ByteOrderCodec codec = buffer.endian;

    this.primaryFlags
        = EnumLookup.toEnumSet(codec.readUInt32(buffer), ShareFlag.class);

    this.secondaryFlags
        = EnumLookup.toEnumSet(codec.readUInt32(buffer), ShareCapability.class);

    // A third 32-bit field is decoded as AccessMask but not kept.
    EnumLookup.toEnumSet(codec.readUInt32(buffer), AccessMask.class);

  }

}
