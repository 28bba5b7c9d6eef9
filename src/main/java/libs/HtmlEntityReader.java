package libs;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Reader that resolves numeric character references (&#NNN; and &#xHHHH;)
 * while reading.
 */

public final class HtmlEntityReader extends PushbackReader {
    // Base machine states
    private static final int BASE = 0;
    private static final int POSSIBLE_ENTITY = 1;
    private static final int CHECK_CHAR = 2;

    // Numeric parsing.
    private static final int CODE_DECIMAL = 4;
    private static final int CODE_HEX = 3;
    private static final int CODE_DONE = 5;

    // Longest accepted digit sequences.
    private static final int MAX_DIGITS = 4;
    /**
     * Four hex digits and five decimal digits are accepted; one more digit ends the reference.
     */
    private static final int MAX_DECIMAL_DIGITS = 5;

    public int entityValue = 0;
    public int digits = 0;
    public byte state = BASE;

    /**
     * Eight is the longest held run: "&#x" plus five hex digits, "&#" plus six decimal digits, or
     * "&#12345;".
     */
    public HtmlEntityReader(final Reader in) {
        // Room to push back a partly read reference
        super(in, 8);
    }

    /**
     * A reference is replaced only if it ends in ';' and its value passes XmlChars.isControlChar.
     * Like a control char in plain text, it then comes out as a space. Other runs pass through
     * unchanged. Held chars never outlive a call: they are either emitted or pushed back.
     */
    @Override
    public int read(final char[] cbuf, final int off, final int len) throws IOException {
        final char[] nc = new char[8];
        int nread = 1;
        int doffs = off;
        int dread = 0;
        readLoop:
        while (true) {
            // Chars held back while a possible reference is parsed
            int pending = 0;
            while (nread != 0 && dread < len) {
                // Read the next char
                nread = super.read(nc, pending, 1) == 1 ? 1 : 0;
                if (nread != 0) {
                    char next = nc[pending];
                    // Pull the current state.
                    int nstate = state;

                    switch (state) {
                        case BASE:
                            // Looking for the start of a reference
                            if (next == '&') {
                                nstate = POSSIBLE_ENTITY;
                            }
                            break;
                        case CHECK_CHAR:
                            if (next == 'x') {
                                nstate = CODE_HEX;
                                entityValue = 0;
                                digits = 0;
                            } else if ('0' <= next && next <= '9') {
                                entityValue = Character.digit(next, 10);
                                digits = 1;
                                nstate = CODE_DECIMAL;
                            } else {
                                nstate = CODE_DONE;
                            }
                            break;
                        case POSSIBLE_ENTITY:
                            nstate = next == '#' ? CHECK_CHAR : CODE_DONE;
                            break;
                        case CODE_DECIMAL:
                            if ('0' <= next && next <= '9') {
                                this.entityValue = (10 * entityValue) + Character.digit(next, 10);
                                digits++;
                                nstate = digits <= MAX_DECIMAL_DIGITS ? CODE_DECIMAL : CODE_DONE;
                            } else if (next == ';' && entityValue <= Character.MAX_VALUE
                                    && XmlChars.isControlChar((char) entityValue)) {
                                nstate = BASE;
                                next = (char) entityValue;
                            } else {
                                nstate = CODE_DONE;
                            }
                            break;
                        case CODE_HEX:
                            if (('0' <= next && next <= '9') || ('a' <= next && next <= 'f') || ('A' <= next && next <= 'F')) {
                                entityValue = (16 * entityValue) + Character.digit(next, 16);
                                digits++;
                                nstate = digits <= MAX_DIGITS ? CODE_HEX : CODE_DONE;
                            } else if (next == ';' && XmlChars.isControlChar((char) entityValue)) {
                                nstate = BASE;
                                next = (char) entityValue;
                            } else {
                                nstate = CODE_DONE;
                            }
                            break;
                        // After a push-back the first char, normally the '&', is emitted as plain
                        // text, so the same run is not parsed again endlessly.
                        case CODE_DONE:
                            nstate = BASE;
                            break;
                    }

                    // Update the states.
                    state = (byte) nstate;
                    if (nstate == BASE) {
                        if (XmlChars.isControlChar(next)) {
                            next = ' ';
                        }
                        cbuf[doffs++] = next;
                        dread++;
                        continue readLoop;
                    }
                    if (nstate == CODE_DONE) {
                        // Not a reference: push the held chars back so they are read as plain text.
                        pending++;
                        super.unread(nc, 0, pending);
                        continue readLoop;
                    }
                    // Otherwise, hold the char and progress.
                    pending++;
                    continue;
                }
                if (pending > 0) {
                    // End of input inside a reference: feed the held chars back to the stream.
                    super.unread(nc, 0, pending);
                    // CODE_DONE emits the '&' as text on the next pass; nread is set back so
                    // reading resumes.
                    state = CODE_DONE;
                    nread = 1;
                    continue readLoop;
                }
            }
            // -1 only when input has ended and nothing was copied.
            if (dread <= 0 && nread == 0) {
                return -1;
            }
            return dread;
        }
    }
}
