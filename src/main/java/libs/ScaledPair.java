/*
 * Wraps a BigValue together with an IntArrayKey. The value passes through unchanged, while the
 * code is the source's code times the last weight. Equality and hashing cover both parts, so two
 * wrappers match only when their sources and weights both match.
 */
package libs;

import java.math.BigInteger;

public final class ScaledPair implements BigValue {
   public final BigValue source;
   public final IntArrayKey weights;

   public ScaledPair(BigValue source, IntArrayKey weights) {
      this.source = source;
      this.weights = weights;
   }

   @Override
   public final int getCode() {
      int code = this.source.getCode();
      int[] values = this.weights.values;
      // Only the last weight counts: code 3 with values {2, 5} gives 15, and an empty array makes
      // this throw.
      return values[values.length - 1] * code;
   }

   @Override
   public final BigInteger getValue() {
      return this.source.getValue();
   }

   @Override
   public final boolean equals(Object other) {
      if(this != other) {
         if(!(other instanceof ScaledPair)) {
            return false;
         }

         ScaledPair pair = (ScaledPair)other;
         if(!this.source.equals(pair.source) || !this.weights.equals(pair.weights)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      int hash = this.source.hashCode();
      // The weights' hash is rotated by 16 bits before the XOR, so a source and weights with equal
      // hashes do not cancel to 0.
      return hash ^ Integer.rotateLeft(this.weights.hashCode(), 16);
   }
}
