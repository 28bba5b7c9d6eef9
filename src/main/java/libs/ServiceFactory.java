package libs;

public final class ServiceFactory {

    public final Config config;
    public final Pool pool;
    public final Resolver resolver;
    public final Cache cache;
    public final Limits limits;
    public final ScrollTracker scroller;

    public ServiceFactory(final Config config, final Pool pool, final Resolver resolver,
                          final Cache cache, final Limits limits, final ScrollTracker scroller) {
        this.config = config;
        this.pool = pool;
        this.resolver = resolver;
        this.cache = cache;
        this.limits = limits;
        this.scroller = scroller;
    }

    public ItemPartition build(final java.util.List<FileInfo> fileInfos) {
        return new DocxImageChecker(config, pool, resolver, cache, limits, scroller).validateAll(fileInfos);
    }
}
