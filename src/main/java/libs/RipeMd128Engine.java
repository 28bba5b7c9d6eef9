/*
 * Computes the RIPEMD-128 hash on top of BlockDigest. compressBlock packs four bytes at a time as
 * little-endian words into h and runs finalizeDigest on each full sixteen-word block.
 * processLength puts the message bit length in words 14 and 15. doFinal writes the chaining words
 * d, e, f, g as 16 little-endian bytes and then resets. The copy constructor, getNext and setNext
 * all go through w, which copies the base state, the chaining words, the buffer and the word
 * count.
 */
package libs;

public final class RipeMd128Engine extends BlockDigest {
	/**
	 * e, f, g and d are the four 32-bit chaining words; output order is d, e, f, g.
	 */
	public int		   e;
	public int		   f;
	public int		   g;
	/**
	 * Number of words buffered in h, from 0 to 15 between calls.
	 */
	public int			i;
	/**
	 * Sixteen-word message block, zeroed after each compression.
	 */
	public final int[] h = new int[16];
	public int		   d;

	public RipeMd128Engine() {
		reset();
	}

	/**
	 * Plain XOR of three words with no constant, used for the left line's first group. r computes
	 * the same value for the right line's last group.
	 */
	public static int m(int a, int b, int c, int d, int x, int s) {
		return v(a + (b ^ c ^ d) + x, s);
	}

	/**
	 * Bit select: where b has 1s take c, otherwise d. XOR with 0xFFFFFFFF is bitwise NOT, because
	 * that literal is the int -1. A group constant is added before the rotate.
	 */
	public static int n(int a, int b, int c, int d, int x, int s) {
		return v(a + ((b & c) | (b ^ 0xFFFFFFFF) & d) + x + 1518500249, s);
	}

	/**
	 * Computes (b | ~c) ^ d with the third left group's constant; t computes the same expression
	 * for the right line.
	 */
	public static int p(int a, int b, int c, int d, int x, int s) {
		return v(a + ((c ^ 0xFFFFFFFF | b) ^ d) + x + 1859775393, s);
	}

	/**
	 * Where d has 1s take b, otherwise c. u uses the same selection with the right line's first
	 * constant.
	 */
	public static int q(int a, int b, int c, int d, int x, int s) {
		return v(a + ((b & d) | c & (d ^ 0xFFFFFFFF)) + x - 1894007588, s);
	}

	public static int r(int a, int b, int c, int d, int x, int s) {
		return v(a + (b ^ c ^ d) + x, s);
	}

	/**
	 * The same selection as n, with the right line's third constant.
	 */
	public static int s(int a, int b, int c, int d, int x, int s) {
		return v(a + ((b & c) | (b ^ 0xFFFFFFFF) & d) + x + 1836072691, s);
	}

	public static int t(int a, int b, int c, int d, int x, int s) {
		return v(a + ((b | (c ^ 0xFFFFFFFF)) ^ d) + x + 1548603684, s);
	}

	public static int u(int a, int b, int c, int d, int x, int s) {
		return v(a + ((b & d) | c & (d ^ 0xFFFFFFFF)) + x + 1352829926, s);
	}

	// rotates value left by shift bits
	public static int v(int value, int shift) {
		// Rotating 0x80000001 by 1 gives 2 OR 1, which is 3. The shifts passed in range from 5 to
		// 15, so 32 - shift stays within the shift range.
		return (value << shift) | (value >>> (32 - shift));
	}

	/**
	 * Little-endian store: 0x0A0B0C0D at off becomes the bytes 0D, 0C, 0B, 0A.
	 */
	public static void x(int value, int off, byte[] out) {
		out[off] = (byte) value;
		out[off + 1] = (byte) (value >>> 8);
		out[off + 2] = (byte) (value >>> 16);
		out[off + 3] = (byte) (value >>> 24);
	}

	@Override
	public final String getAlgorithm() {
		return "RIPEMD128";
	}

	@Override
	public final int doFinal(int off, byte[] out) {
		// The words are written only after the inherited finish() step. reset() then readies the
		// engine for reuse, and 16 is the number of bytes written.
		finish();
		x(d, off, out);
		x(e, off + 4, out);
		x(f, off + 8, out);
		x(g, off + 12, out);
		reset();
		return 16;
	}

	@Override
	public final ChainLink getNext() {
		// Returns a separate engine carrying this one's state, with its own copy of h.
		return new RipeMd128Engine(this);
	}

	public RipeMd128Engine(RipeMd128Engine other) {
		super(other);
		w(other);
	}

	@Override
	public final int getDigestLength() {
		return 16;
	}

	/**
	 * Restores state from other, which must be a RipeMd128Engine or the cast throws ClassCastException.
	 */
	@Override
	public final void setNext(ChainLink other) {
		w((RipeMd128Engine) other);
	}

	@Override
	public final void finalizeDigest() {
		// Both lines start from these copies, while d to g stay unchanged until the combine at the
		// end.
		int h0 = d;
		int h1 = e;
		int h2 = f;
		int h3 = g;

		int[] words = h;
		// left line
		int left0 = m(h0, h1, h2, h3, words[0], 11);
		int left1 = m(h3, left0, h1, h2, words[1], 14);
		int left2 = m(h2, left1, left0, h1, words[2], 15);
		int left3 = m(h1, left2, left1, left0, words[3], 12);
		int left4 = m(left0, left3, left2, left1, words[4], 5);
		int left5 = m(left1, left4, left3, left2, words[5], 8);
		int left6 = m(left2, left5, left4, left3, words[6], 7);
		int left7 = m(left3, left6, left5, left4, words[7], 9);
		int left8 = m(left4, left7, left6, left5, words[8], 11);
		int left9 = m(left5, left8, left7, left6, words[9], 13);
		int left10 = m(left6, left9, left8, left7, words[10], 14);
		int left11 = m(left7, left10, left9, left8, words[11], 15);
		int left12 = m(left8, left11, left10, left9, words[12], 6);
		int left13 = m(left9, left12, left11, left10, words[13], 7);
		int left14 = m(left10, left13, left12, left11, words[14], 9);
		int left15 = m(left11, left14, left13, left12, words[15], 8);
		// Second group of sixteen steps uses n, with words in a permuted order.
		int left16 = n(left12, left15, left14, left13, words[7], 7);
		int left17 = n(left13, left16, left15, left14, words[4], 6);
		int left18 = n(left14, left17, left16, left15, words[13], 8);
		int left19 = n(left15, left18, left17, left16, words[1], 13);
		int left20 = n(left16, left19, left18, left17, words[10], 11);
		int left21 = n(left17, left20, left19, left18, words[6], 9);
		int left22 = n(left18, left21, left20, left19, words[15], 7);
		int left23 = n(left19, left22, left21, left20, words[3], 15);
		int left24 = n(left20, left23, left22, left21, words[12], 7);
		int left25 = n(left21, left24, left23, left22, words[0], 12);
		int left26 = n(left22, left25, left24, left23, words[9], 15);
		int left27 = n(left23, left26, left25, left24, words[5], 9);
		int left28 = n(left24, left27, left26, left25, words[2], 11);
		int left29 = n(left25, left28, left27, left26, words[14], 7);
		int left30 = n(left26, left29, left28, left27, words[11], 13);
		int left31 = n(left27, left30, left29, left28, words[8], 12);
		// Third group uses p.
		int left32 = p(left28, left31, left30, left29, words[3], 11);
		int left33 = p(left29, left32, left31, left30, words[10], 13);
		int left34 = p(left30, left33, left32, left31, words[14], 6);
		int left35 = p(left31, left34, left33, left32, words[4], 7);
		int left36 = p(left32, left35, left34, left33, words[9], 14);
		int left37 = p(left33, left36, left35, left34, words[15], 9);
		int left38 = p(left34, left37, left36, left35, words[8], 13);
		int left39 = p(left35, left38, left37, left36, words[1], 15);
		int left40 = p(left36, left39, left38, left37, words[2], 14);
		int left41 = p(left37, left40, left39, left38, words[7], 8);
		int left42 = p(left38, left41, left40, left39, words[0], 13);
		int left43 = p(left39, left42, left41, left40, words[6], 6);
		int left44 = p(left40, left43, left42, left41, words[13], 5);
		int left45 = p(left41, left44, left43, left42, words[11], 12);
		int left46 = p(left42, left45, left44, left43, words[5], 7);
		int left47 = p(left43, left46, left45, left44, words[12], 5);
		// Fourth group uses q, and ends with the left line's final four values.
		int left48 = q(left44, left47, left46, left45, words[1], 11);
		int left49 = q(left45, left48, left47, left46, words[9], 12);
		int left50 = q(left46, left49, left48, left47, words[11], 14);
		int left51 = q(left47, left50, left49, left48, words[10], 15);
		int left52 = q(left48, left51, left50, left49, words[0], 14);
		int left53 = q(left49, left52, left51, left50, words[8], 15);
		int left54 = q(left50, left53, left52, left51, words[12], 9);
		int left55 = q(left51, left54, left53, left52, words[4], 8);
		int left56 = q(left52, left55, left54, left53, words[13], 9);
		int left57 = q(left53, left56, left55, left54, words[3], 14);
		int left58 = q(left54, left57, left56, left55, words[7], 5);
		int left59 = q(left55, left58, left57, left56, words[15], 6);
		int left60 = q(left56, left59, left58, left57, words[14], 8);
		int left61 = q(left57, left60, left59, left58, words[5], 6);
		int left62 = q(left58, left61, left60, left59, words[6], 5);
		int left63 = q(left59, left62, left61, left60, words[2], 12);

		// parallel (right) line
		int right0 = u(h0, h1, h2, h3, words[5], 8);
		int right1 = u(h3, right0, h1, h2, words[14], 9);
		int right2 = u(h2, right1, right0, h1, words[7], 9);
		int right3 = u(h1, right2, right1, right0, words[0], 11);
		int right4 = u(right0, right3, right2, right1, words[9], 13);
		int right5 = u(right1, right4, right3, right2, words[2], 15);
		int right6 = u(right2, right5, right4, right3, words[11], 15);
		int right7 = u(right3, right6, right5, right4, words[4], 5);
		int right8 = u(right4, right7, right6, right5, words[13], 7);
		int right9 = u(right5, right8, right7, right6, words[6], 7);
		int right10 = u(right6, right9, right8, right7, words[15], 8);
		int right11 = u(right7, right10, right9, right8, words[8], 11);
		int right12 = u(right8, right11, right10, right9, words[1], 14);
		int right13 = u(right9, right12, right11, right10, words[10], 14);
		int right14 = u(right10, right13, right12, right11, words[3], 12);
		int right15 = u(right11, right14, right13, right12, words[12], 6);
		// Right line second group uses t.
		int right16 = t(right12, right15, right14, right13, words[6], 9);
		int right17 = t(right13, right16, right15, right14, words[11], 13);
		int right18 = t(right14, right17, right16, right15, words[3], 15);
		int right19 = t(right15, right18, right17, right16, words[7], 7);
		int right20 = t(right16, right19, right18, right17, words[0], 12);
		int right21 = t(right17, right20, right19, right18, words[13], 8);
		int right22 = t(right18, right21, right20, right19, words[5], 9);
		int right23 = t(right19, right22, right21, right20, words[10], 11);
		int right24 = t(right20, right23, right22, right21, words[14], 7);
		int right25 = t(right21, right24, right23, right22, words[15], 7);
		int right26 = t(right22, right25, right24, right23, words[8], 12);
		int right27 = t(right23, right26, right25, right24, words[12], 7);
		int right28 = t(right24, right27, right26, right25, words[4], 6);
		int right29 = t(right25, right28, right27, right26, words[9], 15);
		int right30 = t(right26, right29, right28, right27, words[1], 13);
		int right31 = t(right27, right30, right29, right28, words[2], 11);
		// Right line third group uses s.
		int right32 = s(right28, right31, right30, right29, words[15], 9);
		int right33 = s(right29, right32, right31, right30, words[5], 7);
		int right34 = s(right30, right33, right32, right31, words[1], 15);
		int right35 = s(right31, right34, right33, right32, words[3], 11);
		int right36 = s(right32, right35, right34, right33, words[7], 8);
		int right37 = s(right33, right36, right35, right34, words[14], 6);
		int right38 = s(right34, right37, right36, right35, words[6], 6);
		int right39 = s(right35, right38, right37, right36, words[9], 14);
		int right40 = s(right36, right39, right38, right37, words[11], 12);
		int right41 = s(right37, right40, right39, right38, words[8], 13);
		int right42 = s(right38, right41, right40, right39, words[12], 5);
		int right43 = s(right39, right42, right41, right40, words[2], 14);
		int right44 = s(right40, right43, right42, right41, words[10], 13);
		int right45 = s(right41, right44, right43, right42, words[0], 13);
		int right46 = s(right42, right45, right44, right43, words[4], 7);
		int right47 = s(right43, right46, right45, right44, words[13], 5);
		// Right line last group uses r, the plain XOR.
		int right48 = r(right44, right47, right46, right45, words[8], 15);
		int right49 = r(right45, right48, right47, right46, words[6], 5);
		int right50 = r(right46, right49, right48, right47, words[4], 8);
		int right51 = r(right47, right50, right49, right48, words[1], 11);
		int right52 = r(right48, right51, right50, right49, words[3], 14);
		int right53 = r(right49, right52, right51, right50, words[11], 14);
		int right54 = r(right50, right53, right52, right51, words[15], 6);
		int right55 = r(right51, right54, right53, right52, words[0], 14);
		int right56 = r(right52, right55, right54, right53, words[5], 6);
		int right57 = r(right53, right56, right55, right54, words[12], 9);
		int right58 = r(right54, right57, right56, right55, words[2], 12);
		int right59 = r(right55, right58, right57, right56, words[13], 9);
		int right60 = r(right56, right59, right58, right57, words[9], 12);
		int right61 = r(right57, right60, right59, right58, words[7], 5);
		int right62 = r(right58, right61, right60, right59, words[10], 15);
		int right63 = r(right59, right62, right61, right60, words[14], 8);

		// combine both lines into the chaining values
		int combined = this.e + left62 + right61;
		e = this.f + left61 + right60;
		f = this.g + left60 + right63;
		g = this.d + left63 + right62;
		d = combined;

		// The word count and h are cleared, so unused words of a later partial block read as zero.
		i = 0;

		for (int index = 0; index != h.length; index++) {
			h[index] = 0;
		}
	}

	@Override
	public final void processLength(long bitLength) {
		// With 15 words buffered, word 14 is already taken. That block is compressed first, and
		// the length goes into a fresh zeroed block.
		if (i > 14) {
			finalizeDigest();
		}
		int[] words = h;
		// The low half goes to word 14 and the high half to word 15; a length of 1000 bits puts
		// 1000 and 0.
		words[14] = (int) bitLength;
		words[15] = (int) (bitLength >>> 32L);
	}

	@Override
	public final void compressBlock(int inOff, byte[] in) {
		// Bytes 01 02 03 04 become 0x04030201. Masking with 0xFF stops negative bytes from
		// sign-extending into higher bits.
		this.h[i++] =
				in[inOff] & 0xFF | ((in[inOff + 1] & 0xFF) << 8)
						| ((in[inOff + 2] & 0xFF) << 16)
						| ((in[inOff + 3] & 0xFF) << 24);
		// A full sixteen-word block is compressed right away.
		if (i == 16)
			finalizeDigest();
	}

	@Override
	public final void reset() {
		// Base state is reset first, then the chaining words get their starting values and the
		// loop zeroes h.
		super.reset();
		this.d = 1732584193;
		this.e = -271733879;
		this.f = -1732584194;
		this.g = 271733878;
		this.i = 0;
		for (int index = 0;; index++) {
			int[] words = h;
			if (index != words.length) {
				words[index] = 0;
				continue;
			}
			break;
		}
	}

	public final void w(RipeMd128Engine other) {
		// Base state is copied first. h is copied element by element, so the two engines never
		// share a buffer.
		copyFrom(other);
		this.d = other.d;
		this.e = other.e;
		this.f = other.f;
		this.g = other.g;
		int[] words = other.h;
		System.arraycopy(words, 0, this.h, 0, words.length);
		this.i = other.i;
	}
}
