/*
 * Reads an InputStream as characters, 1024 at a time through a LineReader over an
 * InputStreamReader with the default charset, and appends them to a StringBuilder. Mode 0 needs a
 * non-null output, catches any Throwable and reports it through AppLog.errorFormat, and leaves the
 * reader open. Every other mode catches only Exception and sends it to Log.wtf.
 */
package libs;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;

public final class StreamDrainer implements Runnable {
    /**
     * Only 0 is told apart from the rest. Any other value takes the default path.
     */
    public final byte mode;
    public final InputStream stream;
    public final StringBuilder output;

    public StreamDrainer(InputStream inputStream, StringBuilder targetBuffer, byte mode) {
        this.mode = mode;
        this.stream = inputStream;
        this.output = targetBuffer;
    }

    @Override
    public final void run() {
        StringBuilder sb = this.output;
        InputStream inputStream = this.stream;
        switch (this.mode) {
            case 0:
                try {
                    char[] charBuffer = new char[1024];
                    LineReader reader = new LineReader(new InputStreamReader(inputStream));
                    // The loop ends on -1 at end of stream, and also on any read that returns 0
                    // characters.
                    for (int charsRead2 = 0; (charsRead2 = reader.read(charBuffer)) > 0; ) {
                        sb.append(charBuffer, 0, charsRead2);
                    }
                } catch (Throwable th) {
                    // "WR" is the pattern and the error description is its only argument.
                    // logWithLevel drops the report entirely while the logging preference is off.
                    AppLog.errorFormat("RI", "WR", StringUtils2.describeError(th));
                }
                // In mode 0, closing the stream is left to the caller.
                return;

            default:
                // Other modes accept a null output, draining the stream and discarding its
                // content. They close the reader after draining, also when a read fails.
                LineReader lineReader = null;
                try {
                    char[] charBuffer = new char[1024];
                    lineReader = new LineReader(new InputStreamReader(inputStream));
                    int charsRead = -1;
                    for (; (charsRead = lineReader.read(charBuffer)) > 0; ) {
                        if (sb != null) {
                            sb.append(charBuffer, 0, charsRead);
                        }
                    }
                    // On success the reader is closed here, before returning.
                    lineReader.close();
                    return;
                } catch (Exception e) {
                    // Log.wtf goes to logcat only and never reaches the AppLog file queue.
                    Log.wtf("SZ_SHELL", e);
                    if (lineReader != null) {
                        try {
                            lineReader.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                return;
        }
    }
}
