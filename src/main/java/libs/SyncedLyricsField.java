package libs;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The lines of an ID3v2 "SYLT" frame, running to the end of the body: each a null-terminated
 * text in the body's text encoding followed by a 32-bit time stamp. Its value is a List of
 * {@link SyncedLyric}.
 */
public class SyncedLyricsField extends FrameField {

    public SyncedLyricsField(String identifier, TagFrameBody body) {
        super(identifier, body);
        this.value = new ArrayList();
    }

    @Override
    public void read(byte[] data, int offset) throws StringWrapperException {
        checkOffset(data, offset);
        ArrayList lines = new ArrayList();
        EncodedStringValue text = new EncodedStringValue("Text", body);
        int pos = offset;
        while (pos < data.length) {
            text.read(data, pos);
            pos += text.size;
            if (pos + 4 > data.length) {
                throw new StringWrapperException("No time stamp for lyric line at " + pos + " of " + data.length);
            }
            long timestamp = (data[pos] & 0xFFL) << 24 | (data[pos + 1] & 0xFFL) << 16 | (data[pos + 2] & 0xFFL) << 8 | data[pos + 3] & 0xFFL;
            pos += 4;
            lines.add(new SyncedLyric((String) text.value, timestamp));
        }
        this.value = lines;
        this.size = data.length - offset;
    }

    @Override
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        EncodedStringValue text = new EncodedStringValue("Text", body);
        for (Object item : (List) value) {
            SyncedLyric line = (SyncedLyric) item;
            text.value = line.text;
            byte[] bytes = text.toBytes();
            out.write(bytes, 0, bytes.length);
            out.write((int) (line.timestamp >>> 24));
            out.write((int) (line.timestamp >>> 16));
            out.write((int) (line.timestamp >>> 8));
            out.write((int) line.timestamp);
        }
        return out.toByteArray();
    }
}
