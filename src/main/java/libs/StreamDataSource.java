/*
 * Provides a data source for an ImagePage's file entry, with most queries answered from that
 * entry. openStream uses ArchiveWalker.openLink for local entries with the "lnk" extension and the
 * entry's own stream otherwise. Each stream it opens is tracked until closeStream closes it.
 * setPosition turns a read position into a percentage of the page's key and posts it to the page
 * decoder.
 */
package libs;

import java.io.InputStream;
import java.util.ArrayList;

public final class StreamDataSource extends DataSource {
    /** The last {@link #sourceId} given. */
    private static final java.util.concurrent.atomic.AtomicLong LAST_ID = new java.util.concurrent.atomic.AtomicLong();

    public final ImagePage page;
    /** A number that tells this source apart from every other, for the decoders' caches. */
    public final long sourceId = LAST_ID.incrementAndGet();
    /**
     * Streams opened and not yet closed. Every access synchronizes on the list itself.
     */
    public final ArrayList openStreams;

    public StreamDataSource(ImagePage imagePage) {
        super((byte) 2);
        this.page = imagePage;
        this.openStreams = new ArrayList();
    }

    @Override
    public final FileInfo getOutput() {
        return this.page.entry;
    }

    @Override
    public final String getPath() {
        return this.page.entry.getId() + ".large";
    }

    @Override
    public final InputStream openStream() {
        InputStream inputStreamLink = this.page.entry.isLocal() && "lnk".equals(this.page.entry.extension) ? ArchiveWalker.openLink(0L, this.page.entry.path) : this.page.entry.openStream(0L);
        synchronized (this.openStreams) {
            this.openStreams.add(inputStreamLink);
        }
        return inputStreamLink;
    }

    @Override
    public final long getLength() {
        return this.page.entry.size;
    }

    @Override
    public final int hashCode() {
        // The hash is the entry's id.
        return this.page.entry.id;
    }

    @Override
    public final ArchiveOptions getMetadata() {
        return this.page.entry.getOptions();
    }

    @Override
    public final void setPosition(long j) {
        final ImagePage dump = this.page;
        // Progress is posted only when the page has an indicator and a positive key, which also
        // rules out dividing by zero.
        if (dump.indicator != null && dump.key > 0) {
            // Positions of 0 or less are raised to 1, so the reported progress is always above
            // zero.
            if (j <= 0) {
                j = 1;
            }
            // Example: with key 2000 and j 500, f is 25.0.
            final float f = j * 100.0F / dump.key;
            dump.decoder.post(new ProgressUpdate(this, f, (byte) 2));
        }
    }

    @Override
    public final Integer getIndex() {
        return this.page.entry.hasIndex ? 0 : null;
    }

    /**
     * A null stream is ignored. Otherwise the stream is closed first and then dropped from the
     * tracked list.
     */
    public final void closeStream(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        ByteUtils2.closeStream(inputStream);
        synchronized (this.openStreams) {
            this.openStreams.remove(inputStream);
        }
    }

    @Override
    public final String toString() {
        return this.page.entry.fileName;
    }
}
