package libs;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a cloud client's response as a stream. It belongs to the operation with the given
 * tag; closing it ends that operation, so a repeated request no longer finds it in flight.
 */
public final class ResponseStream extends FilterInputStream {

    /** The operation's tag (see BaseHttp.executeAuthorized). */
    public final int tag;
    /** The client that made the request. */
    public final BaseHttp owner;
    public boolean closed;

    public ResponseStream(int tag, BaseHttp owner) {
        super(null);
        this.tag = tag;
        this.owner = owner;
    }

    /** Sets the body the stream reads. */
    public final ResponseStream open(InputStream body) {
        this.in = body;
        return this;
    }

    /** Whether a body has been set. */
    public final boolean hasBody() {
        return this.in != null;
    }

    @Override
    public void close() throws IOException {
        if (this.closed) {
            return;
        }
        this.closed = true;
        try {
            if (this.in != null) {
                this.in.close();
            }
        } finally {
            this.owner.cancelOperation(this.tag);
        }
    }
}
