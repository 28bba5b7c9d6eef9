/*
 * Holds the genre text frame, identified as TCON, and offers static helpers that convert between
 * readable genre names and a parenthesised code form. decodeGenre strips parentheses and maps
 * numbers up to 191 through GenreList, and maps RX and CR to Remix and Cover. formatGenre decodes
 * the part up to the last ')' and keeps any text after it. encodeGenre goes the other way, turning
 * a number or a known name into "(n)".
 */
package libs;

import java.nio.ByteBuffer;
import java.util.LinkedHashMap;
import java.util.Locale;

public class GenreFrame extends TextFrameBase implements Tagged, FrameSerializable {
    public GenreFrame() {
    }

    public GenreFrame(byte encoding, String name) {
        super(encoding, name);
    }

    public GenreFrame(ByteBuffer buffer, int size) throws TypedException, StringWrapperException {
        super(buffer, size);
    }

    public GenreFrame(GenreFrame other) {
        super(other);
    }

    public static String wrapInParentheses(String str) {
        return "(" + str + ")";
    }

    /**
     * Example: "(17)Live" has text after its last ')', so "(17" is decoded to the GenreList name
     * for 17 and " Live" is appended. A string with nothing after its last ')' goes straight to
     * decodeGenre.
     */
    public static String formatGenre(String genre) {
        if (genre.contains(")") && genre.lastIndexOf(41) < genre.length() - 1) {
            return decodeGenre(genre.substring(0, genre.lastIndexOf(")"))) + " " + genre.substring(genre.lastIndexOf(")") + 1);
        }
        return decodeGenre(genre);
    }

    public static String decodeGenre(String genre) {
        String genre2 = genre.replace("(", "").replace(")", "");
        try {
            int code = Integer.parseInt(genre2);
            // Numbers above 191 come back as the bare digits, so "(255)" gives "255".
            return code <= 191 ? GenreList.getInstance().getName(code) : genre2;
        } catch (NumberFormatException e) {
            if (genre2.equalsIgnoreCase("RX")) {
                return "Remix";
            }
            return genre2.equalsIgnoreCase("CR") ? "Cover" : genre2;
        }
    }

    public static String encodeGenre(String genre) {
        try {
            int code = Integer.parseInt(genre);
            return code <= 191 ? wrapInParentheses(String.valueOf(code)) : genre;
        } catch (NumberFormatException e) {
            // Names are matched in lower case against GenreList's id map. Only ids up to 125 are
            // encoded here, so a name whose id is between 126 and 191 stays plain text, even
            // though decodeGenre would accept that number.
            Integer code2 = (Integer) ((LinkedHashMap) GenreList.getInstance().genreIds).get(genre.toLowerCase(Locale.ROOT));
            if (code2 != null && code2 <= 125) {
                return wrapInParentheses(String.valueOf(code2));
            }
            return genre.equalsIgnoreCase("Remix") ? wrapInParentheses("RX") : genre.equalsIgnoreCase("Cover") ? wrapInParentheses("CR") : genre.equalsIgnoreCase("RX") ? wrapInParentheses("RX") : genre.equalsIgnoreCase("CR") ? wrapInParentheses("CR") : genre;
        }
    }

    @Override
    public final void setupObjectList() {
        NumberField encodingFrame = new NumberField("TextEncoding", this, 1);
        this.fields.add(encodingFrame);
        this.fields.add(new TextField("Text", this));
    }

    @Override
    public final String getIdentifier() {
        return "TCON";
    }
}
