/*
 * Implements the 16-byte block cipher named CAST6, which works on four 32-bit words. setKey
 * expands a key into 48 masks and 48 rotation amounts. encryptBlock and decryptBlock run twelve
 * rounds over those tables with the BlockCipherBase round functions, so setKey must be called
 * before either block method. Decryption repeats the same steps with the key slots walked in
 * reverse.
 */
package libs;

public final class Cast6Cipher extends BlockCipherBase {
   /**
    * Rotation amounts, four per round for twelve rounds; setKey keeps each in 0 to 31.
    */
   public final int[] rotations = new int[48];
   /**
    * Per-round masks, laid out like rotations: slot round*4+k is paired with rotations at the same
    * index.
    */
   public final int[] masks = new int[48];
   /**
    * Key-schedule constants for 24 passes of 8 steps; maskTable holds the matching additive
    * constants at the same index.
    */
   public final int[] rotationKeys = new int[192];
   public final int[] maskTable = new int[192];
   /**
    * Eight working key words that setKey changes in place; their values at the end of each round
    * give that round's masks and rotations.
    */
   public final int[] keyWords = new int[8];

   @Override
   public final String getAlgorithmName() {
      return "CAST6";
   }

   @Override
   public final int getBlockSize() {
      return 16;
   }

   @Override
   public final int encryptBlock(int inputOffset, int outputOffset, byte[] input, byte[] output) {
      // Splits the block at inputOffset into four words, so input needs 16 bytes from that offset.
      int wA0 = BlockCipherBase.readInt(inputOffset, input);
      int wB1 = BlockCipherBase.readInt(inputOffset + 4, input);
      int wC2 = BlockCipherBase.readInt(inputOffset + 8, input);
      int wD3 = BlockCipherBase.readInt(inputOffset + 12, input);

      // Round keys are taken in order (RFC 2612)
      for(int round = 0; round < 6; ++round) {
         // The key slot runs from 0 up to 44 in steps of 4 over rounds 0 to 11. decryptBlock
         // walks the same slots downward, which makes the two methods inverses of each other.
         int maskIndex = round * 4;
         // Each step XORs one word with a function of a different word that the step does not
         // change, so repeating the step with the same key slot undoes it.
         wC2 ^= BlockCipherBase.roundFunction1(wD3, this.masks[maskIndex], this.rotations[maskIndex]);
         wB1 ^= BlockCipherBase.roundFunction2(wC2, this.masks[maskIndex + 1], this.rotations[maskIndex + 1]);
         wA0 ^= BlockCipherBase.roundFunction3(wB1, this.masks[maskIndex + 2], this.rotations[maskIndex + 2]);
         wD3 ^= BlockCipherBase.roundFunction1(wA0, this.masks[maskIndex + 3], this.rotations[maskIndex + 3]);
      }

      // The second half runs the same four steps in reverse order (D, A, B, C) over the remaining
      // slots.
      for(int round = 6; round < 12; ++round) {
         int maskIndex = round * 4;
         wD3 ^= BlockCipherBase.roundFunction1(wA0, this.masks[maskIndex + 3], this.rotations[maskIndex + 3]);
         wA0 ^= BlockCipherBase.roundFunction3(wB1, this.masks[maskIndex + 2], this.rotations[maskIndex + 2]);
         wB1 ^= BlockCipherBase.roundFunction2(wC2, this.masks[maskIndex + 1], this.rotations[maskIndex + 1]);
         wC2 ^= BlockCipherBase.roundFunction1(wD3, this.masks[maskIndex], this.rotations[maskIndex]);
      }

      int[] o = new int[]{wA0, wB1, wC2, wD3};
      BlockCipherBase.writeInt(o[0], outputOffset, output);
      BlockCipherBase.writeInt(o[1], outputOffset + 4, output);
      BlockCipherBase.writeInt(o[2], outputOffset + 8, output);
      BlockCipherBase.writeInt(o[3], outputOffset + 12, output);
      // The return value is the number of bytes written to output, always 16.
      return 16;
   }

   @Override
   public final int decryptBlock(int inputOffset, int outputOffset, byte[] input, byte[] output) {
      int wA0 = BlockCipherBase.readInt(inputOffset, input);
      int wB1 = BlockCipherBase.readInt(inputOffset + 4, input);
      int wC2 = BlockCipherBase.readInt(inputOffset + 8, input);
      int wD3 = BlockCipherBase.readInt(inputOffset + 12, input);

      for(int round = 0; round < 6; ++round) {
         // Round 0 takes slot 44 and round 5 takes slot 24. Running C, B, A, D here undoes
         // encryption rounds 11 to 6, whose steps ran in D, A, B, C order.
         int maskIndex = (11 - round) * 4;
         wC2 ^= BlockCipherBase.roundFunction1(wD3, this.masks[maskIndex], this.rotations[maskIndex]);
         wB1 ^= BlockCipherBase.roundFunction2(wC2, this.masks[maskIndex + 1], this.rotations[maskIndex + 1]);
         wA0 ^= BlockCipherBase.roundFunction3(wB1, this.masks[maskIndex + 2], this.rotations[maskIndex + 2]);
         wD3 ^= BlockCipherBase.roundFunction1(wA0, this.masks[maskIndex + 3], this.rotations[maskIndex + 3]);
      }

      for(int round = 6; round < 12; ++round) {
         // Slots 20 down to 0 in D, A, B, C order undo the first encryption half.
         int maskIndex = (11 - round) * 4;
         wD3 ^= BlockCipherBase.roundFunction1(wA0, this.masks[maskIndex + 3], this.rotations[maskIndex + 3]);
         wA0 ^= BlockCipherBase.roundFunction3(wB1, this.masks[maskIndex + 2], this.rotations[maskIndex + 2]);
         wB1 ^= BlockCipherBase.roundFunction2(wC2, this.masks[maskIndex + 1], this.rotations[maskIndex + 1]);
         wC2 ^= BlockCipherBase.roundFunction1(wD3, this.masks[maskIndex], this.rotations[maskIndex]);
      }

      int[] o = new int[]{wA0, wB1, wC2, wD3};
      BlockCipherBase.writeInt(o[0], outputOffset, output);
      BlockCipherBase.writeInt(o[1], outputOffset + 4, output);
      BlockCipherBase.writeInt(o[2], outputOffset + 8, output);
      BlockCipherBase.writeInt(o[3], outputOffset + 12, output);
      return 16;
   }

   @Override
   public final void setKey(byte[] key) {
      // Both schedule tables are rebuilt from fixed starting values on every call, so they do not
      // depend on the key.
      int constant = 1518500249;
      int rotationIndex = 19;

      // Initialize mask and rotation key tables
      for(int i = 0; i < 24; ++i) {
         for(int j = 0; j < 8; ++j) {
            // The mask constant grows by a fixed step on each entry and wraps on int overflow.
            this.maskTable[i * 8 + j] = constant;
            constant += 1859775393;
            this.rotationKeys[i * 8 + j] = rotationIndex;
            // Rotation amounts step by 17 modulo 32: 19, 4, 21, 6, and so on.
            rotationIndex = (rotationIndex + 17) & 31;
         }
      }

      // The key goes into a zero-filled 64-byte buffer. A key longer than 64 bytes makes arraycopy
      // throw, and only the first 32 bytes reach keyWords.
      byte[] paddedKey = new byte[64];
      System.arraycopy(key, 0, paddedKey, 0, key.length);

      for(int j = 0; j < 8; ++j) {
         this.keyWords[j] = BlockCipherBase.readInt(j * 4, paddedKey);
      }

      for(int round = 0; round < 12; ++round) {
         // Each round runs two full 8-step passes over schedule rows 2*round and 2*round+1; for
         // round 3 these are entries 48 to 55, then 56 to 63.
         int maskIndex = round * 2 * 8;
         int keyIndex = round * 2 * 8;
         this.keyWords[6] ^= BlockCipherBase.roundFunction1(this.keyWords[7], maskTable[maskIndex], rotationKeys[keyIndex]);
         this.keyWords[5] ^= BlockCipherBase.roundFunction2(this.keyWords[6], maskTable[maskIndex + 1], rotationKeys[keyIndex + 1]);
         this.keyWords[4] ^= BlockCipherBase.roundFunction3(this.keyWords[5], maskTable[maskIndex + 2], rotationKeys[keyIndex + 2]);
         this.keyWords[3] ^= BlockCipherBase.roundFunction1(this.keyWords[4], maskTable[maskIndex + 3], rotationKeys[keyIndex + 3]);
         this.keyWords[2] ^= BlockCipherBase.roundFunction2(this.keyWords[3], maskTable[maskIndex + 4], rotationKeys[keyIndex + 4]);
         this.keyWords[1] ^= BlockCipherBase.roundFunction3(this.keyWords[2], maskTable[maskIndex + 5], rotationKeys[keyIndex + 5]);
         this.keyWords[0] ^= BlockCipherBase.roundFunction1(this.keyWords[1], maskTable[maskIndex + 6], rotationKeys[keyIndex + 6]);
         this.keyWords[7] ^= BlockCipherBase.roundFunction2(this.keyWords[0], maskTable[maskIndex + 7], rotationKeys[keyIndex + 7]);

         maskIndex = (round * 2 + 1) * 8;
         keyIndex = (round * 2 + 1) * 8;
         this.keyWords[6] ^= BlockCipherBase.roundFunction1(this.keyWords[7], maskTable[maskIndex], rotationKeys[keyIndex]);
         this.keyWords[5] ^= BlockCipherBase.roundFunction2(this.keyWords[6], maskTable[maskIndex + 1], rotationKeys[keyIndex + 1]);
         this.keyWords[4] ^= BlockCipherBase.roundFunction3(this.keyWords[5], maskTable[maskIndex + 2], rotationKeys[keyIndex + 2]);
         this.keyWords[3] ^= BlockCipherBase.roundFunction1(this.keyWords[4], maskTable[maskIndex + 3], rotationKeys[keyIndex + 3]);
         this.keyWords[2] ^= BlockCipherBase.roundFunction2(this.keyWords[3], maskTable[maskIndex + 4], rotationKeys[keyIndex + 4]);
         this.keyWords[1] ^= BlockCipherBase.roundFunction3(this.keyWords[2], maskTable[maskIndex + 5], rotationKeys[keyIndex + 5]);
         this.keyWords[0] ^= BlockCipherBase.roundFunction1(this.keyWords[1], maskTable[maskIndex + 6], rotationKeys[keyIndex + 6]);
         this.keyWords[7] ^= BlockCipherBase.roundFunction2(this.keyWords[0], maskTable[maskIndex + 7], rotationKeys[keyIndex + 7]);

         // Rotations take the low five bits of the even-indexed words, and masks take the
         // odd-indexed words in reverse order, four of each per round.
         this.rotations[round * 4] = this.keyWords[0] & 31;
         this.rotations[round * 4 + 1] = this.keyWords[2] & 31;
         this.rotations[round * 4 + 2] = this.keyWords[4] & 31;
         this.rotations[round * 4 + 3] = this.keyWords[6] & 31;
         this.masks[round * 4] = this.keyWords[7];
         this.masks[round * 4 + 1] = this.keyWords[5];
         this.masks[round * 4 + 2] = this.keyWords[3];
         this.masks[round * 4 + 3] = this.keyWords[1];
      }
   }

   /**
    * Leaves the expanded key tables as they are, so the current key stays in effect.
    */
   @Override
   public final void reset() {
   }
}
