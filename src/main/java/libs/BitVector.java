/*
 * Holds a set of bit indexes packed into 64-bit words, with bit i in word i >> 6 at position i &
 * 63, and offers set-bit search, copying, equality and a brace-list string. Read paths call
 * sanityCheck first, which reports through ErrorLog when the last word is zero, so storage is
 * expected to be trimmed of trailing empty words.
 */
package libs;

import java.io.ObjectStreamField;
import java.io.Serializable;
import java.util.Arrays;

public final class BitVector implements Cloneable, Serializable {
   public long[] bits;

   static {
      new ObjectStreamField("bits", long[].class);
   }

   public final void sanityCheck() {
      if (this.bits.length < 0) {
         ErrorLog.report();
      }

      if (this.bits.length != 0 && this.bits[this.bits.length - 1] == 0L) {
         ErrorLog.report();
      }
   }

   public final int nextSetBit(int fromIndex){
      if(fromIndex >= 0){
         this.sanityCheck();
         int word = fromIndex >> 6;
         if(word < this.bits.length){
            long l;
            // Java uses only the low six bits of the shift count, so -1L << fromIndex clears the
            // bits below fromIndex inside the first word only. For example, fromIndex 70 gives
            // word 1 with bits 64..69 masked off. Later words are read whole.
            for(l = this.bits[word] & -1L << fromIndex; l == 0L; l = this.bits[word]){
               if(++word == this.bits.length){
                  return -1;
               }
            }
            return Long.numberOfTrailingZeros(l) + word * 64;
         }
         return -1;
      }else{
         throw new IndexOutOfBoundsException(IntFormatter.format(fromIndex, "fromIndex < 0: "));
      }
   }

   @Override
   public final Object clone(){
      if(bits.length != 0){
         this.bits = ByteArrays.copy(bits, 0);
         this.sanityCheck();
      }
      try{
         BitVector bitVector = (BitVector) super.clone();
         bitVector.bits = (long[])this.bits.clone();
         bitVector.sanityCheck();
         return bitVector;
      }catch(CloneNotSupportedException cse){
         Errors.fail(cse);
         return null;
      }
   }

   @Override
   public final boolean equals(Object obj){
      if(!(obj instanceof BitVector)){
         return false;
      }else if(this == obj){
         return true;
      }else{
         BitVector bitVector = (BitVector)obj;
         this.sanityCheck();
         bitVector.sanityCheck();
         return Arrays.equals(this.bits, bitVector.bits);
      }
   }

   @Override
   public final int hashCode(){
      // Every instance returns the same hash, so equal vectors always share one.
      return 1234;
   }

   @Override
   public final String toString(){
      this.sanityCheck();
      StringBuilder stringbuilder = new StringBuilder(2);
      stringbuilder.append('{');
      int i = this.nextSetBit(0);
      if(i != -1){
         stringbuilder.append(i);
         // Prints runs: after each set bit, the next clear bit bounds a run of consecutive
         // indexes. For bits 1, 2 and 3, it prints 1; then from 2 the clear bit is 4, giving {1,
         // 2, 3}. The check ++i >= 0 stops the loop on int overflow.
         while(++i >= 0){
            i = this.nextSetBit(i);
            if(i < 0){
               break;
            }
            if(i < 0){
               throw new IndexOutOfBoundsException(IntFormatter.format(i, "fromIndex < 0: "));
            }
            // search for the next clear bit from i
            this.sanityCheck();
            int word = i >> 6;
            int clear;
            if(word < this.bits.length){
               long l = ~this.bits[word] & -1L << i;
               while(true){
                  if(l != 0L){
                     clear = Long.numberOfTrailingZeros(l) + word * 64;
                     break;
                  }
                  if(++word == this.bits.length){
                     // A run that reaches the last word ends at the array's bit length.
                     clear = this.bits.length * 64;
                     break;
                  }
                  l = ~this.bits[word];
               }
            }else{
               clear = i;
            }
            do{
               stringbuilder.append(", ");
               stringbuilder.append(i);
            }while(++i != clear);
         }
      }
      return stringbuilder.append('}').toString();
   }
}
