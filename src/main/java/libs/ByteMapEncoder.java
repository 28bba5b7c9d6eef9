/*
 * Encodes each char as one byte using a two-level table lookup, where the char's high 8 bits pick
 * a page start in pageTable and the low 8 bits index into charTable from that start. encodeLoop
 * has two paths. The array-backed path walks the buffers' backing arrays directly and reports
 * where it stopped through BufferPositions.update. The general path uses get/put and rewinds the
 * input in a finally block. When a char has no mapping, encoding stops with an unmappable or
 * malformed result. Surrogate chars share a lazily created DecoderState, which persists across
 * calls.
 */
package libs;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;

/**
 * Single-byte encoder that maps chars through a page table and a character table.
 *
 * <p>Flow: page = pageTable[c >> 8]; if page != U+FFFD (unmapped), look up
 * charTable[page + (c & 0xFF)].</p>
 */
public final class ByteMapEncoder extends CharsetEncoder {

    /** Byte codes, indexed by a page start plus the char's low 8 bits. */
    public final char[] charTable;

    /** Start of each char's page in charTable by its high 8 bits, or U+FFFD if none. */
    public final char[] pageTable;

    /** Surrogate parsing state for chars that don't map. */
    public DecoderState state;

    /**
     * Both bytes-per-char figures are 1.0 because every mapped char becomes exactly one byte; the
     * two tables are kept as passed, not copied.
     */
    public ByteMapEncoder(Charset cs, char[] charTable, char[] pageTable) {
        super(cs, 1.0f, 1.0f);
        this.charTable = charTable;
        this.pageTable = pageTable;
    }

    /** Core mapping: char → byte code, or 65533 (U+FFFD) if unmappable. */
    public final int mapChar(char c) {
        // A char shifted right by 8 is always 0..255, so pageTable needs 256 entries; e.g. c =
        // 0x0141 reads pageTable[1], and if that holds 0x200 the code comes from charTable[0x241].
        char page = pageTable[c >> 8];
        if (page == '\ufffd') return 65533;
        // A charTable entry equal to 65533 is indistinguishable from an empty page, so callers
        // also treat it as unmappable.
        return charTable[page + (c & 0xFF)];
    }

    @Override
    public final boolean canEncode(char c) {
        return mapChar(c) != 65533;
    }

    @Override
    public final CoderResult encodeLoop(CharBuffer out, ByteBuffer bb) {
        // This path is taken only when both buffers expose arrays; a read-only or direct buffer
        // falls through to the get/put loop below.
        if (out.hasArray() && bb.hasArray()) {
            char[] src = out.array();
            int use = out.arrayOffset() + out.position();
            int needed = out.arrayOffset() + out.limit();
            byte[] dst = bb.array();
            int pos = bb.arrayOffset() + bb.position();
            int produced = bb.arrayOffset() + bb.limit();
            // The loop runs until input or output space runs out; e.g. 10 chars with room for 4
            // bytes runs 4 iterations, leaves use < needed and so returns OVERFLOW.
            int available = Math.min(produced - pos, needed - use);
            for (int i = available - 1; i >= 0; ) {
                char ch = src[use];
                int idx = mapChar(ch);
                if (idx != 65533) {
                    dst[pos++] = (byte) idx;
                    use++;
                    i--;
                } else {
                    // 55296..57343 is the surrogate range 0xD800..0xDFFF.
                    if (ch >= 55296 && ch <= 57343) {
                        if (state == null) state = new DecoderState((byte) 4);
                        int next = ch;
                        boolean isHigh = Character.isHighSurrogate(ch);
                        if (isHigh) {
                            // A high surrogate that is the last char in the input returns
                            // UNDERFLOW without consuming it, so the pair can complete on the next
                            // call with more input.
                            if (needed - use < 2) {
                                state.error = CoderResult.UNDERFLOW;
                                next = -1;
                            } else {
                                char lo = src[use + 1];
                                if (Character.isLowSurrogate(lo)) {
                                    // A valid pair still has no single-char table entry, so it is
                                    // reported below as unmappable with length 2, covering both
                                    // chars.
                                    next = Character.toCodePoint(ch, lo);
                                    state.isPair = true;
                                    state.error = null;
                                } else {
                                    // A high surrogate not followed by a low one, or a lone low
                                    // surrogate below, is malformed for just that one char.
                                    state.error = CoderResult.malformedForLength(1);
                                    next = -1;
                                }
                            }
                        } else if (Character.isLowSurrogate(ch)) {
                            state.error = CoderResult.malformedForLength(1);
                            next = -1;
                        } else {
                            state.isPair = false;
                            state.error = null;
                        }
                        DecoderState s = this.state;
                        CoderResult r;
                        // next stays non-negative only when no error was recorded for this char.
                        if (next >= 0) {
                            r = CoderResult.unmappableForLength(!s.isPair ? 1 : 2);
                        } else {
                            r = (CoderResult) s.error;
                        }
                        BufferPositions.update(r, out, use, bb, pos);
                        return r;
                    }
                    CoderResult r = CoderResult.unmappableForLength(1);
                    BufferPositions.update(r, out, use, bb, pos);
                    return r;
                }
            }
            CoderResult result;
            // Stopping with input left means the output filled first.
            if (use < needed) result = CoderResult.OVERFLOW;
            else result = CoderResult.UNDERFLOW;
            BufferPositions.update(result, out, use, bb, pos);
            return result;
        }
        // pos marks the last fully encoded char; get() has already advanced past a failing char,
        // so the finally block rewinds to pos and leaves that char unconsumed for the caller's
        // error handling.
        int pos = out.position();
        try {
            while (out.hasRemaining()) {
                char ch = out.get();
                int idx = mapChar(ch);
                if (idx == 65533) {
                    CoderResult r;
                    if (ch >= 55296 && ch <= 57343) {
                        if (state == null) state = new DecoderState((byte) 4);
                        // A negative result from parse means the error to return is stored in
                        // state.error.
                        int parsed = state.parse(ch, out);
                        if (parsed < 0) return (CoderResult) state.error;
                        return CoderResult.unmappableForLength(!state.isPair ? 1 : 2);
                    }
                    r = CoderResult.unmappableForLength(1);
                    return r;
                }
                // Output space is checked after mapping, so an unmappable char is still reported
                // when the output is full; on OVERFLOW the finally block rewinds past the char
                // just read.
                if (!bb.hasRemaining()) return CoderResult.OVERFLOW;
                bb.put((byte) idx);
                pos++;
            }
            return CoderResult.UNDERFLOW;
        } finally {
            ((Buffer) out).position(pos);
        }
    }

    @Override
    public final void implReplaceWith(byte[] bytes) {
        // The replacement is only read, not stored.
        byte replacement = bytes[0];
    }

    @Override
    public final boolean isLegalReplacement(byte[] repl) {
        // A single '?' byte is accepted without asking the superclass.
        return (repl.length == 1 && repl[0] == '?') || super.isLegalReplacement(repl);
    }
}
