package libs;

import com.fenbemex.libs.archive.ISequentialOutStream;
import com.fenbemex.libs.archive.SevenZipException;

public final class PipeOutStream implements ISequentialOutStream {
    public boolean finished;
    public final ArchiveEntryStream context;
    public long written;

    public PipeOutStream(ArchiveEntryStream ctx) {
        this.context = ctx;
    }

    @Override
    public final int write(byte[] data) throws SevenZipException {
        if (data == null) throw new SevenZipException("null!!");
        if (data.length <= 0) throw new SevenZipException("LEN 0!!");
        if (this.context.worker.isInterrupted()) throw new SevenZipException("125");
        if (this.context.aborted || this.context.closed) throw new SevenZipException("125");
        this.context.decodedBytes.addAndGet(data.length);
        int skip = 0;
        long index = context.index;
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
        context.queue.offer(copy);
        if (context.aborted || context.closed) throw new SevenZipException("125");
        if (context.index + context.bytesRead.get() < context.decodedBytes.get()) {
            synchronized (context.lock) {
                if (context.aborted || context.closed) throw new SevenZipException("125");
                try {
                    context.lock.wait();
                } catch (Throwable unused) {
                    throw new SevenZipException("125");
                }
            }
        }
        if (context.maxBytes > 0 && context.bytesRead.get() >= context.maxBytes) {
            if (finished) throw new SevenZipException("finished");
            finished = true;
        }
        return data.length;
    }
}
