package libs;

/**
 * How an HTTP/2 connection meets streams the server pushes. The connection refuses them: each
 * push request or header block is answered with a stream reset (see {@link PushRunnable}).
 */
public interface PushHandler {

    /** Refuses every pushed stream. */
    PushHandler DEFAULT = new PushHandler() {
        @Override
        public String toString() {
            return "PushHandler.DEFAULT";
        }
    };
}
