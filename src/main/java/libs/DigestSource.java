package libs;

/**
 * A digest that is fed through a sink and fixed once: {@link #toSource()} gives the sink the
 * bytes go to, {@link #finish()} computes the hash, after which no more input is taken.
 */
public interface DigestSource {

    /** Computes the hash of everything written so far; later calls change nothing. */
    void finish();

    /** The sink whose bytes go into the digest. */
    ChunkSink toSource();
}
