/*
 * Holds three FieldValue parts and writes them to a sink in the order first, second, third. All
 * three must be set before handleMessage is called.
 */
package libs;

import java.io.IOException;

public final class TripleRecord extends ByteUtils3 implements PgpKeyMaterial {
    public FieldValue first;
    public FieldValue second;
    public FieldValue third;

    public TripleRecord() {
        super(0);
    }

    @Override
    public final void handleMessage(final BufferOutputStream sink) throws IOException {
        this.first.handleMessage(sink);
        this.second.handleMessage(sink);
        this.third.handleMessage(sink);
    }
}
