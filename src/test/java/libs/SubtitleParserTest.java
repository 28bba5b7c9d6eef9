package libs;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.StyleSpan;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The player's captions: SubRip and WebVTT cues with their times, joined lines and markup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubtitleParserTest {

    private static List<TextSpan> parse(String text) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return new SubtitleParser().parse(new SubtitleSource(new ByteArrayInputStream(bytes), 64)).items;
    }

    @Test
    public void subRipAndWebVttCuesGiveTimesInMillisecondsAndTheirText() throws Exception {
        List<TextSpan> srt = parse("1\r\n00:00:01,500 --> 00:00:04,020\r\nHello <i>there</i>\r\nsecond line\r\n\r\n"
                + "2\r\n01:02:03,004 --> 01:02:05,000\r\n\u00e9t\u00e9\r\n");
        assertEquals(2, srt.size());
        assertEquals(1500, srt.get(0).start);
        assertEquals(4020, srt.get(0).end);
        assertEquals("Hello there\nsecond line", srt.get(0).text.toString());
        Spanned first = (Spanned) srt.get(0).text;
        StyleSpan italic = first.getSpans(0, first.length(), StyleSpan.class)[0];
        assertEquals("there", first.subSequence(first.getSpanStart(italic), first.getSpanEnd(italic)).toString());
        assertEquals(3723004, srt.get(1).start);
        assertEquals("\u00e9t\u00e9", srt.get(1).text.toString());

        List<TextSpan> vtt = parse("WEBVTT\n\nintro\n00:01.5 --> 00:02.25 align:start\nShort\n\n00:00:03.000 --> 00:00:04.000\nLast");
        assertEquals(2, vtt.size());
        assertEquals(1500, vtt.get(0).start);
        assertEquals(2250, vtt.get(0).end);
        assertEquals("Short", vtt.get(0).text.toString());
        assertEquals(3000, vtt.get(1).start);
        assertEquals("Last", vtt.get(1).text.toString());
    }
}
