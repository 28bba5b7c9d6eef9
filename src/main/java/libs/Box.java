package libs;

import java.io.IOException;

/**
 * A box header read from an ISO media stream: the size (header included), the type and, for a
 * "uuid" box, its 16-byte user type. A size of 1 on disk means the 64-bit size that follows; 0
 * means the box runs to the end of the stream, kept as -1.
 */
public class Box extends BoxHeader {
    /** The extended type of a "uuid" box, else null. */
    public String userType;

    public Box(DataReader reader) throws IOException {
        super(reader.readSize(), null);
        this.type = reader.readString(4);
        if (this.size == 1L) {
            this.size = reader.readLong();
            this.largeSize = true;
        } else if (this.size == 0L) {
            this.size = -1L;
        }
        if ("uuid".equals(this.type)) {
            this.userType = reader.readString(16);
        }
    }
}
