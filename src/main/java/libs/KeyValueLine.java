/*
 * Parses header-style "key: value" text. findValue decodes the bytes, reads lines until the first
 * empty line, and splits each through the String constructor, comparing upper-cased keys.
 */
package libs;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;

public final class KeyValueLine {
    public String key;
    public String value;

    /** Returns the value of the first "key: value" line whose key matches {@code str1} ignoring case, or "". */
    public static final String findValue(String str1, byte[] bArr) {
        LineNumberReader reader;
        try {
            String en = new String(bArr);
            // The reader's buffer is the text length clamped to 1..1024, so 30 chars give 30 and
            // empty text gives 1.
            reader = new LineNumberReader(new StringReader(en), Math.max(1, Math.min(en.length(), 1024)));
            String upperCaseName = str1.toUpperCase();
            String line = reader.readLine();

            // Reading stops at the first empty line, so keys after a blank line are never matched.
            while (line != null && line.length() > 0) {
                KeyValueLine headerLine = new KeyValueLine(line);
                if ((headerLine.key != null && headerLine.key.length() > 0)) {
                    String upperCase = headerLine.key.toUpperCase();
                    if (upperCase.equals(upperCaseName)) {
                        return headerLine.value;
                    }
                }

                line = reader.readLine();
            }
            return "";
        } catch (IOException e) {
            // A read failure is logged and "" is returned, the same result as no match.
            ConsoleLogger.logException(e);
        }
        return "";
    }

    public KeyValueLine() {
    }

    /**
     * Splits at the first colon only, so "a: b: c" gives key "a" and value "b: c"; a line with no
     * colon keeps both empty and never matches.
     */
    public KeyValueLine(String line) {
        this.key = "";
        this.value = "";
        int index = line.indexOf(':');
        if (index < 0) {
            return;
        }

        String sb = line.substring(0, index);
        String sb2 = line.substring(index + 1);
        this.key = sb.trim();
        this.value = sb2.trim();
    }
}
