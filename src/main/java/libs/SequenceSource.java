package libs;

import java.util.concurrent.atomic.AtomicInteger;

/** A process-wide sequence: each incrementAndGet on counter gives the next number, 1, 2, 3... */
public final class SequenceSource {
    public static final AtomicInteger counter = new AtomicInteger();

    private SequenceSource() {
    }
}
