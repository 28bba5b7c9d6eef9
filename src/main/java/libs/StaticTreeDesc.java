package libs;

/**
 * The fixed Huffman code of deflate (RFC 1951, 3.2.6) for one of its trees: literals and lengths,
 * distances, or the bit-length codes, with the extra bits each code carries.
 */
public final class StaticTreeDesc {
    /** Literal/length codes: 256 literals, end of block and 29 length codes. */
    public static final int LENGTH_CODES = 29;
    public static final int LITERALS = 256;
    public static final int L_CODES = LITERALS + 1 + LENGTH_CODES;
    public static final int D_CODES = 30;
    public static final int BL_CODES = 19;
    public static final int MAX_BITS = 15;
    public static final int MAX_BL_BITS = 7;

    /** Extra bits of each length code. */
    public static final int[] EXTRA_LENGTH_BITS = {
        0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0
    };
    /** Extra bits of each distance code. */
    public static final int[] EXTRA_DISTANCE_BITS = {
        0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13
    };
    /** Extra bits of each bit-length code. */
    public static final int[] EXTRA_BIT_LENGTH_BITS = {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 3, 7
    };

    /** The fixed literal/length tree: code and length of each of the 288 symbols, interleaved. */
    public static final short[] STATIC_LITERAL_TREE = new short[(L_CODES + 2) * 2];
    /** The fixed distance tree: every distance code has 5 bits. */
    public static final short[] STATIC_DISTANCE_TREE = new short[D_CODES * 2];

    static {
        // Lengths of the fixed literal/length code: 8 bits for 0-143, 9 for 144-255, 7 for
        // 256-279 and 8 for 280-287. The codes follow from the lengths in canonical order.
        int[] lengthCount = new int[MAX_BITS + 1];
        int symbols = L_CODES + 2;
        for (int n = 0; n < symbols; n++) {
            int len = n < 144 ? 8 : n < 256 ? 9 : n < 280 ? 7 : 8;
            STATIC_LITERAL_TREE[n * 2 + 1] = (short) len;
            lengthCount[len]++;
        }
        assignCodes(STATIC_LITERAL_TREE, symbols - 1, lengthCount);
        for (int n = 0; n < D_CODES; n++) {
            STATIC_DISTANCE_TREE[n * 2 + 1] = 5;
            STATIC_DISTANCE_TREE[n * 2] = (short) reverse(n, 5);
        }
    }

    public static final StaticTreeDesc LITERAL_DESC =
            new StaticTreeDesc(STATIC_LITERAL_TREE, EXTRA_LENGTH_BITS, LITERALS + 1, L_CODES, MAX_BITS);
    public static final StaticTreeDesc DISTANCE_DESC =
            new StaticTreeDesc(STATIC_DISTANCE_TREE, EXTRA_DISTANCE_BITS, 0, D_CODES, MAX_BITS);
    public static final StaticTreeDesc BIT_LENGTH_DESC =
            new StaticTreeDesc(null, EXTRA_BIT_LENGTH_BITS, 0, BL_CODES, MAX_BL_BITS);

    /** The fixed tree (code, length pairs), or null where there is none. */
    public final short[] staticTree;
    /** Extra bits of each code. */
    public final int[] extraBits;
    /** First code that carries extra bits. */
    public final int extraBase;
    /** Number of codes. */
    public final int elements;
    /** Longest code length allowed. */
    public final int maxLength;

    public StaticTreeDesc(short[] staticTree, int[] extraBits, int extraBase, int elements, int maxLength) {
        this.staticTree = staticTree;
        this.extraBits = extraBits;
        this.extraBase = extraBase;
        this.elements = elements;
        this.maxLength = maxLength;
    }

    /**
     * Gives each symbol of tree (code, length pairs) up to maxCode its canonical code for the
     * lengths counted in lengthCount, bit-reversed as deflate sends codes.
     */
    static void assignCodes(short[] tree, int maxCode, int[] lengthCount) {
        int[] nextCode = new int[MAX_BITS + 1];
        int code = 0;
        for (int bits = 1; bits <= MAX_BITS; bits++) {
            code = (code + lengthCount[bits - 1]) << 1;
            nextCode[bits] = code;
        }
        for (int n = 0; n <= maxCode; n++) {
            int len = tree[n * 2 + 1];
            if (len != 0) {
                tree[n * 2] = (short) reverse(nextCode[len]++, len);
            }
        }
    }

    /** The low len bits of code in reverse order. */
    static int reverse(int code, int len) {
        int res = 0;
        do {
            res |= code & 1;
            code >>>= 1;
            res <<= 1;
        } while (--len > 0);
        return res >>> 1;
    }
}
