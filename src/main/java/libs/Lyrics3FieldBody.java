package libs;

import java.nio.ByteBuffer;

/**
 * The body of a Lyrics3v2 field, such as the album (EAL) or the author (AUT).
 */
public abstract class Lyrics3FieldBody extends TagFrameBody {

    protected Lyrics3FieldBody() {
    }

    protected Lyrics3FieldBody(ByteBuffer buffer, int size) {
        super(buffer, size);
    }

    protected Lyrics3FieldBody(Lyrics3FieldBody copy) {
        super(copy);
    }
}
