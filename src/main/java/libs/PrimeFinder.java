/*
 * Builds a chain of primes in which each prime is q·k+1, where q is the prime one level up,
 * starting from a fixed constant and roughly doubling the bit length at each level down to the
 * requested size. A 32-bit linear congruential sequence, driven by seed and constant, supplies the
 * pseudo-random bits for each level. Its last value is carried between levels and returned, so a
 * caller can continue the sequence. The random field is used only to replace an out-of-range seed
 * or constant.
 */
package libs;

import java.math.BigInteger;
import java.security.SecureRandom;

public final class PrimeFinder {
   public static final BigInteger ONE = BigInteger.valueOf(1L);
   public static final BigInteger TWO = BigInteger.valueOf(2L);
   public int iterations;
   public SecureRandom random;

   // Builds a chain of primes of halving bit length from a linear congruential sequence,
   // stores the two largest in primes and returns the last value of the sequence.
   public final long generatePrime(long seed, long constant, BigInteger[] primes, int bitLength) {
      // An out-of-range seed is replaced by twice a random int, and the draw repeats while that
      // product is negative.
      while (seed < 0L || seed > 4294967296L) {
         seed = (long)(this.random.nextInt() * 2);
      }

      // The constant must be within range and at least 2; any replacement drawn here is odd.
      while (constant < 0L || constant > 4294967296L || constant / 2L == 0L) {
         constant = (long)(this.random.nextInt() * 2 + 1);
      }

      BigInteger increment = new BigInteger(Long.toString(constant));
      BigInteger multiplier = new BigInteger("97781173");
      BigInteger[] sequence = new BigInteger[]{new BigInteger(Long.toString(seed))};
      int[] bitLengths = new int[]{bitLength};
      int steps = 0;

      // halve the bit length until it drops below 33
      for (int index = 0; bitLengths[index] >= 33; index = steps) {
         int newLength = bitLengths.length + 1;
         int[] copy = new int[newLength];
         System.arraycopy(bitLengths, 0, copy, 0, bitLengths.length);
         bitLengths = new int[newLength];
         System.arraycopy(copy, 0, bitLengths, 0, newLength);
         steps = index + 1;
         bitLengths[steps] = bitLengths[index] / 2;
      }

      BigInteger[] chain = new BigInteger[steps + 1];
      chain[steps] = new BigInteger("8000000B", 16);
      // Levels are filled from steps-1 down to 0, and each one uses the prime one level above it
      // as q.
      int level = steps - 1;
      int round = 0;

      outer:
      while (round < steps) {
         int words = bitLengths[level] / 32;

         while(true) {
            int length = sequence.length;
            BigInteger[] previous = new BigInteger[length];
            System.arraycopy(sequence, 0, previous, 0, sequence.length);
            // The sequence grows to words+1 entries, each being the previous value times the
            // multiplier plus the constant, modulo 2^32; the first words values form sum as
            // little-endian 32-bit digits.
            sequence = new BigInteger[words + 1];
            System.arraycopy(previous, 0, sequence, 0, length);

            for (int i = 0; i < words; ++i) {
               sequence[i + 1] = sequence[i].multiply(multiplier).add(increment).mod(TWO.pow(32));
            }

            BigInteger sum = new BigInteger("0");

            for (int i = 0; i < words; ++i) {
               sum = sum.add(sequence[i].multiply(TWO.pow(i * 32)));
            }

            // The last value starts the next attempt or the next level.
            sequence[0] = sequence[words];
            int next = level + 1;
            // factor is about 2^(L-1)/q plus that amount scaled by sum/2^(32·words), which places
            // q·factor in the upper half of an L-bit range; it is then made even.
            BigInteger factor = TWO.pow(bitLengths[level] - 1).divide(chain[next]).add(TWO.pow(bitLengths[level] - 1).multiply(sum).divide(chain[next].multiply(TWO.pow(words * 32))));
            if (factor.mod(TWO).compareTo(ONE) == 0) {
               factor = factor.add(ONE);
            }

            int step = 0;

            while (true) {
               // Candidates are q·(factor+step)+1 for even steps; once a candidate exceeds 2^L,
               // the inner loop ends and new sequence values give a new factor.
               chain[level] = chain[next].multiply(factor.add(BigInteger.valueOf(step))).add(ONE);
               if (chain[level].compareTo(TWO.pow(bitLengths[level])) == 1) {
                  break;
               }

               // A candidate is accepted when 2 raised to q·(factor+step) is 1 mod the candidate
               // and 2 raised to factor+step is not.
               if (TWO.modPow(chain[next].multiply(factor.add(BigInteger.valueOf(step))), chain[level]).compareTo(ONE) == 0 && TWO.modPow(factor.add(BigInteger.valueOf(step)), chain[level]).compareTo(ONE) != 0) {
                  if (--level >= 0) {
                     ++round;
                     continue outer;
                  }

                  // After level 0 passes, primes[0] receives the full-length prime and primes[1]
                  // the half-length prime it was built from.
                  primes[0] = chain[0];
                  primes[1] = chain[1];
                  return sequence[0].longValue();
               }

               step += 2;
            }
         }
      }

      return sequence[0].longValue();
   }
}
