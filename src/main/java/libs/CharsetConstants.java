/*
 * Shared constants: a default mode taken from FileUtils2.bufferSize, Windows-1254 looked up by
 * name, and ASCII and UTF-8 from the standard set.
 */
package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public interface CharsetConstants {
    int defaultMode = FileUtils2.bufferSize;
    Charset WINDOWS_1254 = CharsetHolder.forName("windows-1254");
    Charset ASCII = StandardCharsets.US_ASCII;
    Charset UTF_8 = StandardCharsets.UTF_8;
}
