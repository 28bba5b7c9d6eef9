/*
 * Buffers writes in a Buffer2 and passes them on to a StreamSink. Each write method appends to the
 * buffer and then calls emit. emit hands the sink all buffered bytes except a partly filled, owned
 * tail segment, which stays for further writes. flush pushes every buffered byte and then flushes
 * the sink. Once the sink is closed, all write methods, flush and emit call StateChecks.fail
 * instead of doing work.
 */
package libs;

import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class RealBufferedSink implements BufferedSink {
    public final Buffer2 buffer = new Buffer2();
    /**
     * Set by close even when the final write or the sink's close fails, so a second close does
     * nothing.
     */
    public boolean closed;
    public final StreamSink sink;

    public RealBufferedSink(StreamSink sink) {
        this.sink = sink;
    }

    @Override // libs.BufferedSink
    public Buffer2 buffer() {
        return this.buffer;
    }

    @Override // libs.BufferedSink
    public Timeout getOutput() {
        return this.sink.getOutput();
    }

    /**
     * Writes any buffered bytes, then closes the sink even if that write threw. If both steps
     * fail, the first throwable is the one rethrown, and only after closed has been set.
     */
    public void close() {
        if (!this.closed) {
            Throwable thrown = null;
            try {
                if (this.buffer.size > 0) {
                    this.sink.writeAt(this.buffer.size, this.buffer);
                }
            } catch (Throwable e) {
                thrown = e;
            }
            try {
                this.sink.close();
            } catch (Throwable e2) {
                if (thrown == null) {
                    thrown = e2;
                }
            }
            this.closed = true;
            if (thrown != null) {
                sneakyThrow(thrown);
            }
        }
    }

    public BufferedSink writeDecimalLong(long v) {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        }
        this.buffer.appendDecimalLong(v);
        return emit();
    }

    public void flush() {
        if (this.closed) {
            StateChecks.fail("closed");
            return;
        }
        // Unlike emit, flush also sends a partly filled tail segment.
        if (this.buffer.size > 0) {
            this.sink.writeAt(this.buffer.size, this.buffer);
        }
        this.sink.flush();
    }

    public boolean isOpen() {
        return !this.closed;
    }

    public void writeAt(long b, Buffer2 input) {
        if (this.closed) {
            StateChecks.fail("closed");
            return;
        }
        this.buffer.writeAt(b, input);
        emit();
    }

    public BufferedSink emit() {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        }
        long byteCount = this.buffer.size;
        // The tail segment is looked at only when the buffer holds bytes.
        if (byteCount != 0) {
            // A partially filled, writable tail segment stays in the buffer.
            Segment tail = this.buffer.head.prev;
            int limit = tail.limit;
            // For example, with 20000 bytes buffered and an owned tail segment holding positions 0
            // to 3616, 3616 bytes stay and 16384 are written. A full tail, or one this buffer does
            // not own, is sent whole.
            if (limit < 8192 && tail.owner) {
                byteCount -= (long) (limit - tail.pos);
            }
        }
        if (byteCount > 0) {
            this.sink.writeAt(byteCount, this.buffer);
        }
        return this;
    }

    public BufferedSink writeByteString(ByteString byteString) {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        } else if (byteString != null) {
            byteString.writeTo(this.buffer);
            return emit();
        } else {
            ArgumentChecks.fail("byteString == null");
            return null;
        }
    }

    public java.lang.String toString() {
        return "buffer(" + this.sink + ")";
    }

    /**
     * Copies source[0..byteCount) and returns this sink, whatever emit returns.
     */
    public BufferedSink writeRange(int byteCount, byte[] source) {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        }
        this.buffer.write(source, 0, byteCount);
        emit();
        return this;
    }

    /**
     * Returns the byte count reported by the buffer, which is the number of bytes taken from
     * source.
     */
    public int write(ByteBuffer source) {
        if (this.closed) {
            StateChecks.fail("closed");
            return 0;
        }
        int written = this.buffer.write(source);
        emit();
        return written;
    }

    public BufferedSink write(byte[] byteString) {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        } else if (byteString != null) {
            int byteCount = byteString.length;
            this.buffer.write(byteString, 0, byteCount);
            return emit();
        } else {
            ArgumentChecks.fail("source == null");
            return null;
        }
    }

    public BufferedSink writeByte(int b) {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        }
        this.buffer.appendByte(b);
        return emit();
    }

    public BufferedSink writeInt(int b) {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        }
        this.buffer.appendInt(b);
        return emit();
    }

    public BufferedSink writeShort(int s) {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        }
        this.buffer.appendShort(s);
        return emit();
    }

    @Override // libs.BufferedSink
    public BufferedSink writeUtf8(java.lang.String string) {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        }
        this.buffer.appendUtf8(string);
        return emit();
    }

    @Override // libs.BufferedSink
    public BufferedSink writeHexLong(long j) {
        if (this.closed) {
            StateChecks.fail("closed");
            return null;
        }
        this.buffer.appendHexLong(j);
        return emit();
    }

    @Override // libs.BufferedSink
    public OutputStream outputStream() {
        return new BufferOutputStream(this, (byte) 9);
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure makes this cast unchecked at runtime, so checked exceptions from
        // the sink pass through close unwrapped.
        throw (T) thrown;
    }
}
