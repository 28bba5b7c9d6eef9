/*
 * Adapts one archive item's InputStream to the 7-Zip-JBinding IInStream interface, opening the
 * stream only when first needed and counting the bytes consumed so far. read and seek both check
 * the archive's task for cancellation and then open the stream. read also reports each chunk to
 * the archive and its listener. seek moves forward by skipping; to move backward it reopens the
 * stream from the start. close drops the stream, resets the position and always tells any listener
 * that progress is done.
 */
package libs;

import net.sf.sevenzipjbinding.IInStream;
import net.sf.sevenzipjbinding.SevenZipException;
import com.fenbemex.libs.archive.impl.MiCreateArchive;

import java.io.InputStream;
import java.lang.Object;
import java.lang.String;

public final class ArchiveInStream implements IInStream
{
	/**
	 * Null until openStream succeeds; close and a backward seek set it back to null so the next
	 * use reopens from offset 0.
	 */
	public InputStream stream;
    /**
     * Bytes consumed from the current stream, which is always opened at the item's start, so this
     * is also the offset within the item.
     */
    private long position;
    public final ItemInfo item;

    public final MiCreateArchive archive;

	public ArchiveInStream(MiCreateArchive archive, final ItemInfo item1)
	{
		this.item = item1;
        this.archive = archive;
	}

    // Opens the item's stream lazily through a reflective call on the archive's source
    public final void openStream() throws SevenZipException {
        // Parameter types for a getInputStream(String) lookup, called with the item's path.
        Class[] clsArr = new Class[1];
        clsArr[0] = String.class;

        if (stream == null)
            try {
                // Any failure is swallowed here and leaves stream null, which the check below
                // turns into a SevenZipException.
                stream = (InputStream) FeatureFlags.invoke(MiCreateArchive.getSource(this.archive), "getInputStream", clsArr, new Object[] { item.path });
            } catch (Throwable e) {

            }
        // Covers both a thrown failure and a null returned by the source.
        if (stream == null) {
            throw new SevenZipException(new StringBuffer().append("Cannot open stream: ").append(item).toString());
        }
    }

    @Override
    public final void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable e) {
            }
            stream = null;
            // Resetting with the stream keeps position consistent with a fresh reopen.
            position = 0;
        }

        // Runs even if no stream was ever opened; the listener gets the archive path and its
        // completed flag.
        if (MiCreateArchive.getListener(this.archive) != null) {
            try {
                FeatureFlags.invoke(MiCreateArchive.getListener(this.archive), "onProgressDone", new Class[] { String.class, Boolean.TYPE }, new Object[] { MiCreateArchive.getArchiveInfo(this.archive).path, MiCreateArchive.getArchiveInfo(this.archive).completed });
            } catch (Throwable e2) {

            }
        }
    }

    @Override
    public final int read(byte[] bArr) throws SevenZipException {
        int i2 = 0;
        // Cancellation is checked before every read, so an interrupted task stops the 7-Zip call
        // in progress.
        if (CancelChecks.isInterrupted(MiCreateArchive.getTask(this.archive))) {
            throw new SevenZipException(" --- isInterrupted ---");
        }
        openStream();
        try {
            i2 = this.stream.read(bArr);
            // Only a positive count advances position; -1 at end of stream leaves it unchanged.
            if (i2 > 0) {
                position += i2;
                MiCreateArchive.onDataRead(this.archive);
            }
            if (!(MiCreateArchive.getListener(this.archive) == null || i2 <= 0)) {
                // Reports this chunk's size against the item's total size, not a running total.
                FeatureFlags.invoke(MiCreateArchive.getListener(this.archive), "onProgress", new Class[] { Long.TYPE, Long.TYPE }, new Object[] { i2, item.size });
            }
            // Maps the -1 end-of-stream result to 0.
            return Math.max(i2, 0);
        } catch (Throwable th) {
            throw new SevenZipException(th);
        }
    }

    @Override
    public final long seek(long offset, int origin) throws SevenZipException {
        if (CancelChecks.isInterrupted(MiCreateArchive.getTask(archive))) {
            throw new SevenZipException(" --- isInterrupted ---");
        }
        openStream();
        long target;
        if (origin == SEEK_CUR) {
            // Example: position 100, SEEK_CUR with offset -40 gives target 60; SEEK_END with item
            // size 500 and offset -10 gives 490.
            target = position + offset;
        } else if (origin == SEEK_END) {
            target = item.size + offset;
        } else {
            target = offset;
        }
        try {
            // An InputStream cannot rewind, so a backward target reopens from offset 0 and then
            // skips forward, e.g. from 100 to 60 it reopens and skips 60.
            if (target < position) {
                try {
                    stream.close();
                } catch (Throwable e) {
                }
                stream = null;
                position = 0;
                openStream();
            }
            // skip may return fewer bytes than asked, so it loops; a zero return stops early and
            // the returned position can be below the target.
            while (position < target) {
                long skip = stream.skip(target - position);
                if (skip <= 0)
                    break;
                position += skip;
            }
            return position;
        } catch (SevenZipException e) {
            // Rethrown as is so the openStream failure is not wrapped a second time.
            throw e;
        } catch (Throwable th) {
            throw new SevenZipException(th);
        }
    }
}
