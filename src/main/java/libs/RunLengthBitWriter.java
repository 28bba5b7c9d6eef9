package libs;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes rows of one bit per pixel, written byte by byte, as two-dimensional codes against the
 * previous row. Output bits are packed most significant first.
 */
public final class RunLengthBitWriter extends OutputStream {
    /**
     * White code lookup by run length: lowCodes holds the codes for 0 to 63, and highCodes the
     * codes for multiples of 64 at index length / 64 - 1.
     */
    public static final TextRange[] lowCodes, highCodes;

    static {
        int i, j, n, k;

        lowCodes = new TextRange[64];
        highCodes = new TextRange[40];

        // Row i of the white tables holds codes that are 4 + i bits long.
        for (i = 0; i < 9; i++) {
            n = 4 + i;

            for (j = 0; j < FaxCodeTables.whiteCodes[i].length; j++) {
                k = FaxCodeTables.whiteRunLengths[i][j];
                if (k < 64) {
                    lowCodes[k] = new TextRange(FaxCodeTables.whiteCodes[i][j], n);
                } else {
                    // Example: a run of 1728 lands at index 1728 / 64 - 1 = 26.
                    highCodes[(k / 64) - 1] = new TextRange(FaxCodeTables.whiteCodes[i][j], n);
                }
            }
        }
    }

    public static final TextRange[] lowCodesAlt, highCodesAlt;

    static {
        int i, j, n, k;

        lowCodesAlt = new TextRange[64];
        highCodesAlt = new TextRange[40];

        // Black codes are 2 + i bits long, from 2 to 13.
        for (i = 0; i < 12; i++) {
            n = 2 + i;
            for (j = 0; j < FaxCodeTables.blackCodes[i].length; j++) {
                k = FaxCodeTables.blackRunLengths[i][j];
                if (k < 64) {
                    lowCodesAlt[k] = new TextRange(FaxCodeTables.blackCodes[i][j], n);
                } else {
                    highCodesAlt[(k / 64) - 1] = new TextRange(FaxCodeTables.blackCodes[i][j], n);
                }
            }
        }
    }

    /**
     * The {@code byte} to write.
     */
    public byte currentByte = 0;

    /**
     * The number of bits used that are stored in the current {@code byte}.
     */
    public byte bitCount = 0;

    /**
     * The output stream that bits are written to.
     */
    public final java.io.OutputStream out;

    /**
     * The bytes of the row being collected.
     */
    public final byte[] rowBuffer;

    /**
     * The number of bytes in one row.
     */
    public final int rowBytes;

    /**
     * The next free index in the buffer.
     */
    public int bufferPos = 0;

    /**
     * Colour change positions of the previous and the current row.
     */
    public int[] prevTransitions, transitions;

    public final int width, height;

    public int rowCount = 0, transitionCount = 0, prevTransitionCount = 0;

    /**
     * Writes the {@code count} least significant bits of {@code v},
     * most significant bit first.
     *
     * @param v     the value to read the bits from.
     * @param count the number of bits to write.
     * @throws java.io.IOException if an I/O error occurs.
     */
    public final void writeBits(int v, int count)
            throws IOException {
        // Sets pending bits from the top of currentByte down. For example, writeBits(0b011, 3)
        // fills bits 7, 6 and 5 with 0, 1 and 1. Bits that do not fill a whole byte stay pending.
        for (int i = 0; i < count; ++i) {
            boolean b = ((v >> ((count - i) - 1)) & 1) == 1;
            currentByte |= b ? 1 << (7 - bitCount % 8) : 0;
            ++bitCount;
            if (bitCount == 8) {
                out.write(currentByte);
                currentByte = 0;
                bitCount = 0;
            }
        }
    }

    @Override
    public final void close() throws IOException {
        // Any pending partial byte is not written here.
        out.close();
    }

    /**
     * Flush any buffered data from the output stream to the underlying OutputStream.
     *
     * @throws IOException if an error occurs while writing the buffer to the destination output
     *                     stream.
     */
    @Override
    public final void flush() throws IOException {
        out.flush();
    }

    /**
     * Writes the codes for a run of {@code runLength} pixels of one colour.
     *
     * @param runLength the length of the run.
     * @param isWhite   whether the white code tables are used.
     * @throws java.io.IOException if an I/O error occurs.
     */
    public final void writeRun(int runLength, boolean isWhite)
            throws IOException {
        TextRange[] low, high;
        low = isWhite ? lowCodes : lowCodesAlt;
        high = isWhite ? highCodes : highCodesAlt;
        TextRange entry;
        // Long runs emit makeup codes before the terminating code. Example: a white run of 3000
        // gives i = 46, so index 39 (2560), then index 5 (384), then 3000 % 64 = 56.
        int i = runLength / 64;
        // First write the high part if the runLength is 64 or more.
        while (i > 0) {
            if (i >= high.length) {
                entry = high[high.length - 1];
                writeBits(entry.code, entry.length);
                i -= high.length;
            } else {
                entry = high[i - 1];
                writeBits(entry.code, entry.length);
                i = 0;
            }
        }

        // Then write the low part
        if (isWhite) {
            // A terminating code is always written, even for a remainder of 0.
            entry = lowCodes[runLength % 64];
        } else {
            entry = lowCodesAlt[runLength % 64];
        }
        writeBits(entry.code, entry.length);
    }

    /**
     * Writes one byte to the output stream. The byte to be written
     * is the eight low-order bits of the argument <code>v</code>. The
     * 24 high-order bits of <code>v</code> are ignored. A row is encoded
     * once all of its bytes have been written.
     */
    @Override
    public final void write(int v) throws IOException {
        // save the byte in the buffer
        rowBuffer[bufferPos] = (byte) v;
        // move the position ahead
        ++bufferPos;
        // if the end of the row has been reached, the
        // stored values must be checked and the
        // appropriate action taken
        if (bufferPos == rowBytes) {
            // increment the count of rows processed
            ++rowCount;
            // Swaps the arrays so the finished row becomes the reference without a new allocation.
            // On the first row prevTransitionCount is 0, so b1 = b2 = width.
            int[] tempTrans = prevTransitions;
            prevTransitions = transitions;
            transitions = tempTrans;
            prevTransitionCount = transitionCount;
            transitionCount = 0;
            // Pixels are read most significant bit first. Bits past width in the last byte are
            // ignored.
            boolean col1 = true;

            for (int k = 0, i, j; k < this.width; k++) {
                i = k / 8;
                j = k % 8;
                v = (rowBuffer[i] >> (7 - j)) & 1;
                if (((v == 1)) == col1) {
                    // There is at most one change per pixel, so arrays of length width always
                    // suffice.
                    transitions[transitionCount++] = k;
                    col1 = !col1;
                }
            }

            boolean a0isWhite = true;
            int a0 = 0;

            // Each step codes from a0 and moves it forward. A position equal to width means no
            // further change.
            while (a0 < this.width) {
                // These are [a1, a2) on the current row
                int a1 = width, a2 = width;
                for (int i = 0; i < transitionCount; i += 1) {
                    if (a0 < transitions[i] || (a0 == 0 && a0isWhite)) {
                        a1 = transitions[i];
                        if (i + 1 < transitionCount) {
                            a2 = transitions[i + 1];
                        }
                        break;
                    }
                }

                // These are [b1, b2) on the previous row
                int b1 = width, b2 = width;
                // Starts at 0 when a0 is white and at 1 otherwise, stepping by 2 so only changes
                // of one parity are considered.
                for (int i = (a0isWhite ? 0 : 1); i < prevTransitionCount; i += 2) {
                    if (prevTransitions[i] > a0 || (a0 == 0 && i == 0)) {
                        b1 = prevTransitions[i];
                        if (i + 1 < prevTransitionCount) {
                            b2 = prevTransitions[i + 1];
                        }
                        break;
                    }
                }

                int diff = a1 - b1;
                // Pass mode: a0 moves to b2 and keeps its colour.
                if (a1 > b2) {
                    writeBits(0b0001, 4);
                    a0 = b2;
                } else {
                    // Vertical mode: a1 within 3 of b1 is coded by the offset alone. a0 moves to
                    // a1 and the colour flips.
                    if (diff <= 3 && diff >= -3) {
                        switch (diff) {
                            case -3:
                                writeBits(0b0000010, 7);
                                break;
                            case -2:
                                writeBits(0b000010, 6);
                                break;
                            case -1:
                                writeBits(0b010, 3);
                                break;
                            case 0:
                                writeBits(0b1, 1);
                                break;
                            case 1:
                                writeBits(0b011, 3);
                                break;
                            case 2:
                                writeBits(0b000011, 6);
                                break;
                            case 3:
                                writeBits(0b0000011, 7);
                                break;
                        }

                        a0 = b1 + diff;
                        a0isWhite = !a0isWhite;
                    } else {
                        // Horizontal mode: for example, a0 = 0, a1 = 10, a2 = 25 writes a run of
                        // 10 in a0's colour and then a run of 15 in the other colour.
                        writeBits(0b001, 3);

                        writeRun(a1 - a0, a0isWhite);
                        writeRun(a2 - a1, !a0isWhite);
                        a0 = a2;
                    }
                }
            }
            // After the last row, two 12-bit codes end the data, and the partial byte is written
            // with zero padding.
            if (rowCount == height) {
                writeBits(1, 12);
                writeBits(1, 12);

                if (bitCount != 0) {
                    out.write(currentByte);
                }
                currentByte = 0;
                bitCount = 0;
            }
            bufferPos = 0;
        }
    }

    /**
     * Creates a new instance of {@code RunLengthBitWriter}.
     *
     * @param out the OutputStream to write the compressed data to.
     */
    public RunLengthBitWriter(final int width, final int height, OutputStream out) {
        this.out = out;
        this.width = width;
        this.height = height;
        prevTransitions = new int[width];
        transitions = new int[width];
        // Width 10 gives 2 bytes.
        rowBytes = (width + 7) / 8;
        rowBuffer = new byte[rowBytes];
    }
}
