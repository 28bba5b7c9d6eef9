package libs;

import java.util.Properties;

/**
 * What the archive dialog hands on when its OK is pressed: the host whose handler runs the job,
 * the source to archive, the destination name, the archive options and the extra properties.
 */
public final class ArchiveRequest {
    /** The BlockSink whose handler the archive job is posted to. */
    public final Object first;
    /** The ArchiveSource the files come from. */
    public final Object second;
    /** The destination name. */
    public final java.lang.String key;
    /** The ArchiveOptions of the job. */
    public final Object third;
    /** The job's extra properties. */
    public final Properties extra;

    public ArchiveRequest(BlockSink host, ArchiveSource source, java.lang.String key, ArchiveOptions options, Properties extra) {
        this.first = host;
        this.second = source;
        this.key = key;
        this.third = options;
        this.extra = extra;
    }
}
