package libs;

/**
 * Formatting of media tag values.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * The year of a date tag: the first run of four digits ("2019-05-01" and "May 2019" give
     * "2019"); the text as it is when it holds none, and "" for null or "null".
     */
    public static java.lang.String normalizeYear(java.lang.String value) {
        if (value == null || value.equals("null")) {
            return "";
        }
        java.lang.String text = value.trim();
        for (int i = 0; i + 4 <= text.length(); i++) {
            if (Character.isDigit(text.charAt(i)) && Character.isDigit(text.charAt(i + 1))
                    && Character.isDigit(text.charAt(i + 2)) && Character.isDigit(text.charAt(i + 3))
                    && (i + 4 == text.length() || !Character.isDigit(text.charAt(i + 4)))
                    && (i == 0 || !Character.isDigit(text.charAt(i - 1)))) {
                return text.substring(i, i + 4);
            }
        }
        return text;
    }

    /**
     * The name of a video's resolution by its height (2160p as "4K", 1080p as "FHD", 720p as
     * "HD", lower as "SD"), or "" when the size is unknown.
     */
    public static java.lang.String formatResolution(int width, int height) {
        if (width <= 0 || height <= 0) {
            return "";
        }
        int lines = Math.min(width, height);
        if (lines >= 2160) {
            return "4K";
        }
        if (lines >= 1440) {
            return "QHD";
        }
        if (lines >= 1080) {
            return "FHD";
        }
        if (lines >= 720) {
            return "HD";
        }
        return "SD";
    }
}
