package libs;

public final class PbeParametersGenerator extends ParametersGenerator {
   public final Digest mac;
   public final int macSize;
   public final int blockSize;

   public PbeParametersGenerator(Digest digest) {
      this.mac = digest;
      this.macSize = digest.getDigestLength();
      this.blockSize = ((BlockDigest)digest).getSize();
   }

   @Override
   public final ByteArrayBlock makeKeyParameter(int keySize) {
      keySize /= 8;
      return new ByteArrayBlock(0, keySize, this.deriveKey('\u0003', keySize));
   }

   @Override
   public final ByteArrayBlock makeIvParameter(int keySize) {
      keySize /= 8;
      return new ByteArrayBlock(0, keySize, this.deriveKey('\u0001', keySize));
   }

   @Override
   public final ParametersWithIv makeParametersWithIv(int keySize, int ivSize) {
      keySize /= 8;
      ivSize /= 8;
      byte[] key = this.deriveKey('\u0001', keySize);
      byte[] iv = this.deriveKey('\u0002', ivSize);
      return new ParametersWithIv(new ByteArrayBlock(0, keySize, key), iv, 0, ivSize);
   }

   public final byte[] deriveKey(int id, int length) {
      int blockSize = this.blockSize;
      byte[] diversifier = new byte[blockSize];
      byte[] result = new byte[length];

      for(int i = 0; i != blockSize; ++i) {
         diversifier[i] = (byte)id;
      }

      byte[] password = this.password;
      byte[] passwordBlock;
      if (password != null && password.length != 0) {
         int size = (password.length + blockSize - 1) / blockSize * blockSize;
         passwordBlock = new byte[size];

         for(int i = 0; i != size; ++i) {
            byte[] source = this.password;
            passwordBlock[i] = source[i % source.length];
         }
      } else {
         passwordBlock = new byte[0];
      }

      byte[] salt = this.salt;
      byte[] saltBlock;
      if (salt != null && salt.length != 0) {
         int size = (salt.length + blockSize - 1) / blockSize * blockSize;
         saltBlock = new byte[size];

         for(int i = 0; i != size; ++i) {
            byte[] source = this.salt;
            saltBlock[i] = source[i % source.length];
         }
      } else {
         saltBlock = new byte[0];
      }

      int inputLength = passwordBlock.length + saltBlock.length;
      byte[] input = new byte[inputLength];
      // I = S || P (RFC 7292, appendix B.2): the salt blocks come first.
      System.arraycopy(saltBlock, 0, input, 0, saltBlock.length);
      System.arraycopy(passwordBlock, 0, input, saltBlock.length, passwordBlock.length);
      byte[] block = new byte[blockSize];
      int macSize = this.macSize;
      int rounds = (length + macSize - 1) / macSize;
      byte[] hash = new byte[macSize];

      for(int round = 1; round <= rounds; ++round) {
         Digest mac = this.mac;
         mac.update(diversifier, 0, blockSize);
         mac.update(input, 0, inputLength);
         mac.doFinal(0, hash);

         for(int i = 1; i < this.iterationCount; ++i) {
            mac.update(hash, 0, macSize);
            mac.doFinal(0, hash);
         }

         for(int i = 0; i != blockSize; ++i) {
            block[i] = hash[i % macSize];
         }

         // adds block + 1 to every block of the input, carrying between bytes
         for(int i = 0; i != inputLength / blockSize; ++i) {
            int offset = i * blockSize;
            int last = offset + blockSize - 1;
            int sum = (block[blockSize - 1] & 255) + (input[last] & 255) + 1;
            input[last] = (byte)sum;
            int carry = sum >>> 8;

            for(int j = blockSize - 2; j >= 0; --j) {
               int position = offset + j;
               sum = (block[j] & 255) + (input[position] & 255) + carry;
               input[position] = (byte)sum;
               carry = sum >>> 8;
            }
         }

         if (round == rounds) {
            int start = (round - 1) * macSize;
            System.arraycopy(hash, 0, result, start, length - start);
         } else {
            System.arraycopy(hash, 0, result, (round - 1) * macSize, macSize);
         }
      }

      return result;
   }
}
