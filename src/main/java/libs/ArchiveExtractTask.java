package libs;

import com.fenbemex.libs.archive.impl.InArchiveImpl;

import net.sf.sevenzipjbinding.ExtractOperationResult;

/**
 * The worker of an {@link ArchiveEntryStream}: extracts one item of the archive into the
 * stream's pipe, so that reads take the item's bytes as they are decoded.
 */
public final class ArchiveExtractTask implements Runnable {
    public final ArchiveEntryStream stream;
    public final int index;
    public final String password;

    public ArchiveExtractTask(ArchiveEntryStream stream, int index, String password) {
        this.stream = stream;
        this.index = index;
        this.password = password;
    }

    @Override
    public final void run() {
        ArchiveEntryStream target = this.stream;
        target.producerDone = true;
        try {
            ExtractOperationResult result = ((InArchiveImpl) target.archive).extractSlow(index, target.pipe, password);
            if (result != ExtractOperationResult.OK && !target.closed && !target.cancelled) {
                target.lastMessage = "Extraction error: " + result;
            }
        } catch (Throwable e) {
            // A reader that closed or cancelled the stream stops the extraction on purpose.
            if (!target.closed && !target.cancelled) {
                target.lastMessage = String.valueOf(e.getMessage());
            }
        } finally {
            target.consumerDone = true;
            synchronized (target.lock) {
                target.lock.notifyAll();
            }
        }
    }
}
