/*
 * Builds an encoded sequence for a key holder. For the Sign and SignAlias key types it adds the
 * holder's coefficients A and B, in that order, as fixed-length byte strings. It then adds the
 * optional extra bytes as a bit string. Other key types get only the extra bytes, or an empty
 * sequence.
 */
package libs;

public final class KeyEncoder extends Token implements KeyType {
   public Asn1ObjectId keyType;
   public CipherKeyHolder keyPair;
   public byte[] extra;

   @Override
   public final Style getStyle() {
      TaggedHolder vec = new TaggedHolder((byte) 1);
      CipherKeyHolder _keyPair = this.keyPair;
      if (this.keyType.equals(KeyType.Sign)) {
         // The length is the field's bit length rounded up to whole bytes, e.g. 233 bits gives
         // (233 + 7) / 8 = 30, so every value of the field is written with the same byte count.
         byte[] par = BigIntUtils.toFixedBytes((_keyPair.coefficientA.fieldBitLength() + 7) / 8, _keyPair.coefficientA.toBigInteger());
         vec.add(new BinaryItem(par));
         par = BigIntUtils.toFixedBytes((_keyPair.coefficientB.fieldBitLength() + 7) / 8, _keyPair.coefficientB.toBigInteger());
         vec.add(new BinaryItem(par));
      } else if (this.keyType.equals(KeyType.SignAlias)) {
         byte[] par = BigIntUtils.toFixedBytes((_keyPair.coefficientA.fieldBitLength() + 7) / 8, _keyPair.coefficientA.toBigInteger());
         vec.add(new BinaryItem(par));
         par = BigIntUtils.toFixedBytes((_keyPair.coefficientB.fieldBitLength() + 7) / 8, _keyPair.coefficientB.toBigInteger());
         vec.add(new BinaryItem(par));
      }

      // Added last, and only when set.
      byte[] par = this.extra;
      if (par != null) {
         vec.add(new BitString(0, par));
      }

      return new EncodedSequence(vec);
   }

   /** The key's standard encoding (X.509 SubjectPublicKeyInfo for a public key), as the holder's value. */
   public static ValueHolder encode(java.security.PublicKey key) {
      return new ValueHolder(key.getEncoded());
   }
}
