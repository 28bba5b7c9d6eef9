/*
 * SMB2 SET_INFO request that holds a file handle, an additional-information value and a payload.
 * encodeBody writes the fixed body fields, then the file handle, then the payload bytes.
 */
package libs;

public final class SetInfoRequest extends EncodedMessage {
   public final ClientHandle fileId;
   public final int additionalInfo;
   public final byte[] buffer;

   public SetInfoRequest(FileIdentifier sessionId, long treeId, long sessionIdx, ClientHandle fileId, int additionalInfo, byte[] buffer) {
      super(33, sessionId, Smb2Command.SMB2_SET_INFO, treeId, sessionIdx);
      this.fileId = fileId;
      this.additionalInfo = additionalInfo;
      this.buffer = buffer;
   }

   @Override
   public final void encodeBody(OutputBuffer outputBuffer) {
      outputBuffer.putUInt16(super.command);
      outputBuffer.putByte((byte)1);
      // A zero additionalInfo is written as 0 without calling IntFormatter.encode; any other value
      // goes through encode and is then cut to one byte.
      outputBuffer.putByte(this.additionalInfo == 0 ? 0 : (byte)IntFormatter.encode(this.additionalInfo));
      byte[] msg = this.buffer;
      // The payload length and the fixed offset 96 are written before the handle, and the payload
      // itself comes last.
      outputBuffer.putUInt32(msg.length);
      outputBuffer.putUInt16(96);
      outputBuffer.putReserved2();
      outputBuffer.putUInt32(0L);
      this.fileId.write(outputBuffer);
      outputBuffer.putRawBytes(msg.length, msg);
   }
}
