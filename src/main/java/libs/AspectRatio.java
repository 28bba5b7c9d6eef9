/*
 * Parses and holds a preserveAspectRatio-style value: an alignment looked up by name plus a
 * scaling mode, where 1 means meet, 2 means slice and 0 means no scale keyword was given. parse
 * reads whitespace-separated tokens from a TextScanner. It maps the alignment token through
 * NAMED_ALIGNS and the optional keyword to the mode. Instances are immutable and are equal when
 * both alignment and mode match.
 */
package libs;

import java.util.HashMap;

public final class AspectRatio {
    /**
     * Maps the ten alignment keywords to their enum constants; filled once in the static block and
     * read by parse, so an unlisted token yields a null alignment.
     */
    public static final HashMap NAMED_ALIGNS = new HashMap(10);
    public static final AspectRatio DEFAULT_DEFER = new AspectRatio(AspectAlignment.none, 0);
    public static final AspectRatio DEFAULT_MID = new AspectRatio(AspectAlignment.xMidYMid, 1);
    public final AspectAlignment align;
    public final int mode;

    static {
        NAMED_ALIGNS.put("none", AspectAlignment.none);
        NAMED_ALIGNS.put("xMinYMin", AspectAlignment.xMinYMin);
        NAMED_ALIGNS.put("xMidYMin", AspectAlignment.xMidYMin);
        NAMED_ALIGNS.put("xMaxYMin", AspectAlignment.xMaxYMin);
        NAMED_ALIGNS.put("xMinYMid", AspectAlignment.xMinYMid);
        NAMED_ALIGNS.put("xMidYMid", AspectAlignment.xMidYMid);
        NAMED_ALIGNS.put("xMaxYMid", AspectAlignment.xMaxYMid);
        NAMED_ALIGNS.put("xMinYMax", AspectAlignment.xMinYMax);
        NAMED_ALIGNS.put("xMidYMax", AspectAlignment.xMidYMax);
        NAMED_ALIGNS.put("xMaxYMax", AspectAlignment.xMaxYMax);
    }

    public AspectRatio(AspectAlignment align, int mode) {
        this.align = align;
        this.mode = mode;
    }

    public static AspectRatio parse(String str) throws XmlParseException {
        TextScanner scanner = new TextScanner(str);
        scanner.skipWhitespace();
        String token = scanner.nextToken();
        // A leading "defer" is read and dropped, so "defer xMinYMin meet" parses the same as
        // "xMinYMin meet".
        if ("defer".equals(token)) {
            scanner.skipWhitespace();
            token = scanner.nextToken();
        }
        AspectAlignment align = (AspectAlignment) NAMED_ALIGNS.get(token);
        int mode;
        scanner.skipWhitespace();
        // Any token after the alignment must be meet or slice; for example "xMidYMid slice" gives
        // mode 2, while "xMidYMid" alone gives mode 0.
        if (!scanner.atEnd()) {
            String scale = scanner.nextToken();
            if (scale.equals("meet")) {
                mode = 1;
            } else if (scale.equals("slice")) {
                mode = 2;
            } else {
                throw new XmlParseException("Invalid preserveAspectRatio definition: ".concat(str));
            }
        } else {
            mode = 0;
        }
        return new AspectRatio(align, mode);
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null && AspectRatio.class == obj.getClass()) {
                AspectRatio other = (AspectRatio) obj;
                return this.align == other.align && this.mode == other.mode;
            }
            return false;
        }
        return true;
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.align);
        builder.append(" ");
        int mode = this.mode;
        // Mode 1 prints meet and 2 prints slice; any other value, 0 included, prints the word
        // null.
        builder.append(mode != 1 ? mode != 2 ? "null" : "slice" : "meet");
        return builder.toString();
    }
}
