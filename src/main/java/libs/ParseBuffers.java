package libs;

import java.util.ArrayList;

/**
 * Buffers kept between directory queries so each reply is parsed without new allocations: the
 * number slots and the name bytes, one of each per query index.
 */
public final class ParseBuffers {

    /** long[] buffers by query index. */
    public final ArrayList longCache = new ArrayList();
    /** byte[] buffers by query index. */
    public final ArrayList byteCache = new ArrayList();
    /**
     * How many listings are running on this thread: a listing counts it up when it starts and
     * down when it ends. The count at its start is the index of the buffers it parses with.
     */
    public int depth;
}
