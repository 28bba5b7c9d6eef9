package libs;

import java.util.HashMap;

/**
 * Glyph names by character code: {@link #glyphNames} is Adobe's StandardEncoding, the encoding
 * seac (accented character) operators of Type 1 charstrings name their base and accent by.
 */
public final class FontRegistry {
    /** The codes of the encoding, in the order of {@link #NAMES}. */
    private static final int[] CODES = {
            32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47,
            48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63,
            64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79,
            80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 91, 92, 93, 94, 95,
            96, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
            112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 161,
            162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 177, 178,
            179, 180, 182, 183, 184, 185, 186, 187, 188, 189, 191, 193, 194, 195, 196, 197,
            198, 199, 200, 202, 203, 205, 206, 207, 208, 225, 227, 232, 233, 234, 235, 241,
            245, 248, 249, 250, 251,
    };

    /** The glyph names of {@link #CODES}. */
    private static final String NAMES =
            "space exclam quotedbl numbersign dollar percent ampersand quoteright parenleft "
            + "parenright asterisk plus comma hyphen period slash zero one two three four five six "
            + "seven eight nine colon semicolon less equal greater question at A B C D E F G H I J "
            + "K L M N O P Q R S T U V W X Y Z bracketleft backslash bracketright asciicircum "
            + "underscore quoteleft a b c d e f g h i j k l m n o p q r s t u v w x y z braceleft "
            + "bar braceright asciitilde exclamdown cent sterling fraction yen florin section "
            + "currency quotesingle quotedblleft guillemotleft guilsinglleft guilsinglright fi fl "
            + "endash dagger daggerdbl periodcentered paragraph bullet quotesinglbase quotedblbase "
            + "quotedblright guillemotright ellipsis perthousand questiondown grave acute "
            + "circumflex tilde macron breve dotaccent dieresis ring cedilla hungarumlaut ogonek "
            + "caron emdash AE ordfeminine Lslash Oslash OE ordmasculine ae dotlessi lslash oslash "
            + "oe germandbls";

    /** StandardEncoding. */
    public static final FontRegistry glyphNames = new FontRegistry(CODES, NAMES.split(" "));

    /** Glyph name by character code. */
    public final HashMap<Integer, String> first = new HashMap<>();

    public FontRegistry(int[] codes, String[] names) {
        for (int i = 0; i < codes.length; i++) {
            first.put(codes[i], names[i]);
        }
    }
}
