package libs;

import java.util.List;

/**
 * Turns the result of a future into what its caller waits for: kind 2 a write response into the
 * number of bytes written, kind 3 the results of several writes into their total.
 */
public final class FutureTransform {

    public final byte kind;

    public FutureTransform(byte kind) {
        this.kind = kind;
    }

    public Object apply(Object value) {
        switch (this.kind) {
            case 2:
                return ((WriteResponse) value).bytesWritten;
            default:
                long total = 0L;
                for (Object part : (List) value) {
                    total += (Long) part;
                }
                return total;
        }
    }
}
