package libs;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * State kept across calls by a decoder; the kind says which: 4 a charset coder's surrogate
 * state, no kind the text of a decoded resource file, 0 a resource table reader.
 */
public final class DecoderState {
    public final byte kind;
    /** Whether the reader rejects malformed input. */
    public boolean strict;
    /** Whether the last surrogate seen began a well-formed pair. */
    public boolean isPair;
    /** The CoderResult a lone or unfinished surrogate gives, or null. */
    public Object error;
    /** Whether the decoded path names a folder (which has no content). */
    public boolean root;
    /** The decoded text of a file. */
    public CharSequence content;

    public DecoderState() {
        this((byte) -1);
    }

    public DecoderState(byte kind) {
        this.kind = kind;
    }

    /** A buffered stream over the file at {@code path}. */
    public static BufferedInputStream open(String path) throws IOException {
        return new BufferedInputStream(new FileInputStream(path));
    }

    /**
     * Reads the character c of a charset coder's input, and the low surrogate after it from in
     * when c is a high surrogate: gives the code point, or -1 with {@link #error} set (underflow
     * when in ends after a high surrogate, malformed for a lone surrogate). {@link #isPair} tells
     * whether two chars were taken.
     */
    public int parse(char c, java.nio.CharBuffer in) {
        isPair = false;
        if (Character.isHighSurrogate(c)) {
            if (!in.hasRemaining()) {
                error = java.nio.charset.CoderResult.UNDERFLOW;
                return -1;
            }
            char d = in.get();
            if (Character.isLowSurrogate(d)) {
                isPair = true;
                error = null;
                return Character.toCodePoint(c, d);
            }
            error = java.nio.charset.CoderResult.malformedForLength(1);
            return -1;
        }
        if (Character.isLowSurrogate(c)) {
            error = java.nio.charset.CoderResult.malformedForLength(1);
            return -1;
        }
        error = null;
        return c;
    }
}
