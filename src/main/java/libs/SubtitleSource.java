package libs;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered text source (subtitles, XML) that supports mark and reset, so its first bytes can be
 * checked and then read again.
 */
public class SubtitleSource extends BufferedInputStream {
    public SubtitleSource(InputStream in, int bufferSize) {
        super(in, bufferSize);
    }
}
