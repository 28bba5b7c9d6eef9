package libs;

/**
 * The stream an upload reads, opened only when the upload asks for it and at the offset it asks
 * for (a {@link StreamFetcher} over a {@link PositionMapper}).
 */
public final class LazyInputStream extends StreamFetcher {
    public LazyInputStream(PositionMapper opener) {
        super(opener);
    }
}
