/*
 * Encrypts or decrypts one block per processBlock call, copying from an input array to an output
 * array. init must come first: it takes a 16-byte key from a ByteArrayBlock and records the
 * direction. For Noekeon, the key words sit in roundKeys, and the block is worked in place in
 * state through theta, pi1, gamma and pi2. For XTEA, the key words go into state, and init
 * precomputes two 32-entry tables that the rounds add in. Both modes share the same three int
 * arrays, but they give them different sizes and roles.
 */
package libs;

/**
 * Block cipher that runs Noekeon for variant 0 and XTEA for every other variant.
 */
public final class NoekeonXteaEngine implements SymmetricBlockCipher {
   /**
    * A zero round key: theta with it mixes the words but adds no key material.
    */
   public static final int[] ZERO_BLOCK = {0, 0, 0, 0};
   /**
    * Seventeen constants, one per round plus one for the closing step. Encryption reads them at
    * index 0 to 16, and decryption reads them from 16 down to 0.
    */
   public static final int[] ROUND_CONSTANTS = {128, 27, 54, 108, 216, 171, 77, 154, 47, 94, 188, 99, 198, 151, 53, 106, 212};
   /**
    * Noekeon uses this for the four key words; XTEA uses it for the 32 per-round values XORed into
    * the v0 update.
    */
   public int[] roundKeys;
   public boolean encrypting;
   /**
    * Noekeon uses this for the block being transformed, as four big-endian words; XTEA uses it for
    * the four key words.
    */
   public int[] state;
   public boolean initialised;
   /**
    * Noekeon uses this for the decryption key, rebuilt from roundKeys on every decrypted block;
    * XTEA uses it for the 32 per-round values used in the v1 update.
    */
   public int[] decryptKeys;
   public final byte variant;

   @Override
   public final java.lang.String getAlgorithm() {
      switch (this.variant) {
         case 0:
            return "Noekeon";
         default:
            return "XTEA";
      }
   }

   /**
    * Variant 1 (XTEA) gets a four-word key and the two 32-entry round tables; every other variant
    * (Noekeon) gets four-word arrays.
    */
   public NoekeonXteaEngine(byte variant) {
      super();
      this.variant = variant;
      switch (variant) {
         case 1:
            this.state = new int[4];
            this.roundKeys = new int[32];
            this.decryptKeys = new int[32];
            return;
         default:
            this.state = new int[4];
            this.roundKeys = new int[4];
            this.decryptKeys = new int[4];
            this.initialised = false;
      }
   }

   /**
    * Packs four bytes starting at offset, first byte highest. Masking each shifted byte stops sign
    * extension, so {0x01, 0x82, 0x03, 0x04} gives 0x01820304. offset+3 must lie inside the array.
    */
   public static int readBigEndianWord(int offset, byte[] bytes) {
      return bytes[offset + 3] & 255
         | bytes[offset] << 24 & -16777216
         | (bytes[offset + 1] & 255) << 16 & 16711680
         | (bytes[offset + 2] & 255) << 8 & 65280;
   }

   /**
    * Writes n's four bytes, highest first, at outOff to outOff+3, reversing readBigEndianWord.
    */
   public static void writeBigEndianWord(int n, int outOff, byte[] outBytes) {
      outBytes[outOff] = (byte)(n >>> 24);
      outBytes[outOff + 1] = (byte)(n >>> 16);
      outBytes[outOff + 2] = (byte)(n >>> 8);
      outBytes[outOff + 3] = (byte)n;
   }

   /**
    * Rotates the 32 bits left by r, so with r=1, 0x80000001 becomes 0x00000003. Java masks shift
    * counts to five bits, so r=0 returns val unchanged.
    */
   public static int rotateLeft(int val, int r) {
      return val >>> 32 - r | val << r;
   }

   /**
    * First the XOR of words 0 and 2, spread by rotations of 8 and 24, is folded into words 1 and
    * 3. Then the key is XORed into all four words, and finally the same spreading runs from words
    * 1 and 3 into words 0 and 2. Changing the order of these three steps changes the output.
    */
   public static void theta(int[] a, int[] k) {
      int v2 = a[0] ^ a[2];
      int t = v2 ^ rotateLeft(v2, 8) ^ rotateLeft(v2, 24);
      a[1] ^= t;
      a[3] ^= t;

      for (int i = 0; i < 4; i++) {
         a[i] ^= k[i];
      }

      int v3 = a[1] ^ a[3];
      int tx = v3 ^ rotateLeft(v3, 8) ^ rotateLeft(v3, 24);
      a[0] ^= tx;
      a[2] ^= tx;
   }

   /**
    * Rotates words 1, 2 and 3 left by 1, 5 and 2; word 0 stays as it is.
    */
   private static void pi1(int[] a) {
      a[1] = rotateLeft(a[1], 1);
      a[2] = rotateLeft(a[2], 5);
      a[3] = rotateLeft(a[3], 2);
   }

   /**
    * Undoes pi1, because left rotations by 31, 27 and 30 equal right rotations by 1, 5 and 2.
    */
   public static void pi2(int[] a) {
      a[1] = rotateLeft(a[1], 31);
      a[2] = rotateLeft(a[2], 27);
      a[3] = rotateLeft(a[3], 30);
   }

   /**
    * Nonlinear step over all four words, with a swap of words 0 and 3 midway. Decryption calls it
    * unchanged, between the same pi1 and pi2.
    */
   public static void gamma(int[] a) {
      a[1] ^= ~a[3] & ~a[2];
      a[0] ^= a[2] & a[1];
      int tmp = a[3];
      a[3] = a[0];
      a[0] = tmp;
      a[2] = a[2] ^ a[0] ^ a[1] ^ a[3];
      a[1] ^= ~a[3] & ~a[2];
      a[0] ^= a[2] & a[1];
   }

   /**
    * Gives the same big-endian packing as readBigEndianWord. The first byte needs no mask, because
    * shifting it left by 24 pushes its sign-extended bits out.
    */
   public static int readBigEndianInt(int off, byte[] data) {
      int v0 = data[off] << 24;
      int v1 = (data[off + 1] & 255) << 16;
      int v2 = (data[off + 2] & 255) << 8;
      return v0 | v1 | v2 | data[off + 3] & 255;
   }

   public static void writeBigEndianIntBytes(int val, int offset, byte[] buffer) {
      buffer[offset] = (byte)(val >>> 24);
      buffer[offset + 1] = (byte)(val >>> 16);
      buffer[offset + 2] = (byte)(val >>> 8);
      buffer[offset + 3] = (byte)val;
   }

   @Override
   public final void init(boolean forEncryption, CipherParams params) {
      switch (this.variant) {
         case 0:
            // Noekeon reads key bytes 0 to 15 as four big-endian words. The array must hold at
            // least 16 bytes, and any bytes after the sixteenth are ignored.
            if (params instanceof ByteArrayBlock) {
               this.encrypting = forEncryption;
               this.initialised = true;
               byte[] k = ((ByteArrayBlock)params).data;
               int[] a;
               (a = this.roundKeys)[0] = readBigEndianWord(0, k);
               a[1] = readBigEndianWord(4, k);
               a[2] = readBigEndianWord(8, k);
               a[3] = readBigEndianWord(12, k);
            } else {
               ErrorLog.log(BuilderUtil.buildMessage(params, "invalid parameter passed to Noekeon init - "));
            }
            break;
         default:
            if (params instanceof ByteArrayBlock) {
               this.encrypting = forEncryption;
               this.initialised = true;
               byte[] k = ((ByteArrayBlock)params).data;
               int[] a = this.state;
               // XTEA takes only a key of exactly 16 bytes.
               if (k.length == 16) {
                  int i = 0;
                  int off = 0;

                  while (i < 4) {
                     a[i] = readBigEndianInt(off, k);
                     i++;
                     off += 4;
                  }

                  // XTEA key schedule: precompute both round sums for all 32 rounds
                  int sum = 0;
                  int round = 0;

                  while (round < 32) {
                     this.roundKeys[round] = a[sum & 3] + sum;
                     // In round 0, roundKeys gets key word 0 plus 0. Subtracting 1640531527 wraps
                     // to adding 0x9E3779B9 modulo 2^32, and (0x9E3779B9 >>> 11) & 3 is 3, so
                     // decryptKeys[0] is key word 3 plus 0x9E3779B9.
                     sum -= 1640531527;
                     this.decryptKeys[round] = a[sum >>> 11 & 3] + sum;
                     round++;
                  }
               } else {
                  ErrorLog.log("Key size must be 128 bits.");
               }
            } else {
               ErrorLog.log(BuilderUtil.buildMessage(params, "invalid parameter passed to TEA init - "));
            }
      }
   }

   @Override
   public final int getBlockSize() {
      // Block size in bytes: 16 for Noekeon's four words and 8 for XTEA's two.
      switch (this.variant) {
         case 0:
            return 16;
         default:
            return 8;
      }
   }

   @Override
   public final void reset() {
      // Nothing is cleared: variant 0 calls an empty method and the other variants do nothing, so
      // the key set by init stays in use.
      switch (this.variant) {
         case 0:
            this.emptyHookB();
         default:
      }
   }

   @Override
   public final int processBlock(int inOff, int outOff, byte[] in, byte[] out) {
      // Returns the number of bytes written, which is 8 for a full XTEA block; the XTEA branch
      // returns 0 after a raise call.
      switch (this.variant) {
         case 0:
            return this.processBlockImpl(inOff, outOff, in, out);
         default:
            int[] dKey = this.decryptKeys;
            int[] eKey = this.roundKeys;
            if (this.initialised) {
               // Both buffers need room for 8 bytes starting at their offsets.
               if (inOff + 8 > in.length) {
                  DataLengthException.raise("input buffer too short");
               } else if (outOff + 8 > out.length) {
                  DataLengthException.raise("output buffer too short");
               } else {
                  int v0;
                  int v1;
                  if (this.encrypting) {
                     v0 = readBigEndianInt(inOff, in);
                     v1 = readBigEndianInt(inOff + 4, in);

                     for (int i = 0; i < 32; i++) {
                        // Java binds + before ^, so each step adds ((v1 << 4 ^ v1 >>> 5) + v1) ^
                        // eKey[i]. v0 is updated from v1, and then v1 from the new v0.
                        v0 += (v1 << 4 ^ v1 >>> 5) + v1 ^ eKey[i];
                        v1 += (v0 << 4 ^ v0 >>> 5) + v0 ^ dKey[i];
                     }

                     writeBigEndianIntBytes(v0, outOff, out);
                     writeBigEndianIntBytes(v1, outOff + 4, out);
                  } else {
                     v0 = readBigEndianInt(inOff, in);
                     v1 = readBigEndianInt(inOff + 4, in);

                     // Walks the rounds from 31 down to 0, undoing v1 before v0 and subtracting
                     // what encryption added, so each step mirrors one encryption step.
                     for (int i = 31; i >= 0; i--) {
                        v1 -= (v0 << 4 ^ v0 >>> 5) + v0 ^ dKey[i];
                        v0 -= (v1 << 4 ^ v1 >>> 5) + v1 ^ eKey[i];
                     }

                     writeBigEndianIntBytes(v0, outOff, out);
                     writeBigEndianIntBytes(v1, outOff + 4, out);
                  }

                  return 8;
               }
            } else {
               StateErrors.raise("XTEA not initialised");
            }

            return 0;
      }
   }

   /**
    * Checks that init has run and that 16 bytes fit at both offsets. It then transforms the block
    * inside state and returns 16, or returns 0 after a raise call.
    */
   private int processBlockImpl(int inOff, int outOff, byte[] in, byte[] out) {
      int[] a = this.state;
      int[] k = this.roundKeys;
      if (!this.initialised) {
         StateErrors.raise("Noekeon not initialised");
         return 0;
      } else if (inOff + 16 > in.length) {
         DataLengthException.raise("input buffer too short");
         return 0;
      } else if (outOff + 16 > out.length) {
         DataLengthException.raise("output buffer too short");
         return 0;
      } else {
         if (this.encrypting) {
            a[0] = readBigEndianWord(inOff, in);
            a[1] = readBigEndianWord(inOff + 4, in);
            a[2] = readBigEndianWord(inOff + 8, in);
            a[3] = readBigEndianWord(inOff + 12, in);

            // After sixteen rounds, i is 16, so the closing constant and theta use the last table
            // entry.
            int i;
            for (i = 0; i < 16; i++) {
               a[0] ^= ROUND_CONSTANTS[i];
               theta(a, k);
               pi1(a);
               gamma(a);
               pi2(a);
            }

            a[0] ^= ROUND_CONSTANTS[i];
            theta(a, k);
            writeBigEndianWord(a[0], outOff, out);
            writeBigEndianWord(a[1], outOff + 4, out);
            writeBigEndianWord(a[2], outOff + 8, out);
            writeBigEndianWord(a[3], outOff + 12, out);
         } else {
            a[0] = readBigEndianWord(inOff, in);
            a[1] = readBigEndianWord(inOff + 4, in);
            a[2] = readBigEndianWord(inOff + 8, in);
            a[3] = readBigEndianWord(inOff + 12, in);
            int[] dKey = this.decryptKeys;
            // The decryption key is theta of the key with a zero round key, computed on every
            // decrypted block so that roundKeys itself stays unchanged.
            System.arraycopy(k, 0, dKey, 0, k.length);
            theta(dKey, ZERO_BLOCK);

            int i;
            // Runs rounds 16 down to 1, with theta placed before the constant instead of after it.
            // The loop leaves i at 0 for the closing step.
            for (i = 16; i > 0; i--) {
               theta(a, dKey);
               a[0] ^= ROUND_CONSTANTS[i];
               pi1(a);
               gamma(a);
               pi2(a);
            }

            theta(a, dKey);
            a[0] ^= ROUND_CONSTANTS[i];
            writeBigEndianWord(a[0], outOff, out);
            writeBigEndianWord(a[1], outOff + 4, out);
            writeBigEndianWord(a[2], outOff + 8, out);
            writeBigEndianWord(a[3], outOff + 12, out);
         }

         return 16;
      }
   }

   private final void emptyHookA() {
   }

   private final void emptyHookB() {
   }
}
