/*
 * ID3 URL link frame with identifier "WOAF", the official audio file page. Its constructors take a
 * URL string, a buffer and count to parse, or a frame to copy, and hand each to the URL-frame
 * base.
 */
package libs;

import java.nio.ByteBuffer;

public class Id3OfficialAudioFileUrlFrame extends UrlFrameBody implements Copyable, FrameBody {
    public Id3OfficialAudioFileUrlFrame() {
    }

    public Id3OfficialAudioFileUrlFrame(final java.lang.String s) {
        super(s);
    }

    public Id3OfficialAudioFileUrlFrame(final ByteBuffer byteBuffer, final int n) throws TypedException, StringWrapperException {
        super(byteBuffer, n);
    }

    public Id3OfficialAudioFileUrlFrame(final Id3OfficialAudioFileUrlFrame id3OfficialAudioFileUrlFrame) {
        super(id3OfficialAudioFileUrlFrame);
    }

    @Override
    public final java.lang.String getIdentifier() {
        return "WOAF";
    }
}
