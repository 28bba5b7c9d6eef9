/*
 * Buffers characters from an InputStreamReader and counts lines, line-break style and word
 * characters for the MiEditor passed in. countChars reads through readChars, which copies from the
 * buffer via readDirect and refills it with fillBuffer; skipInternal skips by reading through
 * countChars, so skipped text is still counted. mark snapshots the buffer position, every counter
 * and the editor's readPosition, and reset restores them together so reread text is not counted
 * twice.
 */
package libs;

import com.fenbemex.widgets.MiEditor;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

public final class LineCountingReader extends Reader {
    public static final int ZERO = 0;
    public int bufferEnd;
    public int bufferPos;
    /**
     * Counts non-letter-or-digit characters that come directly after a letter or digit, one per
     * word end: "ab, cd" adds 1 for the comma and nothing for the space.
     */
    public int charCount;
    public InputStreamReader input;
    public int lineNumber;
    /**
     * -1 means not marked, -2 means the mark was dropped because reading passed readAheadLimit,
     * and 0 or more is the marked index in buffer.
     */
    public int markPos = -1;
    public boolean markedPendingCr;
    public final MiEditor editor;
    public long totalChars;
    public int wordCharCount;
    public char[] buffer;
    public int readAheadLimit = 0;
    public char[] skipBuffer = null;
    public int markedLineNumber = -1;
    public long markedCharCount = -1;
    public long markedReadPosition = -1;
    /**
     * True while the last character seen was CR; it carries across countChars calls, so a CRLF
     * split between two chunks is still one line break.
     */
    public boolean pendingCr;
    public int spaceCount;
    public boolean prevLetterOrDigit;
    private int markedWordCharCount;
    private int markedWordEndCount;
    private int markedSpaceCount;
    private boolean markedPrevLetterOrDigit;

    public LineCountingReader(MiEditor editor, InputStreamReader in) {
        super(in);
        this.editor = editor;
        editor.readPosition = 0L;
        input = in;
        buffer = new char[65536];
        bufferPos = bufferEnd = 0;
    }

    public final int readDirect(char[] cbuf, int off, int len) throws IOException {
        if (bufferPos >= bufferEnd) {
            // When the buffer is empty, no mark needs keeping and the request is at least as large
            // as the buffer, reading straight into cbuf skips the copy.
            if (len >= buffer.length && markPos <= -1) {
                return input.read(cbuf, off, len);
            }
            fillBuffer();
        }
        if (bufferPos >= bufferEnd) {
            return -1;
        }
        int n = Math.min(len, bufferEnd - bufferPos);
        System.arraycopy(buffer, bufferPos, cbuf, off, n);
        bufferPos += n;
        return n;
    }

    /**
     * Fills cbuf from index 0 and tops it up only while input.ready() reports more, so it may
     * return fewer than len characters; a zero len returns 0 without touching the stream.
     */
    public final int readChars(char[] cbuf, int len) throws IOException {
        synchronized (lock) {
            ensureOpen();
            if (cbuf.length < 0 || len < 0 || len > cbuf.length || len < 0) {
                throw new IndexOutOfBoundsException();
            }
            if (len == 0) {
                return 0;
            }
            int read = readDirect(cbuf, 0, len);
            if (read <= 0) {
                return read;
            }
            while (read < len && input.ready()) {
                int r = readDirect(cbuf, read, len - read);
                if (r <= 0) {
                    break;
                }
                read += r;
            }
            return read;
        }
    }

    /** Same as {@link #skipInternal(int, long)}. */
    public final long seekChars(int bufferSize, long n) throws IOException { return skipInternal(bufferSize, n); }

    /**
     * Skips by reading through countChars in chunks of at most bufferSize, reusing skipBuffer, so
     * the counts stay right; it returns the number consumed, which falls short of n only at end of
     * stream. For n = 10000 and bufferSize 4096, full reads go 4096, 4096, 1808.
     */
    public final long skipInternal(int bufferSize, long n) throws IOException {
        if (n < 0) {
            ErrorLog.invalidArgument("skip() value is negative");
            return ZERO;
        }
        int nn = (int) Math.min(n, bufferSize);
        synchronized (this.lock) {
            long skipped;
            if (skipBuffer == null || skipBuffer.length < nn) {
                skipBuffer = new char[nn];
            }
            skipped = n;
            while (skipped > 0) {
                int r = countChars(skipBuffer, (int) Math.min(skipped, nn));
                if (r == -1) {
                    break;
                }
                skipped -= r;
            }
            skipped = n - skipped;
            return skipped;
        }
    }

    public final void ensureOpen() {
        if (input == null) {
            ErrorLog.invalidState("Stream closed");
        }
    }

    public final void close() throws IOException {
        synchronized (lock) {
            if (input == null) {
                return;
            }
            input.close();
            input = null;
            buffer = null;
        }
    }

    public final void fillBuffer() throws IOException {
        int start = 0;
        int lastSize;
        // While a valid mark exists, the text from markPos onward moves to index 0, or into a
        // larger array, before more is read, so reset can still return to it; once bufferPos -
        // markPos reaches readAheadLimit the mark is dropped as -2.
        if (markPos > -1) {
            lastSize = bufferPos - markPos;
            if (lastSize >= readAheadLimit) {
                markPos = -2;
                readAheadLimit = ZERO;
            } else {
                if (readAheadLimit <= buffer.length) {
                    System.arraycopy(buffer, markPos, buffer, ZERO, lastSize);
                    markPos = ZERO;
                } else {
                    // Grows to double the size but no more than readAheadLimit: a 65536 buffer
                    // with a limit of 70000 becomes a 70000-char array.
                    int nsize = (buffer.length * 2) <= readAheadLimit ? buffer.length * 2 : readAheadLimit;
                    char[] na = new char[nsize];
                    System.arraycopy(buffer, markPos, na, ZERO, lastSize);
                    buffer = na;
                    markPos = ZERO;
                }
                bufferPos = lastSize;
                bufferEnd = lastSize;
                start = lastSize;
            }
        }
        // A read returning 0 is retried; on -1, bufferPos and bufferEnd stay as they were, so the
        // buffer stays empty and readDirect reports end of stream.
        do {
            lastSize = input.read(buffer, start, buffer.length - start);
        } while (lastSize == 0);
        if (lastSize > 0) {
            this.bufferEnd = start + lastSize;
            bufferPos = start;
        }
    }

    // Reads characters while counting words, spaces and lines. The editor's line break
    // type becomes 1 (LF), 2 (CRLF) or 3 (CR); a lone CR is replaced with LF.
    public final int countChars(char[] cbuf, int len) throws IOException {
        synchronized (lock) {
            int n = readChars(cbuf, len);
            if (n == -1) {
                return n;
            }
            // lineEnding starts as LF on every call, so it describes only the breaks met in the
            // current chunk.
            editor.lineEnding = 1;
            for (int i = ZERO; i < n; i++) {
                char c = cbuf[i];
                // Letters and digits add to wordCharCount; a non-word character right after one
                // counts as a word end, and if it is a space, as a space too.
                boolean loop = !Character.isLetterOrDigit(c);
                if (!loop) {
                    wordCharCount++;
                } else if (prevLetterOrDigit) {
                    charCount++;
                    if (c == ' ') {
                        spaceCount++;
                    }
                }
                prevLetterOrDigit = !loop;
                // Trace for "a\rb": the CR sets pendingCr and lineEnding 3, and at 'b' the CR slot
                // becomes '\n' and lineNumber rises. For "a\r\n", the LF sets lineEnding 2, which
                // later CRs in the same chunk cannot turn back to 3.
                if (c == '\r') {
                    if (pendingCr) {
                        // When the pending CR ended the previous chunk, i is 0 and that CR was
                        // already handed to the caller unchanged, so only the line count catches
                        // up.
                        if (i > 0) {
                            cbuf[i - 1] = '\n';
                        }
                        lineNumber++;
                    }
                    if (editor.lineEnding != 2) {
                        editor.lineEnding = 3;
                    }
                    pendingCr = true;
                } else {
                    boolean wasPendingCr;
                    try {
                        wasPendingCr = pendingCr;
                    } catch (Throwable th) {
                        throw new IllegalMonitorStateException();
                    }
                    if (c == '\n') {
                        if (wasPendingCr) {
                            editor.lineEnding = 2;
                        }
                        lineNumber++;
                        pendingCr = false;
                    } else if (wasPendingCr) {
                        if (i > 0) {
                            cbuf[i - 1] = '\n';
                        }
                        lineNumber++;
                        pendingCr = false;
                    }
                }
            }
            totalChars += n;
            return n;
        }
    }

    /**
     * Snapshots the buffer position and every counter so that reset rewinds them together; a
     * negative limit is reported through ErrorLog and the mark is left as it was.
     */
    public final void mark(int readAheadLimit) {
        if (readAheadLimit < 0) {
            ErrorLog.invalidArgument("Read-ahead limit < 0");
            return;
        }
        synchronized (lock) {
            ensureOpen();
            this.readAheadLimit = readAheadLimit;
            markPos = bufferPos;
            markedLineNumber = lineNumber;
            markedCharCount = totalChars;
            markedReadPosition = editor.readPosition;
            markedPendingCr = pendingCr;
            markedWordCharCount = wordCharCount;
            markedWordEndCount = charCount;
            markedSpaceCount = spaceCount;
            markedPrevLetterOrDigit = prevLetterOrDigit;
        }
    }

    public final boolean markSupported() {
        return true;
    }

    /**
     * The standard Reader reads are refused, so text has to come through readChars or countChars.
     */
    public final int read() {
        throw new RuntimeException();
    }

    public final int read(char[] cbuf, int off, int len) {
        throw new RuntimeException();
    }

    public final boolean ready() throws IOException {
        boolean z;
        synchronized (lock) {
            ensureOpen();
            z = bufferPos < bufferEnd || input.ready();
        }
        return z;
    }

    /**
     * Rewinds the buffer and all counters to the mark; an unmarked (-1) or dropped (-2) mark
     * raises an IOException, rethrown undeclared through sneakyThrow.
     */
    public final void reset() {
        try {
            synchronized (lock) {
                ensureOpen();
                if (markPos < 0) {
                    throw new IOException(markPos == -2 ? "Mark invalid" : "Stream not marked");
                }
                bufferPos = markPos;
                lineNumber = markedLineNumber;
                totalChars = markedCharCount;
                editor.readPosition = markedReadPosition;
                pendingCr = markedPendingCr;
                wordCharCount = markedWordCharCount;
                charCount = markedWordEndCount;
                spaceCount = markedSpaceCount;
                prevLetterOrDigit = markedPrevLetterOrDigit;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final int getLineNumber() {
        int i;
        synchronized (lock) {
            i = lineNumber;
        }
        return i;
    }

    /**
     * Moves past buffered text and refills as needed, but unlike skipInternal it updates no line,
     * word or totalChars counter.
     */
    public final long skip(long n) throws IOException {
        if (n < 0) {
            ErrorLog.invalidArgument("skip value is negative");
            return ZERO;
        }
        long r = n;
        synchronized (lock) {
            ensureOpen();
            while (r > 0) {
                if (bufferPos >= bufferEnd) {
                    fillBuffer();
                }
                if (bufferPos >= bufferEnd) {
                    break;
                }
                int available = bufferEnd - bufferPos;
                if (r <= ((long) available)) {
                    bufferPos = (int) (((long) bufferPos) + r);
                    r = 0;
                    break;
                } else {
                    r -= (long) available;
                    bufferPos = bufferEnd;
                }
            }
        }
        return n - r;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
