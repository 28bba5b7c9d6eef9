/*
 * Adapts two kinds of target to StreamSink, chosen by type. With type 0 the target is another
 * SinkWrapper, and each close, flush and written chunk is wrapped in timeout.enter() and
 * timeout.exit(...); an IOException is replaced by newTimeoutException when exit() returns true.
 * With any other type the target is an OutputStream written segment by segment from the Buffer2,
 * checking the timeout before each. Checked exceptions leave every method unchecked through
 * sneakyThrow.
 */
package libs;

import java.io.IOException;
import java.io.OutputStream;

public final class SinkWrapper implements StreamSink {
    /**
     * 0 selects the timeout-wrapping path; every other value selects the OutputStream path.
     */
    public final byte type;
    public final AsyncTimeout timeout;
    /**
     * A SinkWrapper when type is 0, otherwise an OutputStream; any other object makes the casts
     * throw ClassCastException.
     */
    public final java.lang.Object wrapped;

    public SinkWrapper(AsyncTimeout timeout2, java.lang.Object obj, byte b) {
        this.type = b;
        this.timeout = timeout2;
        this.wrapped = obj;
    }

    @Override
    public final Timeout getOutput() {
        // Every type falls into case 0 and returns the same timeout.
        switch (this.type) {
            default:
            case 0:
                return this.timeout;
        }
    }

    @Override
    public final void close() {
        try {
            switch (this.type) {
                case 0:
                    AsyncTimeout asyncTimeout = this.timeout;
                    // The wrapped close runs between enter and exit. On any failure exit(false)
                    // also runs before the rethrow; success ends with exit(true).
                    asyncTimeout.enter();
                    try {
                        try {
                            ((SinkWrapper) this.wrapped).close();
                        } catch (Throwable failure) {
                            if (!(failure instanceof IOException)) {
                                throw failure;
                            }
                            IOException e = (IOException) failure;
                            if (asyncTimeout.exit()) {
                                e = asyncTimeout.newTimeoutException(e);
                            }
                            throw e;
                        }
                    } catch (Throwable th) {
                        asyncTimeout.exit(false);
                        throw th;
                    }
                    asyncTimeout.exit(true);
                    return;
                default:
                    ((OutputStream) this.wrapped).close();
                    return;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final void flush() {
        try {
            switch (this.type) {
                case 0:
                    AsyncTimeout asyncTimeout = this.timeout;
                    // Same timeout handling as close, applied to the wrapped flush.
                    asyncTimeout.enter();
                    try {
                        try {
                            ((SinkWrapper) this.wrapped).flush();
                        } catch (Throwable failure) {
                            if (!(failure instanceof IOException)) {
                                throw failure;
                            }
                            IOException e = (IOException) failure;
                            if (asyncTimeout.exit()) {
                                e = asyncTimeout.newTimeoutException(e);
                            }
                            throw e;
                        }
                    } catch (Throwable th) {
                        asyncTimeout.exit(false);
                        throw th;
                    }
                    asyncTimeout.exit(true);
                    return;
                default:
                    ((OutputStream) this.wrapped).flush();
                    return;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final void writeAt(long j, Buffer2 buffer2) {
        try {
            switch (this.type) {
                case 0:
                    BoundsUtil.checkOffsetAndCount(buffer2.size, 0, j);
                    // The inner loop adds whole segments from buffer2.head until the total covers
                    // j or reaches 65536, and the chunk is capped at j. Example: 8192-byte
                    // segments and j = 100000 give chunks of 65536 and 34464.
                    while (j > 0) {
                        Segment segment = buffer2.head;
                        long j2 = 0;
                        while (true) {
                            if (j2 < 65536) {
                                j2 += (long) (segment.limit - segment.pos);
                                if (j2 >= j) {
                                    j2 = j;
                                    break;
                                } else {
                                    segment = segment.next;
                                }
                            } else {
                                break;
                            }
                        }
                        // Each chunk gets its own enter/exit pair, so the timeout covers one chunk
                        // at a time, not the whole write.
                        AsyncTimeout asyncTimeout = this.timeout;
                        asyncTimeout.enter();
                        try {
                            try {
                                ((SinkWrapper) this.wrapped).writeAt(j2, buffer2);
                            } catch (Throwable failure) {
                                if (!(failure instanceof IOException)) {
                                    throw failure;
                                }
                                IOException e = (IOException) failure;
                                if (asyncTimeout.exit()) {
                                    e = asyncTimeout.newTimeoutException(e);
                                }
                                throw e;
                            }
                        } catch (Throwable th) {
                            asyncTimeout.exit(false);
                            throw th;
                        }
                        j -= j2;
                        asyncTimeout.exit(true);
                    }
                    return;
                default:
                    BoundsUtil.checkOffsetAndCount(buffer2.size, 0, j);
                    while (j > 0) {
                        // Checked before every segment.
                        this.timeout.throwIfReached();
                        Segment segment2 = buffer2.head;
                        // Writes at most the head segment's readable bytes, then advances pos and
                        // lowers j and buffer2.size by the same amount; e.g. 100 readable and j =
                        // 150 write 100 here and 50 from the next segment.
                        int min = (int) Math.min(j, (long) (segment2.limit - segment2.pos));
                        ((OutputStream) this.wrapped).write(segment2.data, segment2.pos, min);
                        int i = segment2.pos + min;
                        segment2.pos = i;
                        long j3 = (long) min;
                        j -= j3;
                        buffer2.size -= j3;
                        // A fully read segment is unlinked and passed to KeyUtils.recycle, and its
                        // successor becomes the head.
                        if (i == segment2.limit) {
                            buffer2.head = segment2.pop();
                            KeyUtils.recycle(segment2);
                        }
                    }
                    return;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    @Override
    public final java.lang.String toString() {
        switch (this.type) {
            case 0:
                // Labels type 0 as a timeout-wrapped sink around the inner wrapper's own text.
                return "AsyncTimeout.sink(" + ((SinkWrapper) this.wrapped) + ")";
            default:
                return "sink(" + ((OutputStream) this.wrapped) + ")";
        }
    }

    // 不声明即重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the unchecked cast lets the
        // original throwable, checked or not, propagate unchanged; it never returns, and the
        // return type only lets callers write throw sneakyThrow(th).
        throw (T) thrown;
    }
}
