/*
 * Builds a transaction request that asks for file-system information at a chosen level. The level
 * is carried as the two-byte parameter, and no outgoing data is sent.
 */
package libs;

public final class Trans2QueryFsInfo extends TransactionRequest {
   public final short informationLevel;

   public Trans2QueryFsInfo(int informationLevel) {
      this.command = 50;
      this.subCommand = 3;
      // Only the low 16 bits of the level are kept.
      this.informationLevel = (short)informationLevel;
      this.totalParameterCount = 2;
      this.totalDataCount = 0;
      this.maxParameterCount = 0;
      // Up to 800 data bytes may come back; no parameters are expected in the reply.
      this.maxDataCount = 800;
   }

   @Override
   public final String toString() {
      String base = super.toString();
      StringBuilder sbYears = new StringBuilder();
      sbYears.append("informationLevel=0x");
      sbYears.append(HexUtil.toPaddedHex(this.informationLevel, 3));
      return new String("Trans2QueryFSInformation[" + base + "," + sbYears.toString() + "]");
   }

   @Override
   public final int encodeSetup(int offset, byte[] dst) {
      return 0;
   }

   @Override
   public final int writeInfoLevel(byte[] dst) {
      SmbResponse.writeShortLE(this.informationLevel, 0, dst);
      return 2;
   }

   @Override
   public final int writeData(int offset, byte[] dst) {
      dst[offset] = this.subCommand;
      // Two bytes: the subcommand, then zero.
      dst[offset + 1] = (byte)0;
      return 2;
   }
}
