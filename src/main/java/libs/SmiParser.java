package libs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SAMI subtitles (.smi): each {@code <SYNC Start=ms>} block shows its text from that time
 * until the next block starts; a block with no text (often {@code &nbsp;}) clears the screen.
 */
public final class SmiParser {
    private static final Pattern SYNC = Pattern.compile("<sync[^>]*?start\\s*=\\s*[\"']?(\\d+)[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern BREAK = Pattern.compile("<br\\s*/?>", Pattern.CASE_INSENSITIVE);
    private static final Pattern TAG = Pattern.compile("<[^>]*>");
    private static final Pattern BODY_END = Pattern.compile("</body\\s*>", Pattern.CASE_INSENSITIVE);

    private SmiParser() {
    }

    /**
     * Reads the whole stream as SAMI text in the charset and gives its cues; the last block lasts
     * to the end of the media. The stream is read to its end but not closed.
     */
    public static SubtitleData parse(SubtitleSource source, Charset charset) throws IOException {
        StringBuilder text = new StringBuilder();
        Reader reader = new InputStreamReader(source, charset);
        char[] buffer = new char[8192];
        int n;
        while ((n = reader.read(buffer)) > 0) {
            text.append(buffer, 0, n);
        }
        String content = text.toString();
        Matcher bodyEnd = BODY_END.matcher(content);
        int end = bodyEnd.find() ? bodyEnd.start() : content.length();

        SubtitleData data = new SubtitleData();
        Matcher sync = SYNC.matcher(content);
        long start = -1;
        int textStart = 0;
        while (sync.find() && sync.start() < end) {
            long next = Long.parseLong(sync.group(1));
            if (start >= 0) {
                addCue(data, start, next, content.substring(textStart, sync.start()));
            }
            start = next;
            textStart = sync.end();
        }
        if (start >= 0 && textStart <= end) {
            addCue(data, start, Long.MAX_VALUE, content.substring(textStart, end));
        }
        return data;
    }

    /** Adds the block's text as a cue, unless it holds no visible text. */
    private static void addCue(SubtitleData data, long start, long end, String block) {
        String text = BREAK.matcher(block).replaceAll("\n");
        text = TAG.matcher(text).replaceAll("");
        text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&amp;", "&");
        StringBuilder lines = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.length() > 0) {
                if (lines.length() > 0) {
                    lines.append('\n');
                }
                lines.append(line);
            }
        }
        if (lines.length() > 0 && end > start) {
            data.add(start, end, lines.toString());
        }
    }
}
