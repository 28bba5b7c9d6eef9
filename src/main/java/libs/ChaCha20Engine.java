/*
 * Produces ChaCha20 keystream one 64-byte block at a time from the sixteen-word state of the base
 * class. initKeyAndNonce loads constants, key and nonce. resetCounter zeroes the 64-bit block
 * counter held in words 12 and 13. generateKeyStream turns the state into one block, and
 * advanceCounter moves to the next block. generateKeyStream leaves the counter as it is, so each
 * new block needs an advanceCounter call first.
 */
package libs;

public final class ChaCha20Engine extends ChaChaBase {
	@Override
	public final java.lang.String getAlgorithmName() {
		return "ChaCha20";
	}

	@Override
	public final void advanceCounter() {
		// Word 12 is the counter's low half; when it wraps to zero the carry goes into word 13, so
		// blocks repeat only after 2^64 of them.
		if (++this.state[12] == 0) {
	        this.state[13]++;
	    }
	}

	@Override
	public final void generateKeyStream(final byte[] output) {
		// On a wrongly sized state or word buffer the error is reported and the caller's array
		// stays untouched.
		if (this.state.length != 16) {
			Errors.invalidState();
			return;
		}

		if (this.output.length != 16) {
			Errors.invalidState();
			return;
		}

		int x_0 = this.state[0];
		int x_1 = this.state[1];
		int x_2 = this.state[2];
		int x_3 = this.state[3];
		int x_4 = this.state[4];
		int x_5 = this.state[5];
		int x_6 = this.state[6];
		int x_7 = this.state[7];
		int x_8 = this.state[8];
		int x_9 = this.state[9];
		int x_10 = this.state[10];
		int x_11 = this.state[11];
		int x_12 = this.state[12];
		int x_13 = this.state[13];
		int x_14 = this.state[14];
		int x_15 = this.state[15];

		// Ten double rounds: a column round followed by a diagonal round.
		for (int i = 20; i > 0; i -= 2) {
	        // Each four lines form one ChaCha quarter round (add, xor, rotate by 16, 12, 8 and 7):
	        // first on the columns 0-4-8-12 through 3-7-11-15, then on the diagonals 0-5-10-15
	        // through 3-4-9-14. Int overflow wraps modulo 2^32, as the algorithm needs.
	        x_0 += x_4; x_12 = rotl(x_12 ^ x_0, 16);
	        x_8 += x_12; x_4 = rotl(x_4 ^ x_8, 12);
	        x_0 += x_4; x_12 = rotl(x_12 ^ x_0, 8);
	        x_8 += x_12; x_4 = rotl(x_4 ^ x_8, 7);
	        x_1 += x_5; x_13 = rotl(x_13 ^ x_1, 16);
	        x_9 += x_13; x_5 = rotl(x_5 ^ x_9, 12);
	        x_1 += x_5; x_13 = rotl(x_13 ^ x_1, 8);
	        x_9 += x_13; x_5 = rotl(x_5 ^ x_9, 7);
	        x_2 += x_6; x_14 = rotl(x_14 ^ x_2, 16);
	        x_10 += x_14; x_6 = rotl(x_6 ^ x_10, 12);
	        x_2 += x_6; x_14 = rotl(x_14 ^ x_2, 8);
	        x_10 += x_14; x_6 = rotl(x_6 ^ x_10, 7);
	        x_3 += x_7; x_15 = rotl(x_15 ^ x_3, 16);
	        x_11 += x_15; x_7 = rotl(x_7 ^ x_11, 12);
	        x_3 += x_7; x_15 = rotl(x_15 ^ x_3, 8);
	        x_11 += x_15; x_7 = rotl(x_7 ^ x_11, 7);
	        x_0 += x_5; x_15 = rotl(x_15 ^ x_0, 16);
	        x_10 += x_15; x_5 = rotl(x_5 ^ x_10, 12);
	        x_0 += x_5; x_15 = rotl(x_15 ^ x_0, 8);
	        x_10 += x_15; x_5 = rotl(x_5 ^ x_10, 7);
	        x_1 += x_6; x_12 = rotl(x_12 ^ x_1, 16);
	        x_11 += x_12; x_6 = rotl(x_6 ^ x_11, 12);
	        x_1 += x_6; x_12 = rotl(x_12 ^ x_1, 8);
	        x_11 += x_12; x_6 = rotl(x_6 ^ x_11, 7);
	        x_2 += x_7; x_13 = rotl(x_13 ^ x_2, 16);
	        x_8 += x_13; x_7 = rotl(x_7 ^ x_8, 12);
	        x_2 += x_7; x_13 = rotl(x_13 ^ x_2, 8);
	        x_8 += x_13; x_7 = rotl(x_7 ^ x_8, 7);
	        x_3 += x_4; x_14 = rotl(x_14 ^ x_3, 16);
	        x_9 += x_14; x_4 = rotl(x_4 ^ x_9, 12);
	        x_3 += x_4; x_14 = rotl(x_14 ^ x_3, 8);
	        x_9 += x_14; x_4 = rotl(x_4 ^ x_9, 7);
		}

		// Adding the input state back stops the rounds from being run backwards from the output to
		// recover the key.
		this.output[0] = x_0 + this.state[0];
		this.output[1] = x_1 + this.state[1];
		this.output[2] = x_2 + this.state[2];
		this.output[3] = x_3 + this.state[3];
		this.output[4] = x_4 + this.state[4];
		this.output[5] = x_5 + this.state[5];
		this.output[6] = x_6 + this.state[6];
		this.output[7] = x_7 + this.state[7];
		this.output[8] = x_8 + this.state[8];
		this.output[9] = x_9 + this.state[9];
		this.output[10] = x_10 + this.state[10];
		this.output[11] = x_11 + this.state[11];
		this.output[12] = x_12 + this.state[12];
		this.output[13] = x_13 + this.state[13];
		this.output[14] = x_14 + this.state[14];
		this.output[15] = x_15 + this.state[15];

		IntPacking.intsToBytes(output, this.output);

		return;
	}

	@Override
	public final void resetCounter() {
		this.state[13] = this.state[12] = 0;
		return;
	}

	@Override
	public final void initKeyAndNonce(final byte[] key, final byte[] iv) {
		byte[] constants;
		int offset;

		// With a null key only the nonce is replaced, and the loaded key and constants are kept.
		if (key != null) {
			// A wrong length is logged and nothing changes, not even the nonce.
			if (key.length != 16 && key.length != 32) {
				ErrorLog.log("ChaCha20 requires 128 bit or 256 bit key");
				return;
			}

			this.state[4] = IntPacking.littleEndianToInt(0, key);
			this.state[5] = IntPacking.littleEndianToInt(4, key);
			this.state[6] = IntPacking.littleEndianToInt(8, key);
			this.state[7] = IntPacking.littleEndianToInt(12, key);

			// A 32-byte key fills words 8 to 11 from bytes 16 to 31. A 16-byte key reads bytes 0
			// to 15 again, so words 8 to 11 repeat words 4 to 7, and it uses other constants.
			if (key.length == 32) {
				constants = ChaChaBase.sigma32;
				offset = 16;
			}
			else {
				constants = ChaChaBase.sigma16;
				offset = 0;
			}

			this.state[8] = IntPacking.littleEndianToInt(offset, key);
			this.state[9] = IntPacking.littleEndianToInt(offset + 4, key);
			this.state[10] = IntPacking.littleEndianToInt(offset + 8, key);
			this.state[11] = IntPacking.littleEndianToInt(offset + 12, key);
			this.state[0] = IntPacking.littleEndianToInt(0, constants);
			this.state[1] = IntPacking.littleEndianToInt(4, constants);
			this.state[2] = IntPacking.littleEndianToInt(8, constants);
			this.state[3] = IntPacking.littleEndianToInt(12, constants);
		}

		// Only the first eight nonce bytes are used, as words 14 and 15.
		this.state[14] = IntPacking.littleEndianToInt(0, iv);
		this.state[15] = IntPacking.littleEndianToInt(4, iv);
		return;
	}
}
