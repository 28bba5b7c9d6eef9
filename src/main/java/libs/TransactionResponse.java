/*
 * A response with an empty wire body: reading and writing both return zero bytes, and the kind
 * byte only selects the name that toString prints.
 */
package libs;

import java.lang.String;

public final class TransactionResponse extends TransResponseBase {
   public final byte kind;

   public TransactionResponse(byte kind) {
      this.kind = kind;
   }

   @Override
   public final int readWireFormat(int offset, int length, byte[] buffer) {
      switch (this.kind) {
         case 0:
            return 0;
         default:
            return 0;
      }
   }

   @Override
   public final int writeWireFormat(byte[] buffer) {
      return 0;
   }

   @Override
   public final String toString() {
      // Kind 0 prints as Trans2SetFileInformationResponse, and every other value prints as
      // TransWaitNamedPipeResponse.
      switch (this.kind) {
         case 0:
            return new String("Trans2SetFileInformationResponse[" + super.toString() + "]");
         default:
            return new String("TransWaitNamedPipeResponse[" + super.toString() + "]");
      }
   }
}
