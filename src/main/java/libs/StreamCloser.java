/*
 * Closes its InputStream through IoUtils.closeStream when run, so the close can be posted as a
 * task. Both variant values take the same path.
 */
package libs;

import java.io.InputStream;

public final class StreamCloser implements Runnable {
    public final byte variant;
    public final InputStream stream;

    public StreamCloser(InputStream stream, byte b) {
        this.variant = b;
        this.stream = stream;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case (byte) 0:
                IoUtils.closeStream(this.stream);
                return;
            default:
                IoUtils.closeStream(this.stream);
                return;
        }
    }
}
