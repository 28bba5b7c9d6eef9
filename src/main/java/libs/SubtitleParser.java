package libs;

import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads WebVTT and SubRip captions: each cue's "start --> end" line (hours optional, '.' or ','
 * before the milliseconds) and its text lines up to a blank line. The text may carry simple
 * markup (b, i, u, font), kept as spans. A cue's number or id line before the times is skipped.
 */
public final class SubtitleParser {
    private static final Pattern TIMES = Pattern.compile(
            "((?:\\d+:)?\\d{1,2}:\\d{2}[.,]\\d{1,3})\\s*-->\\s*((?:\\d+:)?\\d{1,2}:\\d{2}[.,]\\d{1,3})");

    /** The captions read, as TextSpan, in file order. */
    public final ArrayList<TextSpan> items = new ArrayList<>();

    /** Reads every cue of source into items; returns this parser. */
    public SubtitleParser parse(SubtitleSource source) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(source, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            Matcher m = TIMES.matcher(line);
            if (!m.find()) {
                continue;
            }
            long start = millis(m.group(1));
            long end = millis(m.group(2));
            StringBuilder text = new StringBuilder();
            while ((line = reader.readLine()) != null && !line.trim().isEmpty()) {
                if (text.length() > 0) {
                    text.append("<br>");
                }
                text.append(line);
            }
            items.add(new TextSpan(start, end, Html.fromHtml(text.toString())));
        }
        return this;
    }

    /** [h:]mm:ss.mmm (or ,mmm) in milliseconds. */
    private static long millis(String time) {
        String[] parts = time.replace(',', '.').split(":");
        long ms = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            ms = ms * 60 + Long.parseLong(parts[i]);
        }
        String[] seconds = parts[parts.length - 1].split("\\.");
        String fraction = (seconds[1] + "00").substring(0, 3);
        return (ms * 60 + Long.parseLong(seconds[0])) * 1000 + Long.parseLong(fraction);
    }
}
