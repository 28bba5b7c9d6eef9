/*
 * Encodes a string as a QR symbol of version 1 to 10 and renders it as an Android Bitmap.
 * createQrBitmap picks the smallest version whose data capacity holds the byte-mode bits. It then
 * builds two size x size grids, where reserved marks function modules, and draws the fixed
 * patterns. Next it encodes the data plus Reed-Solomon error correction and lays it into the
 * unreserved modules. Each of eight masks is tried on a copy with its format bits and scored by
 * calculatePenalty, and the lowest-scoring grid is rendered. The reserved grid must be complete
 * before placeDataBits and applyMask run, since both skip any reserved module.
 */
package libs;

import android.graphics.Bitmap;

import java.util.Arrays;

public abstract class QrCodeEncoder {

    /**
     * Data codewords per version, indexed by version number with an unused entry 0.
     */
    public static final int[] dataCapacities = {0, 16, 28, 44, 64, 86, 108, 124, 154, 182, 216};
    /**
     * Error-correction codewords per block, by version; every block of a version gets the same
     * count.
     */
    public static final int[] ecCodewordCounts = {0, 10, 16, 26, 18, 24, 16, 18, 22, 22, 26};

    /* 纠错块参数: [块数1, 每块数据1, 块数2, 每块数据2] */
    public static final int[][] blockTable = {
        {}, {1, 16, 0, 0}, {1, 28, 0, 0}, {1, 44, 0, 0}, 
        {2, 32, 0, 0}, {2, 43, 0, 0}, {4, 27, 0, 0}, {4, 31, 0, 0},
        {2, 38, 2, 39}, {3, 36, 2, 37}, {4, 43, 1, 44}
    };

    /* 对齐图案位置表 */
    public static final int[][] alignmentPositions = {
        {}, {6, 18}, {6, 22}, {6, 26}, {6, 30},
        {6, 34}, {6, 22, 38}, {6, 24, 42}, {6, 26, 46}, {6, 28, 50}
    };

    /* 格式信息 BCH 编码值 */
    public static final int[] formatMasks = {0x5412, 0x5125, 0x5E7C, 0x5B4B, 0x45F9, 0x40CE, 0x4F97, 0x4AA0};

    /* GF(2^8) 指数和对数表 */
    public static final int[] gfExp = new int[512];
    /**
     * gfLog[0] is never written and stays 0; gfMul returns 0 for a zero operand before consulting
     * it.
     */
    public static final int[] gfLog = new int[256];

    static {
        // x walks the powers of 2 in GF(2^8): doubling, then XOR with 0x11D when bit 7 was set,
        // clears the new bit 8 so x stays within 0..255.
        int x = 1;
        for (int i = 0; i < 255; i++) {
            gfExp[i] = x;
            // gfLog is the inverse of gfExp for nonzero bytes.
            gfLog[x] = i;
            x = (x << 1) ^ ((x & 0x80) != 0 ? 0x11D : 0);
        }
        // The second copy lets gfMul index gfExp[gfLog[a] + gfLog[b]], a sum of at most 254 + 254
        // = 508, without reducing modulo 255.
        for (int i = 255; i < 512; i++) {
            gfExp[i] = gfExp[i - 255];
        }
    }

    /** Same as {@link #createQrBitmap(int, java.lang.String)}. */
    public static Bitmap encode(int pixelSize, java.lang.String content) { return createQrBitmap(pixelSize, content); }

    /**
     * Returns null on empty content, an unconvertible or empty byte array, or content too long for
     * version 10; pixelSize becomes the white margin in pixels on each side, while modules are
     * always 10 pixels wide.
     */
    public static Bitmap createQrBitmap(int pixelSize, java.lang.String content) {
        if (Charsets2.isEmpty(content)) return null;

        byte[] data = Charsets2.toBytesSafely(content, Encodings.textCharset);
        if (data == null || data.length == 0) return null;

        // version stays 0 if nothing fits; e.g. 20 bytes need 4 + 8 + 160 = 172 bits, over version
        // 1's 128 but within version 2's 224, so version 2 is chosen.
        int version = 0;
        for (int v = 1; v <= 10; v++) {
            // Version 10 needs a 16-bit length field. Version 1 fits 4 + 8 + 8n <= 128 bits, so n
            // <= 14; version 10 fits n <= 213.
            int countBits = v <= 9 ? 8 : 16;
            int totalBits = dataCapacities[v] * 8;
            int requiredBits = 4 + countBits + data.length * 8;
            if (requiredBits <= totalBits) {
                version = v;
                break;
            }
        }
        if (version == 0) return null;

        // Each version adds 4 modules per side: version 1 is 21 x 21, version 10 is 57 x 57.
        int size = 17 + version * 4;
        // modules holds dark (true) and light cells; reserved marks function-pattern and format
        // cells that data placement and masking must leave alone.
        boolean[][] modules = new boolean[size][size];
        boolean[][] reserved = new boolean[size][size];

        // Function patterns are drawn and reserved before data placement; version info is added
        // only from version 7.
        addFinderPatterns(modules, reserved, size, version);
        if (version >= 2) addAlignmentPatterns(modules, reserved, size, version);
        addTimingPatterns(modules, reserved, size, version);
        reserveFormatAreas(reserved, size, version);
        if (version >= 7) addVersionInfo(modules, reserved, size, version);

        byte[] finalData = encodeDataAndECC(data, version);
        placeDataBits(modules, reserved, size, finalData, version);

        boolean[][] bestModules = null;
        int bestScore = Integer.MAX_VALUE;
        // Each mask works on a fresh copy of the unmasked grid so masks never stack; the strict
        // comparison keeps the lowest mask number on a tie.
        for (int mask = 0; mask < 8; mask++) {
            boolean[][] candidate = new boolean[size][size];
            for (int y = 0; y < size; y++) {
                java.lang.System.arraycopy(modules[y], 0, candidate[y], 0, size);
            }
            applyMask(candidate, reserved, size, mask);
            // Format bits are written after masking, so they are never flipped, and before
            // scoring, so the penalty counts them.
            addFormatInfo(candidate, version, mask, size);
            int score = calculatePenalty(candidate, size, version);
            if (score < bestScore) {
                bestScore = score;
                bestModules = candidate;
            }
        }

        if (bestModules == null) return null;
        return renderToBitmap(bestModules, size, pixelSize);
    }

    /**
     * Draws 7 x 7 finders at the top-left, top-right (column 10 + 4 * version, i.e. size - 7) and
     * bottom-left corners, each ringed by a one-module light separator; separator cells outside
     * the grid are skipped by the bounds check.
     */
    private static void addFinderPatterns(boolean[][] m, boolean[][] r, int size, int version) {
        int[][] positions = {{0, 0}, {0, 10 + 4 * version}, {10 + 4 * version, 0}};
        for (int[] pos : positions) {
            int oy = pos[0], ox = pos[1];
            for (int y = -1; y <= 7; y++) {
                for (int x = -1; x <= 7; x++) {
                    int by = oy + y, bx = ox + x;
                    if (by < 0 || by >= size || bx < 0 || bx >= size)
                        continue;
                    // Dark cells are the outer 7 x 7 border and the 3 x 3 core; the separator ring
                    // at -1 or 7 and the ring between border and core stay light.
                    boolean bit = (y >= 0 && y <= 6 && (x == 0 || x == 6)) ||
                            (x >= 0 && x <= 6 && (y == 0 || y == 6)) ||
                            (y >= 2 && y <= 4 && x >= 2 && x <= 4);
                    m[by][bx] = bit;
                    r[by][bx] = true;
                }
            }
        }
    }

    /**
     * Every pair of listed coordinates is an alignment center, except those overlapping a finder:
     * both at most 8, or one at most 8 with the other at or beyond 9 + 4 * version, which is size
     * - 8.
     */
    private static void addAlignmentPatterns(boolean[][] m, boolean[][] r, int size, int version) {
        int[] pos = alignmentPositions[version - 1];
        for (int cy : pos) {
            for (int cx : pos) {
                if (cy <= 8 && cx <= 8)
                    continue;
                if (cy <= 8 && cx >= 9 + 4 * version)
                    continue;
                if (cy >= 9 + 4 * version && cx <= 8)
                    continue;
                for (int y = -2; y <= 2; y++) {
                    for (int x = -2; x <= 2; x++) {
                        // 5 x 5 pattern: dark outer ring, light inner ring, dark center.
                        boolean bit = (Math.abs(y) == 2 || Math.abs(x) == 2 || (y == 0 && x == 0));
                        m[cy + y][cx + x] = bit;
                        r[cy + y][cx + x] = true;
                    }
                }
            }
        }
    }

    /**
     * Timing runs along row 6 and column 6 between the finder separators, from index 8 to size -
     * 9, dark on even indices so it alternates starting dark.
     */
    private static void addTimingPatterns(boolean[][] m, boolean[][] r, int size, int version) {
        for (int i = 8; i < 9 + 4 * version; i++) {
            boolean bit = i % 2 == 0;
            m[6][i] = bit;
            r[6][i] = true;
            m[i][6] = bit;
            r[i][6] = true;
        }
        // The single dark module at row size - 8, column 8 beside the bottom-left finder;
        // reserving it keeps data off it.
        m[9 + 4 * version][8] = true;
        r[9 + 4 * version][8] = true;
    }

    /**
     * Reserves the format strips: row 8 and column 8 up to index 8 by the top-left finder, row 8
     * from size - 8 rightwards, and column 8 from size - 7 downwards. Only reserved is touched;
     * addFormatInfo fills the bits per mask later.
     */
    private static void reserveFormatAreas(boolean[][] r, int size, int version) {
        for (int i = 0; i <= 8; i++) {
            if (i < size)
                r[8][i] = true;
            if (i < size)
                r[i][8] = true;
        }
        for (int i = 9 + 4 * version; i < size; i++)
            r[8][i] = true;
        for (int i = 10 + 4 * version; i < size; i++)
            r[i][8] = true;
    }

    private static void addVersionInfo(boolean[][] m, boolean[][] r, int size, int version) {
        // 18-bit word: the 6-bit version followed by a 12-bit BCH remainder, written into the two
        // 6 x 3 blocks beside the top-right and bottom-left finders.
        int rem = version;
        // Polynomial long division: each step shifts left and, when bit 11 was set before the
        // shift, XORs 0x1F25 to cancel the new bit 12, so rem stays within 12 bits.
        for (int i = 0; i < 12; i++)
            rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
        int bits = version << 12 | rem;
        for (int i = 0; i < 18; i++) {
            boolean bit = ((bits >> i) & 1) == 1;
            // Bit i goes to column size - 11 + i % 3, row i / 3 of the top-right block and,
            // transposed, into the bottom-left block; e.g. bit 7 lands at row 2, column size - 10.
            int a = size - 11 + i % 3, b = i / 3;
            m[b][a] = bit;
            r[b][a] = true;
            m[a][b] = bit;
            r[a][b] = true;
        }
    }

    /**
     * Returns the interleaved codewords, whose length is dataCapacities[version] plus the block
     * count times ecCodewordCounts[version], since each version's block sizes in blockTable sum to
     * its capacity.
     */
    private static byte[] encodeDataAndECC(byte[] data, int version) {
        int capacity = dataCapacities[version];
        int countBits = version <= 9 ? 8 : 16;
        int dataCodewords = capacity;
        int eccPerBlock = ecCodewordCounts[version];
        int[] params = blockTable[version];
        int blockCount1 = params[0], dataPerBlock1 = params[1];
        int blockCount2 = params[2], dataPerBlock2 = params[3];
        int totalBlocks = blockCount1 + blockCount2;

        // The 256-byte buffer is larger than the largest capacity, 216 bytes.
        ByteReader3 buffer = new ByteReader3((byte) 3);
        buffer.buffer = new byte[256];
        buffer.bitCount = 0;
        // Mode indicator 0100 (byte mode), then the byte count in countBits bits, then every
        // content byte.
        buffer.writeBits(0b0100, 4);
        buffer.writeBits(data.length, countBits);
        for (byte b : data)
            buffer.writeBits(b & 0xFF, 8);
        int maxBits = dataCodewords * 8;
        // Terminator of up to four zero bits, cut short when fewer remain; the version search
        // keeps this from going negative.
        int padBits = Math.min(4, maxBits - buffer.bitCount);
        buffer.writeBits(0, padBits);
        if (buffer.bitCount % 8 != 0)
            buffer.writeBits(0, 8 - buffer.bitCount % 8);
        // Fills the remaining codewords with alternating 0xEC and 0x11. Example: version 1 with 10
        // bytes uses 4 + 8 + 80 = 92 bits, 96 after the terminator, i.e. 12 bytes, so EC 11 EC 11
        // complete the 16.
        boolean pad = false;
        while (buffer.bitCount < maxBits) {
            buffer.writeBits(pad ? 0x11 : 0xEC, 8);
            pad = !pad;
        }

        // bitCount now equals maxBits, so finalData is exactly the data codewords.
        byte[] finalData = new byte[(buffer.bitCount + 7) / 8];
        java.lang.System.arraycopy(buffer.buffer, 0, finalData, 0, finalData.length);

        byte[][] dataBlocks = new byte[totalBlocks][];
        byte[][] eccBlocks = new byte[totalBlocks][];
        // Builds the generator as the product of (x + 2^i) for i below eccPerBlock, coefficients
        // highest degree first with gen[0] = 1; addition in GF(2^8) is XOR, hence the ^=.
        int[] gen = {1};
        for (int i = 0; i < eccPerBlock; i++) {
            int[] newGen = new int[gen.length + 1];
            int[] term = {1, gfExp[i]};
            for (int j = 0; j < gen.length; j++)
                for (int k = 0; k < term.length; k++)
                    newGen[j + k] ^= gfMul(gen[j], term[k]);
            gen = newGen;
        }

        // Blocks take consecutive slices of finalData: first blockCount1 blocks of dataPerBlock1
        // bytes, then blockCount2 of dataPerBlock2; e.g. version 8 splits 154 bytes as 38, 38, 39,
        // 39.
        int offset = 0;
        for (int b = 0; b < totalBlocks; b++) {
            int len = b < blockCount1 ? dataPerBlock1 : dataPerBlock2;
            dataBlocks[b] = new byte[len];
            java.lang.System.arraycopy(finalData, offset, dataBlocks[b], 0, len);
            offset += len;
            int[] msg = new int[dataBlocks[b].length + eccPerBlock];
            for (int j = 0; j < dataBlocks[b].length; j++)
                msg[j] = dataBlocks[b][j] & 0xFF;
            // Synthetic division by gen: each leading coefficient msg[j] cancels through gen[0] =
            // 1 while its multiple of the rest of gen is XORed into later positions, leaving the
            // remainder, the error-correction bytes, in the last eccPerBlock entries. A zero lead
            // is skipped because its multiple is zero.
            for (int j = 0; j < dataBlocks[b].length; j++) {
                if (msg[j] == 0)
                    continue;
                for (int k = 1; k < gen.length; k++)
                    msg[j + k] ^= gfMul(gen[k], msg[j]);
            }
            eccBlocks[b] = new byte[eccPerBlock];
            for (int j = 0; j < eccPerBlock; j++)
                eccBlocks[b][j] = (byte) msg[dataBlocks[b].length + j];
        }

        // Byte i of every block is taken in block order, skipping exhausted blocks, so in version
        // 8 index 38 comes only from the two 39-byte blocks; error-correction bytes follow the
        // same way.
        int maxDataLen = Math.max(dataPerBlock1, blockCount2 > 0 ? dataPerBlock2 : 0);
        byte[] interleaved = new byte[256];
        int index = 0;

        // 先放数据块
        for (int i = 0; i < maxDataLen; i++) {
            for (int b = 0; b < totalBlocks; b++) {
                if (i < dataBlocks[b].length) {
                    // Doubles the array when full; the result is trimmed to index at the end.
                    if (index >= interleaved.length) {
                        byte[] newArray = new byte[interleaved.length * 2];
                        java.lang.System.arraycopy(interleaved, 0, newArray, 0, interleaved.length);
                        interleaved = newArray;
                    }
                    interleaved[index++] = dataBlocks[b][i];
                }
            }
        }
        // 再按码字交错放入各块的纠错码
        for (int j = 0; j < eccPerBlock; j++) {
            for (int b = 0; b < totalBlocks; b++) {
                if (index >= interleaved.length) {
                    byte[] newArray = new byte[interleaved.length * 2];
                    java.lang.System.arraycopy(interleaved, 0, newArray, 0, interleaved.length);
                    interleaved = newArray;
                }
                interleaved[index++] = eccBlocks[b][j];
            }
        }

        byte[] resized = new byte[index];
        java.lang.System.arraycopy(interleaved, 0, resized, 0, index);
        return resized;
    }

    /**
     * Lays codeword bits, most significant first, into unreserved modules in two-column strips
     * from the right edge, alternating up and down; in each row the right column is filled before
     * the left. Unreserved modules left after the last bit stay light.
     */
    private static void placeDataBits(boolean[][] modules, boolean[][] reserved, int size, byte[] data, int version) {
        int idx = 0;
        int totalBits = data.length * 8;
        for (int col = size - 1; col >= 1; col -= 2) {
            // Column 6 holds the vertical timing pattern, so that strip shifts to columns 5 and 4,
            // followed by 3 and 2, then 1 and 0.
            if (col == 6)
                col = 5;
            for (int row = 0; row < size; row++) {
                for (int dx = 0; dx < 2; dx++) {
                    int x = col - dx;
                    // The strip's index from the right, (size - 1 - col) / 2, sets the direction:
                    // even strips run bottom to top, odd ones top to bottom.
                    int y = (((size - 1 - col) / 2) % 2 == 0) ? size - 1 - row : row;
                    if (y < 0 || y >= size || x < 0 || x >= size || reserved[y][x])
                        continue;
                    if (idx < totalBits) {
                        int byteIndex = idx / 8;
                        int bitIndex = 7 - (idx % 8);
                        modules[y][x] = ((data[byteIndex] >> bitIndex) & 1) == 1;
                        idx++;
                    }
                }
            }
        }
    }

    /**
     * Flips each unreserved module whose column x and row y satisfy the chosen condition; reserved
     * modules are never flipped, and a mask outside 0 to 7 changes nothing.
     */
    private static void applyMask(boolean[][] m, boolean[][] r, int size, int mask) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (r[y][x])
                    continue;
                boolean flip = switch (mask) {
                    case 0 -> (x + y) % 2 == 0;
                    case 1 -> y % 2 == 0;
                    case 2 -> x % 3 == 0;
                    case 3 -> (x + y) % 3 == 0;
                    case 4 -> ((y / 2) + (x / 3)) % 2 == 0;
                    case 5 -> (x * y) % 2 + (x * y) % 3 == 0;
                    case 6 -> ((x * y) % 2 + (x * y) % 3) % 2 == 0;
                    case 7 -> ((x + y) % 2 + (x * y) % 3) % 2 == 0;
                    default -> false;
                };
                if (flip)
                    m[y][x] = !m[y][x];
            }
        }
    }

    /**
     * formatMasks is indexed by mask alone, so the written word changes only with the mask.
     */
    private static void addFormatInfo(boolean[][] m, int version, int mask, int size) {
        // The 15-bit word is written most significant bit first along row 8, and along column 8
        // most significant bit first from the bottom up, least significant bit first from the top.
        int data = formatMasks[mask];
        for (int i = 0; i <= 7; i++)
            m[8][i <= 5 ? i : i == 6 ? 7 : 8] = ((data >> (14 - i)) & 1) == 1;
        // Column 4 * version + 2 + i puts bit 7 at size - 8 and bit 14 at size - 1, e.g. columns
        // 13 and 20 for version 1.
        for (int i = 7; i <= 14; i++)
            m[8][4 * version + 2 + i] = ((data >> (14 - i)) & 1) == 1;
        // Column 8 from the bottom up stops before the always-dark module at row size - 8.
        for (int i = 0; i <= 6; i++)
            m[size - 1 - i][8] = ((data >> (14 - i)) & 1) == 1;
        // Row 6 is skipped, so bit 6 goes to row 7.
        for (int i = 0; i <= 6; i++)
            m[i <= 5 ? i : 7][8] = ((data >> i) & 1) == 1;
    }

    /**
     * Sums four rules; lower scores mean fewer long runs, 2 x 2 blocks and finder-like sequences,
     * and a dark share nearer the middle.
     */
    private static int calculatePenalty(boolean[][] m, int size, int version) {
        int score = 0;

        // 规则1: 连续 5 个及以上同色模块加 (长度 - 2) 分
        for (int y = 0; y < size; y++) {
            // Runs are closed at a color change or at the row's end; a run of 7 adds 3 + 2 = 5.
            int count = 1;
            for (int x = 1; x < size; x++) {
                if (m[y][x] == m[y][x - 1])
                    count++;
                else {
                    if (count >= 5)
                        score += 3 + (count - 5);
                    count = 1;
                }
            }
            if (count >= 5)
                score += 3 + (count - 5);
        }
        // The same run rule applied down each column.
        for (int x = 0; x < size; x++) {
            int count = 1;
            for (int y = 1; y < size; y++) {
                if (m[y][x] == m[y - 1][x])
                    count++;
                else {
                    if (count >= 5)
                        score += 3 + (count - 5);
                    count = 1;
                }
            }
            if (count >= 5)
                score += 3 + (count - 5);
        }

        // 规则2: 2x2 方块加 3 分
        for (int y = 0; y < size - 1; y++)
            for (int x = 0; x < size - 1; x++)
                if (m[y][x] == m[y][x + 1] && m[y][x] == m[y + 1][x] && m[y][x] == m[y + 1][x + 1])
                    score += 3;

        // 规则3: 类似定位图案加 40 分
        for (int y = 0; y < size; y++)
            for (int x = 0; x <= 10 + 4 * version - 4; x++)
                if (matchesFinderLikePattern(m, y, x, true))
                    score += 40;
        // Starts reach 10 + 4 * version - 4, i.e. size - 11, so the 11-module window ends on the
        // last row or column; the row scan above uses the same limit.
        for (int x = 0; x < size; x++)
            for (int y = 0; y <= 10 + 4 * version - 4; y++)
                if (matchesFinderLikePattern(m, y, x, false))
                    score += 40;

        // 规则4: 黑白比例偏差 (占比按 5% 向下取整)
        int darkCount = 0;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (m[y][x])
                    darkCount++;
        // Dark share in whole percent, rounded down to a multiple of 5. Example: 260 dark of 441
        // modules gives 58, then 55, one step from 50 and two from 45, so 10 points are added.
        int ratio = darkCount * 100 / (size * size) / 5 * 5;
        int deviation = Math.min(Math.abs(ratio - 50) / 5, Math.abs(ratio - 45) / 5);
        score += deviation * 10;

        return score;
    }

    /**
     * Matches dark, light, three dark, light, dark, then four light modules from (y, x), along the
     * row if horizontal, else down the column; only this orientation matches. Nothing checks
     * bounds, so callers must keep the window inside the grid.
     */
    public static boolean matchesFinderLikePattern(boolean[][] m, int y, int x, boolean horizontal) {
        int[] pattern = {1, 0, 1, 1, 1, 0, 1, 0, 0, 0, 0};
        for (int i = 0; i < 11; i++) {
            boolean actual = horizontal ? m[y][x + i] : m[y + i][x];
            boolean expected = pattern[i] == 1;
            if (actual != expected)
                return false;
        }
        return true;
    }

    /**
     * Multiplies through logarithms, a * b = 2^(log a + log b); zero has no logarithm, so a zero
     * operand gives 0.
     */
    private static int gfMul(int a, int b) {
        return (a == 0 || b == 0) ? 0 : gfExp[gfLog[a] + gfLog[b]];
    }

    /**
     * Each module becomes a 10 x 10 pixel square inside a white margin of quietZone pixels per
     * side; e.g. version 1 with quietZone 20 is 210 + 40 = 250 pixels square.
     */
    private static Bitmap renderToBitmap(boolean[][] m, int size, int quietZone) {
        int qrSize = size * 10;
        int outerSize = qrSize + quietZone * 2;
        int[] pixels = new int[outerSize * outerSize];

        // Opaque white background; only dark modules are painted, in opaque black.
        Arrays.fill(pixels, 0xFFFFFFFF);

        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (m[y][x]) {
                    for (int dy = 0; dy < 10; dy++) {
                        // Row-major index of column quietZone + x * 10 in pixel row quietZone + y
                        // * 10 + dy; each fill covers the module's 10 pixels on that row.
                        int start = quietZone + x * 10 + (quietZone + y * 10 + dy) * outerSize;
                        Arrays.fill(pixels, start, start + 10, 0xFF000000);
                    }
                }
            }
        }

        return Bitmap.createBitmap(pixels, outerSize, outerSize, Bitmap.Config.ARGB_8888);
    }
}
