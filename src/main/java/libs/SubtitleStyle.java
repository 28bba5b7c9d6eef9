package libs;

/**
 * A style of an SSA/ASS subtitle file's [V4 Styles] section: font, colours, emphasis and
 * alignment. Its label is the id it was made with; name is the one the file gives it.
 */
public final class SubtitleStyle extends CaptionRange {
    /** Numbers the ids of styles made so far. */
    public static int nextId;

    public String name;
    public String fontName;
    public String fontSize;
    /** Colours as "RRGGBBAA" hex, the alpha being the opacity (ff opaque). */
    public String primaryColour;
    public String backColour;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    /** "bottom-left" to "top-right". */
    public String alignment;

    public SubtitleStyle(String id) {
        super(id);
    }

    /**
     * The colour value as "RRGGBBAA" hex. format tells how value is written: "&HBBGGRR" or
     * "&HAABBGGRR" in hex after "&H", or "decimalCodedBBGGRR" or "decimalCodedAABBGGRR" as a
     * decimal number. ASS gives transparency (00 opaque); the result gives opacity.
     */
    public static String parseAssColor(String format, String value) {
        long code;
        if (format.startsWith("&H")) {
            code = Long.parseLong(value.substring(2).trim(), 16);
        } else {
            code = Long.parseLong(value.trim());
        }
        int blue = (int) (code >> 16) & 0xFF;
        int green = (int) (code >> 8) & 0xFF;
        int red = (int) code & 0xFF;
        int transparency = format.contains("AA") ? (int) (code >> 24) & 0xFF : 0;
        return String.format("%02x%02x%02x%02x", red, green, blue, 255 - transparency);
    }
}
