package libs;

import java.nio.ByteBuffer;

/**
 * The body of a Lyrics3v2 field, such as the album (EAL) or the author (AUT).
 */
public abstract class Echo extends TagFrameBody {

    protected Echo() {
    }

    protected Echo(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected Echo(Echo copy) {
        super(copy);
    }
}
