/*
 * Parses and encodes a message body in one of three layouts chosen by kind. The type of payload
 * depends on kind: kinds 0 and 1 write a ClientHandle, and every other kind writes an OpenRequest
 * path.
 */
package libs;

public final class TypedPayload extends EncodedMessage
{
  public final byte kind;
  public Object payload;

  public TypedPayload(byte mode)
  {
    super();

    this.kind = mode;
  }

  public TypedPayload(int cmd, FileIdentifier token, Smb2Command context, long sessionId, long treeId, byte mode)
  {
    super(cmd, token, context, sessionId, treeId);

    this.kind = mode;
  }

  @Override
  public void parseBody(OutputBuffer buffer)
      throws ValidationException2, BufferException
  {

    switch (kind)
    {

      case 0:

        // Kind 0 only advances past its fields; none of the values read are kept.
        buffer.readUInt16();

        buffer.readUInt16();
        buffer.skip(4);

        CancelChecks.read(buffer);
        CancelChecks.read(buffer);
        CancelChecks.read(buffer);
        CancelChecks.read(buffer);

        buffer.readUInt64();
        buffer.readUInt64();
        buffer.readBytes(4);

        break;

      case 1:

        buffer.readUInt16();

        buffer.skip(2);

        break;

      default:

        // Any other kind defers to the inherited parser.
        super.parseBody(buffer);

    }

  }

  @Override
  public final void encodeBody(OutputBuffer buffer)
  {

    byte command = this.command;

    switch (kind)
    {

      case 0:

        buffer.putUInt16(command);
        // Kind 0 writes 1 as its second field, where kind 1 writes reserved bytes instead.
        buffer.putUInt16(1);

        buffer.putReserved4();

        ((ClientHandle) payload).write(buffer);

        break;

      case 1:

        buffer.putUInt16(command);

        buffer.putReserved2();

        buffer.putReserved4();
        ((ClientHandle) payload).write(buffer);

        break;

      default:

        String s;

        buffer.putUInt16(command);

        buffer.putReserved2();

        buffer.putUInt16(0x48);

        // The length is written in bytes, two per UTF-16 char, so a path of 5 chars gives 10.
        buffer.endian.writeUInt16(buffer, ((s = ((OpenRequest) payload).toPathString()).length() * 2));
        buffer.writeString(s, Charsets3.UTF16);

        break;

    }

  }

}
