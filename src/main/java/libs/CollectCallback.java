package libs;

import java.util.ArrayList;

/**
 * Hands each visited child to {@link ArchiveWalker#collectEntries}, so a directory's whole
 * subtree lands in list, parents before their children. Visiting never stops early.
 */
public final class CollectCallback extends ItemType {

    public final ArchiveOptions handler;
    public final ArrayList list;
    public final byte kind;

    public CollectCallback(ArchiveOptions handler, ArrayList list, byte kind) {
        this.handler = handler;
        this.list = list;
        this.kind = kind;
    }

    @Override
    public boolean isGvType(FileInfo info) {
        ArchiveWalker.collectEntries(handler, info, list);
        return false;
    }
}
