/*
 * Turns one subtitle entry's stored text into a cue string, building it on the first call and
 * caching it in cachedText for later calls. Format 0 yields an SRT-style block: a "start --> end"
 * time line, the text and a blank line. Any other format yields an SSA "Dialogue:" line.
 * appendTime writes times in the matching style, taking start and end from the inherited head and
 * tail buffers.
 */
package libs;

public final class SubtitleCue extends CompressedStringReader {

    public final byte format;
    public java.lang.String cachedText;

    public SubtitleCue(RawEntry file, int offset, int length, boolean compressed, byte format) {
        super(file, offset, length, compressed);
        this.format = format;
    }

    @Override
    public final java.lang.String readText() {
        TimeSpan end = this.tailBuffer;
        TimeSpan start = this.headBuffer;
        switch (this.format) {
            case 0: {
                java.lang.String text = this.cachedText;
                if (text == null) {
                    StringBuilder builder = new StringBuilder();
                    this.appendTime(start, builder);
                    builder.append(" --> ");
                    this.appendTime(end, builder);
                    // Example: a start of 0:01:02 plus 5 ms and an end of 0:01:04 plus 500 ms give
                    // "00:01:02,005 --> 00:01:04,500", a newline, the text and a blank line.
                    text = builder.append('\n').append(this.readInflatedText()).append("\n\n").toString();
                    this.cachedText = text;
                }

                return text;
            }
            default: {
                java.lang.String text = this.cachedText;
                if (text == null) {
                    StringBuilder builder = new StringBuilder();
                    java.lang.String raw = this.readInflatedText();
                    // The raw text needs at least two commas. The part between the first and
                    // second comma becomes the first Dialogue field, everything after the second
                    // comma follows the end time, and the part before the first comma is dropped.
                    int first = raw.indexOf(",");
                    if (first == -1) {
                        throw new CancelException("Subtitle entry sbc not formatted correctly for SSA");
                    }

                    first = first + 1;
                    int second = raw.indexOf(",", first);
                    if (second == -1) {
                        throw new CancelException("Subtitle entry sbc not formatted correctly for SSA");
                    }

                    // For raw "7,0,Default,Hi" the result is "Dialogue:
                    // 0,<start>,<end>,Default,Hi".
                    builder.append("Dialogue: ");
                    builder.append(raw.substring(first, second));
                    builder.append(',');
                    this.appendTime(start, builder);
                    builder.append(',');
                    this.appendTime(end, builder);
                    text = builder.append(',').append(raw.substring(second + 1)).toString();
                    this.cachedText = text;
                }

                return text;
            }
        }
    }

    public final void appendTime(TimeSpan ts, StringBuilder sb) {
        int hours = ts.hours;
        int minutes = ts.minutes;
        int seconds = ts.seconds;
        int millis = ts.millis;
        switch (this.format) {
            case 0: {
                // Padding only applies to values 0 to 9 (0 to 99 for millis), so negative or
                // larger values print unchanged; hours always get at least two digits.
                if (hours >= 0 && hours < 10) {
                    sb.append(0);
                }

                sb.append(hours);
                sb.append(':');
                if (minutes >= 0 && minutes < 10) {
                    sb.append(0);
                }

                sb.append(minutes);
                sb.append(':');
                if (seconds >= 0 && seconds < 10) {
                    sb.append(0);
                }

                sb.append(seconds);
                sb.append(',');
                if (millis >= 0 && millis < 100) {
                    sb.append(0);
                }

                if (millis >= 0 && millis < 10) {
                    sb.append(0);
                }

                sb.append(millis);
                break;
            }
            default: {
                // SSA times use centiseconds and unpadded hours. For example, 1:02:03 with 45 ms
                // gives centis 4, which prints as 1:02:03.04.
                int centis = millis / 10;
                sb.append(hours);
                sb.append(':');
                if (minutes >= 0 && minutes < 10) {
                    sb.append(0);
                }

                sb.append(minutes);
                sb.append(':');
                if (seconds >= 0 && seconds < 10) {
                    sb.append(0);
                }

                sb.append(seconds);
                sb.append('.');
                if (centis >= 0 && centis < 10) {
                    sb.append(0);
                }

                sb.append(centis);
                break;
            }
        }
    }
}
