package libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.NoSuchElementException;
import org.junit.Test;

/** The array iterator and a proxy stream's release of the stream it wraps. */
public class WrappersTest {

    @Test
    public void arrayIteratorWalksItsArrayThenRefuses() {
        Object[] items = {"a", null, 3};
        ArrayIterator it = new ArrayIterator(items);
        assertEquals("a", it.next());
        assertEquals(null, it.next());
        assertTrue(it.hasNext());
        assertEquals(3, it.next());
        assertFalse(it.hasNext());
        assertThrows(NoSuchElementException.class, it::next);
        assertEquals(3, it.position);
    }

    /** Counts closes of the innermost stream. */
    private static final class Counted extends ByteArrayInputStream {
        int closes;

        Counted() {
            super(new byte[] {1, 2});
        }

        @Override
        public void close() {
            closes++;
        }
    }

    private static ProxyInputStream proxy(InputStream in) {
        return new ProxyInputStream(in, 2) {
            @Override
            public int read() throws java.io.IOException {
                return stream.read();
            }
        };
    }

    @Test
    public void releaseClosesOnlyAReleasableStream() throws Exception {
        Counted inner = new Counted();
        boolean[] seenReleased = new boolean[1];
        ReleasableInputStream releasable = new ReleasableInputStream(inner) {
            @Override
            public void onReleased() {
                seenReleased[0] = released;
                super.onReleased();
            }
        };
        ProxyInputStream owner = proxy(releasable);
        assertEquals(1, owner.read());
        owner.release();
        assertTrue(releasable.released);
        assertTrue("flag set before the callback", seenReleased[0]);
        assertEquals(1, inner.closes);

        Counted plain = new Counted();
        proxy(plain).release();
        assertEquals(0, plain.closes);
    }
}
