package libs;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Walks either a directory listing (kind 0) or a dispatch list (kind 1), and the fields change
 * role with kind. For kind 0, current holds the codec, pending the batch iterator and lastData the
 * last response bytes. For kind 1, nextItem holds the list, current the next node, pending its
 * value and lastData the node last returned.
 */
public final class CursorIterator implements Iterator {

    // 0: directory listing, 1: dispatch list
    public final byte kind;
    public final Iterable source;

    public java.lang.Object current;
    public java.lang.Object pending;
    public java.lang.Object nextItem;
    public java.lang.Object lastData;

    public CursorIterator(SmbDirectory dir) {
        kind = 0;
        source = dir;
        current = FileInfoCodecs.lookup(FileInfo.class);
        // The first query restarts the scan. Batches are then pulled until one yields an entry or
        // the listing ends, so an empty listing leaves nextItem null.
        refill(true);
        NamedTimedEntry item;
        while (true) {
            IndexEntryIterator entryIterator = (IndexEntryIterator) pending;
            if (entryIterator == null) {
                item = null;
                break;
            }
            if (entryIterator.hasNext()) {
                item = (NamedTimedEntry) ((IndexEntryIterator) pending).next();
                break;
            }
            refill(false);
        }
        nextItem = item;
    }

    public CursorIterator(DispatchList list) {
        kind = 1;
        source = list;
        nextItem = list;
        ReentrantLock lock = list.lock;
        lock.lock();
        try {
            Dispatcher node = list.head;
            current = node;
            if (node != null) {
                pending = node.primary;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replaces pending with an iterator over one fresh batch, or sets it to null when the listing
     * has ended.
     */
    public void refill(boolean restart) {
        InfoCodec codec = (InfoCodec) current;
        SmbDirectory context = (SmbDirectory) source;
        SmbTreeConnection tree = context.session;
        EnumSet flags = restart ? EnumSet.of(QueryFlag.SMB2_RESTART_SCANS) : EnumSet.noneOf(QueryFlag.class);
        int infoLevel = codec.infoLevel();
        ClientHandle client = context.fileId;
        QueryDirectoryResponse response = (QueryDirectoryResponse) tree.sendAndAwait(
                new QueryDirectoryRequest(tree.share, tree.treeId, tree.sessionId, client, infoLevel, flags, tree.maxTransactSize),
                "Query directory", client, SmbTreeConnection.SEEK_START, tree.transactTimeout);
        long status = ((MessageFields) response.request).status;
        byte[] data = response.data;
        // STATUS_NO_MORE_FILES or STATUS_NO_SUCH_FILE ends the listing
        if (status == 2147483654L || status == 3221225487L) {
            pending = null;
            lastData = null;
            return;
        }
        byte[] previous = (byte[]) lastData;
        // A batch byte-identical to the previous one ends the listing, so a server repeating its
        // last answer cannot loop forever.
        if (previous == null || !Arrays.equals(previous, data)) {
            lastData = data;
            HashMap secondary = FileInfoCodecs.secondaryCodecs;
            pending = new IndexEntryIterator(data, codec);
        } else {
            pending = null;
            lastData = null;
        }
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0:
                return (NamedTimedEntry) nextItem != null;
            default:
                return (Dispatcher) current != null;
        }
    }

    @Override
    public final java.lang.Object next() {
        java.lang.Object result = null;
        switch (kind) {
            case 0:
                // The following entry is fetched before the current one is returned, so hasNext
                // only has to test nextItem.
                if (hasNext()) {
                    NamedTimedEntry item = (NamedTimedEntry) nextItem;
                    while (true) {
                        IndexEntryIterator entryIterator = (IndexEntryIterator) pending;
                        if (entryIterator == null) {
                            break;
                        }
                        if (entryIterator.hasNext()) {
                            result = (NamedTimedEntry) ((IndexEntryIterator) pending).next();
                            break;
                        }
                        refill(false);
                    }
                    nextItem = result;
                    return item;
                }
                ErrorLog.noSuchElement();
                return result;
            default: {
                Dispatcher node = (Dispatcher) current;
                if (node != null) {
                    lastData = node;
                    // Returns the value captured on the previous step, then moves current to the
                    // next node with a non-null primary.
                    java.lang.Object savedPending = pending;
                    ReentrantLock lock = ((DispatchList) nextItem).lock;
                    lock.lock();
                    try {
                        Dispatcher candidate = (Dispatcher) node.tertiary;
                        while (candidate != null) {
                            result = candidate.primary;
                            if (result != null) {
                                break;
                            }
                            Dispatcher following = (Dispatcher) candidate.tertiary;
                            // A node whose tertiary points to itself sends the walk back to the
                            // list head.
                            if (candidate == following) {
                                candidate = ((DispatchList) source).head;
                                continue;
                            }
                            candidate = following;
                        }
                        current = candidate;
                        pending = result;
                    } finally {
                        lock.unlock();
                    }
                    result = savedPending;
                } else {
                    ErrorLog.noSuchElement();
                }
                return result;
            }
        }
    }

    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                // Directory listings are read-only.
                throw new UnsupportedOperationException();
            default: {
                DispatchList list = (DispatchList) nextItem;
                Dispatcher node = (Dispatcher) lastData;
                // remove is allowed once per next, because lastData is cleared here. The node is
                // unlinked only if its primary is still set.
                if (node != null) {
                    lastData = null;
                    ReentrantLock lock = list.lock;
                    lock.lock();
                    try {
                        if (node.primary != null) {
                            list.removeNode(node);
                        }
                    } finally {
                        lock.unlock();
                    }
                } else {
                    Errors.illegalState();
                }
            }
        }
    }
}
