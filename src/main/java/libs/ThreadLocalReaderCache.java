/*
 * Hands out StreamCipher readers by name. It reuses one cached in the map held by threadCache
 * after calling reset on it, or else creates one through factory and caches it.
 */
package libs;

public final class ThreadLocalReaderCache {

    public static final TaggedLogger logger = new TaggedLogger(ThreadLocalReaderCache.class.getSimpleName());

    public FileIdentifier resolver;
    public ReaderParser parser;
    public ReaderFactory factory;
    public static final TypedThreadLocal threadCache = new TypedThreadLocal((byte) 5);

    public final StreamCipher getReader(java.lang.String name) throws CryptoException {
        java.util.Map m = (java.util.Map) threadCache.get();
        StreamCipher aar0;
        if (m == null) aar0 = null;
        else aar0 = (StreamCipher) m.get(name);
        if (aar0 != null) {
            // reset is always called before a cached reader is returned.
            aar0.reset();
            return aar0;
        } else {
            StreamCipher aar = this.factory.createReader(name);
            // When there is no map, nothing is cached and every call creates a new reader.
            if (m != null) {
                m.put(name, aar);
            }
            return aar;
        }
    }
}
