package libs;

public final class ServiceFactory {

    public final DocxStyles config;
    public final NumberingInfo pool;
    public final DocxRelationships resolver;
    public final DocxContentTypes cache;
    public final DocxSettings limits;
    public final DocxOptions scroller;

    public ServiceFactory(final DocxStyles config, final NumberingInfo pool, final DocxRelationships resolver,
                          final DocxContentTypes cache, final DocxSettings limits, final DocxOptions scroller) {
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
