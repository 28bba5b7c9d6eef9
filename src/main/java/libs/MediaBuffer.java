/*
 * Gathers written output in memory. openOutput creates one byte buffer and one sink over it on
 * first use, complete marks the buffer finished, and getBytes returns a copy of the contents only
 * after that. Every state change runs under a private lock, so opening output after completion
 * throws, and so does reading before it.
 */
package libs;

import java.io.ByteArrayOutputStream;

public final class MediaBuffer implements OutputProvider {

    public final java.lang.Object lock;
    public boolean done;
    public ChunkSink media;
    public ByteArrayOutputStream buffer;
    public final java.lang.String sourceName;

    public MediaBuffer(java.lang.String sourceName) {
        this.lock = new java.lang.Object();
        this.sourceName = sourceName;
    }

    /**
     * When called from openOutput the lock is already held; Java monitors are reentrant, so the
     * nested synchronized block does not deadlock.
     */
    public final void checkNotDone() {
        synchronized (lock) {
            if (done) {
                throw new IllegalStateException("Already done");
            }
        }
    }

    public final byte[] getBytes() {
        synchronized (lock) {
            if (!done) {
                throw new IllegalStateException("Not yet done");
            }
            ByteArrayOutputStream buffer = this.buffer;
            // If complete ran before any openOutput call, no buffer exists and an empty array is
            // returned.
            return buffer != null ? buffer.toByteArray() : new byte[0];
        }
    }

    public final boolean isDone() {
        synchronized (lock) {
            return done;
        }
    }

    @Override
    public final void complete() {
        synchronized (lock) {
            if (done) {
                // Repeated completion is a no-op.
                return;
            }
            done = true;
        }
    }

    @Override
    public final ChunkSink openOutput() {
        synchronized (lock) {
            checkNotDone();
            ByteArrayOutputStream buffer = this.buffer;
            // The buffer and sink are created once, so every call returns the same sink writing
            // into the same buffer.
            if (buffer == null) {
                buffer = new ByteArrayOutputStream();
                this.buffer = buffer;
            }
            ChunkSink media = this.media;
            if (media == null) {
                media = new StreamChunkSink(buffer);
                this.media = media;
            }
            return media;
        }
    }
}
