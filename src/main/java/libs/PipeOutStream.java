/*
 * Receives decoded bytes from a 7-Zip-JBinding extraction and hands them to an ArchiveEntryStream
 * consumer. Bytes before the context's start index are counted and dropped. Every remaining chunk
 * is copied into the context's queue. The writer then blocks on the context lock while more has
 * been decoded than the start offset plus what the consumer has read, and relies on the consumer
 * to notify it. Cancelling, closing or interrupting the context makes the next write throw, which
 * stops the extraction.
 */
package libs;

import net.sf.sevenzipjbinding.ISequentialOutStream;
import net.sf.sevenzipjbinding.SevenZipException;

public final class PipeOutStream implements ISequentialOutStream {
    /**
     * Set once the consumer has read the full entry size; a further write after that throws.
     */
    public boolean finished;
    public final ArchiveEntryStream context;
    /**
     * Counts bytes seen while skipping up to the start index, then becomes -1 to mark that
     * skipping is done.
     */
    public long written;

    public PipeOutStream(ArchiveEntryStream ctx) {
        this.context = ctx;
    }

    @Override
    public final int write(byte[] data) throws SevenZipException {
        if (data == null) throw new SevenZipException("null!!");
        if (data.length <= 0) throw new SevenZipException("LEN 0!!");
        if (this.context.worker.isInterrupted()) throw new SevenZipException("125");
        if (this.context.cancelled || this.context.closed) throw new SevenZipException("125");
        // Counted before skipping, so the total includes bytes that are dropped below.
        this.context.decodedBytes.addAndGet(data.length);
        int skip = 0;
        long index = context.index;
        // Worked example: with index 100, a first 64-byte chunk leaves written at 64 and is
        // dropped whole. The second makes written 128, so skip becomes 64 - 28 = 36, and the 28
        // bytes from offset 36 onward, that is stream position 100 on, are queued.
        if (index > 0 && written > -1) {
            written += data.length;
            if (written > index) {
                skip = (int) (written - index);
                skip = data.length - skip;
                written = -1;
            } else {
                return data.length;
            }
        }
        byte[] copy = new byte[data.length - skip];
        java.lang.System.arraycopy(data, skip, copy, 0, Math.min(copy.length, data.length));
        context.chunks.offer(copy);
        if (context.cancelled || context.closed) throw new SevenZipException("125");
        // The producer pauses while decoded bytes run ahead of the start offset plus consumed
        // bytes; the state is checked again under the lock so a close is not missed before
        // waiting.
        if (context.index + context.bytesRead.get() < context.decodedBytes.get()) {
            synchronized (context.lock) {
                if (context.cancelled || context.closed) throw new SevenZipException("125");
                try {
                    context.lock.wait();
                } catch (Throwable unused) {
                    throw new SevenZipException("125");
                }
            }
        }
        // With an unknown size of 0 or less this check never applies.
        if (context.size > 0 && context.bytesRead.get() >= context.size) {
            if (finished) throw new SevenZipException("finished");
            finished = true;
        }
        return data.length;
    }
}
