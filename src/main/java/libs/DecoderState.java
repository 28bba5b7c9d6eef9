package libs;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * State kept across calls by a decoder; the kind says which: 4 a charset coder's surrogate
 * state, no kind the text of a decoded resource file, 0 a reader of character maps (CMap
 * resource files).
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

    /**
     * Kind 0: reads a CMap resource file into a {@link NameIndex}: its name (/CMapName), its code
     * space ranges (into {@code order}; the shortest and longest code length into {@code depth}
     * and {@code size}), its code to text mappings (bfchar, bfrange, through
     * {@link NameIndex#indexEntry}) and its code to CID mappings (cidchar into {@code extra} by
     * code; cidrange as {first, last, first CID, code length} into {@code entries}). A malformed
     * mapping ends the reading with an IOException when {@link #strict} is set and is passed
     * over otherwise.
     */
    public NameIndex parse(java.io.InputStream in) throws IOException {
        byte[] data = FeatureFlags.readBounded(in, 8192, 0L, false);
        int[] at = {0};
        NameIndex map = new NameIndex();
        Object previous = null;
        Object token;
        while ((token = nextToken(data, at)) != null) {
            if (token instanceof Op) {
                String op = ((Op) token).name;
                if (op.equals("endcmap")) {
                    break;
                }
                if (op.equals("begincodespacerange") || op.equals("beginbfchar") || op.equals("beginbfrange")
                        || op.equals("begincidchar") || op.equals("begincidrange")) {
                    if (!(previous instanceof Integer)) {
                        malformed(op + " without a count");
                        continue;
                    }
                    int count = (Integer) previous;
                    for (int j = 0; j < count; j++) {
                        Object first = nextToken(data, at);
                        if (first instanceof Op && ((Op) first).name.startsWith("end")) {
                            break;
                        }
                        readMapping(op, first, data, at, map);
                    }
                }
            } else if (token instanceof Name && previous instanceof Name && ((Name) previous).name.equals("CMapName")) {
                map.name = ((Name) token).name;
            }
            previous = token;
        }
        return map;
    }

    /** Reads one entry of a begin...end block whose first item is first. */
    private void readMapping(String op, Object first, byte[] data, int[] at, NameIndex map) throws IOException {
        Object second = nextToken(data, at);
        if (!(first instanceof byte[]) || second == null) {
            malformed("bad entry in " + op);
            return;
        }
        byte[] from = (byte[]) first;
        switch (op) {
            case "begincodespacerange": {
                if (!(second instanceof byte[])) {
                    malformed("bad code space range");
                    return;
                }
                map.order.add(new byte[][]{from, (byte[]) second});
                map.depth = Math.min(map.depth, from.length);
                map.size = Math.max(map.size, from.length);
                return;
            }
            case "beginbfchar": {
                if (second instanceof byte[]) {
                    map.indexEntry(new String((byte[]) second, "UTF-16BE"), from);
                } else if (second instanceof Name) {
                    map.indexEntry(((Name) second).name, from);
                } else {
                    malformed("bad bfchar destination");
                }
                return;
            }
            case "begincidchar": {
                if (!(second instanceof Integer)) {
                    malformed("bad cidchar destination");
                    return;
                }
                map.extra.put(toInt(from), second);
                return;
            }
            default:
                break;
        }
        // bfrange and cidrange: first and last code, then the destination of the first.
        Object third = nextToken(data, at);
        if (!(second instanceof byte[]) || third == null || ((byte[]) second).length != from.length) {
            malformed("bad range in " + op);
            return;
        }
        int start = toInt(from);
        int end = toInt((byte[]) second);
        if (end < start) {
            malformed("range ends before it starts");
            return;
        }
        if (op.equals("begincidrange")) {
            if (!(third instanceof Integer)) {
                malformed("bad cidrange destination");
                return;
            }
            map.entries.add(new int[]{start, end, (Integer) third, from.length});
            return;
        }
        if (third instanceof java.util.List) {
            // One destination per code of the range.
            java.util.List list = (java.util.List) third;
            for (int code = start; code <= end && code - start < list.size(); code++) {
                Object value = list.get(code - start);
                String text = value instanceof byte[] ? new String((byte[]) value, "UTF-16BE")
                        : value instanceof Name ? ((Name) value).name : null;
                if (text != null) {
                    map.indexEntry(text, toBytes(code, from.length));
                }
            }
        } else if (third instanceof byte[]) {
            // The destination's last byte counts up with the code.
            byte[] target = ((byte[]) third).clone();
            for (int code = start; code <= end; code++) {
                map.indexEntry(new String(target, "UTF-16BE"), toBytes(code, from.length));
                if (target.length > 0) {
                    target[target.length - 1]++;
                }
            }
        } else {
            malformed("bad bfrange destination");
        }
    }

    private void malformed(String message) throws IOException {
        if (strict) {
            throw new IOException("Malformed CMap: " + message);
        }
    }

    /** A name token ("/Name"). */
    private static final class Name {
        final String name;

        Name(String name) {
            this.name = name;
        }
    }

    /** An operator or keyword token. */
    private static final class Op {
        final String name;

        Op(String name) {
            this.name = name;
        }
    }

    /**
     * The next PostScript token from at[0]: an Integer, a {@link Name}, the bytes of a hex or
     * literal string, a List for an array, an {@link Op} for a word (and for "<<" and ">>");
     * null at the end. Comments are skipped.
     */
    private static Object nextToken(byte[] data, int[] at) {
        int i = at[0];
        while (i < data.length) {
            int c = data[i] & 0xff;
            if (c == '%') {
                while (i < data.length && data[i] != '\n' && data[i] != '\r') {
                    i++;
                }
            } else if (c <= ' ') {
                i++;
            } else {
                break;
            }
        }
        if (i >= data.length) {
            at[0] = i;
            return null;
        }
        int c = data[i] & 0xff;
        if (c == '/') {
            int start = ++i;
            while (i < data.length && !isDelimiter(data[i] & 0xff)) {
                i++;
            }
            at[0] = i;
            return new Name(new String(data, start, i - start, java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        if (c == '<' && i + 1 < data.length && data[i + 1] == '<' || c == '>' && i + 1 < data.length && data[i + 1] == '>') {
            at[0] = i + 2;
            return new Op(c == '<' ? "<<" : ">>");
        }
        if (c == '<') {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int high = -1;
            for (i++; i < data.length && data[i] != '>'; i++) {
                int digit = Character.digit(data[i] & 0xff, 16);
                if (digit < 0) {
                    continue;
                }
                if (high < 0) {
                    high = digit;
                } else {
                    out.write(high << 4 | digit);
                    high = -1;
                }
            }
            if (high >= 0) {
                out.write(high << 4);
            }
            at[0] = i + 1;
            return out.toByteArray();
        }
        if (c == '(') {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            int depth = 1;
            for (i++; i < data.length; i++) {
                int b = data[i] & 0xff;
                if (b == '\\' && i + 1 < data.length) {
                    b = data[++i] & 0xff;
                    b = b == 'n' ? '\n' : b == 'r' ? '\r' : b == 't' ? '\t' : b;
                } else if (b == '(') {
                    depth++;
                } else if (b == ')' && --depth == 0) {
                    break;
                }
                out.write(b);
            }
            at[0] = i + 1;
            return out.toByteArray();
        }
        if (c == '[') {
            at[0] = i + 1;
            java.util.ArrayList list = new java.util.ArrayList();
            Object item;
            while ((item = nextToken(data, at)) != null && !(item instanceof Op && ((Op) item).name.equals("]"))) {
                list.add(item);
            }
            return list;
        }
        if (c == ']' || c == '{' || c == '}') {
            at[0] = i + 1;
            return new Op(String.valueOf((char) c));
        }
        int start = i;
        while (i < data.length && !isDelimiter(data[i] & 0xff)) {
            i++;
        }
        if (i == start) {
            i++;
        }
        at[0] = i;
        String word = new String(data, start, i - start, java.nio.charset.StandardCharsets.ISO_8859_1);
        try {
            return Integer.valueOf(word);
        } catch (NumberFormatException e) {
            return new Op(word);
        }
    }

    private static boolean isDelimiter(int c) {
        return c <= ' ' || c == '/' || c == '<' || c == '>' || c == '[' || c == ']' || c == '(' || c == ')'
                || c == '{' || c == '}' || c == '%';
    }

    /** The code's bytes read as one big-endian number. */
    private static int toInt(byte[] code) {
        int value = 0;
        for (byte b : code) {
            value = value << 8 | (b & 0xff);
        }
        return value;
    }

    /** The code as length big-endian bytes. */
    private static byte[] toBytes(int code, int length) {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) code;
            code >>>= 8;
        }
        return bytes;
    }
}
