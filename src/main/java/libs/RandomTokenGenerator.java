/*
 * Holds a 36-character alphabet of digits followed by lowercase letters, together with a random
 * source and a reusable 10-character buffer.
 */
package libs;

import java.util.Random;

public final class RandomTokenGenerator {
   public static final char[] ALPHANUMERIC;
   public final char[] buffer;
   public final Random random;

   static {
      StringBuilder builder = new StringBuilder();

      // Digits come first, so index 0 is '0' and index 10 is 'a'.
      for (char digit = '0'; digit <= '9'; ++digit) {
         builder.append(digit);
      }

      for (char letter = 'a'; letter <= 'z'; ++letter) {
         builder.append(letter);
      }

      ALPHANUMERIC = builder.toString().toCharArray();
   }

   public RandomTokenGenerator() {
      Random random = new Random();
      this.random = random;
      this.buffer = new char[10];
   }
}
