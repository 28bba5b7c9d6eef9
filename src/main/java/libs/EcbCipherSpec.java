package libs;

public final class EcbCipherSpec implements Named {
   public final java.lang.String algorithmName;
   public final short keySize;
   public final java.lang.String algorithm;

   /**
    * keySize is given in bits and stored as a short.
    */
   public EcbCipherSpec(java.lang.String algorithmName, int keySize, java.lang.String algorithm) {
      this.algorithmName = algorithmName;
      this.keySize = (short)keySize;
      this.algorithm = algorithm;
   }

   @Override
   public final java.lang.Object create() {
      // The key length is in bytes, so 256 bits gives 32. The transform is e.g.
      // "AES/ECB/NoPadding".
      return new IvAwareCipherSpec(0, this.keySize / 8, this.algorithm, this.algorithm.concat("/ECB/NoPadding"), (byte)1);
   }

   @Override
   public final java.lang.String getName() {
      return this.algorithmName;
   }

   @Override
   public final java.lang.String toString() {
      return this.algorithmName;
   }
}
