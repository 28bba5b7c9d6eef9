/*
 * Keeps groups of name-to-handler maps for SFTP extension requests and looks up the handler for a
 * requested extension name. The constructor fills one group with two hash extensions and a rename
 * handler. findExtension searches the groups in list order and returns the first match.
 */
package libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class ExtensionRegistry extends BaseConfig2 {
    public SessionRouter handler;
    public final ArrayList groups = new ArrayList();
    public final int chunkSize = 65536;
    public final int maxReadSize = 1024000;
    public final int maxPacketSize = 131072;

    /**
     * The two hash entries differ only by the mode byte, 0 or 1, and each is built with the same
     * name it is stored under.
     */
    public ExtensionRegistry() {
        EntryHolder holder = new EntryHolder();
        HashMap map = new HashMap();
        holder.entries = map;
        map.put("md5-hash", new HashExtension((byte) 0, "md5-hash"));
        map.put("md5-hash-handle", new HashExtension((byte) 1, "md5-hash-handle"));
        map.put("posix-rename@openssh.com", new ProtocolRequestHandler());
        this.groups.add(holder);
    }

    public final SftpRequestHandler findExtension(String name) {
        Iterator groupsIterator = this.groups.iterator();
        while (groupsIterator.hasNext()) {
            EntryHolder group = (EntryHolder) groupsIterator.next();
            // Groups are checked in list order, so if a name appears in several groups, the
            // handler from the earliest group wins.
            if (Collections.unmodifiableSet(group.entries.keySet()).contains(name)) {
                return (SftpRequestHandler) group.entries.get(name);
            }
        }
        // Unknown names give null, so callers must check the result before dispatching.
        return null;
    }
}
