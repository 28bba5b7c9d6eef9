/*
 * Mutable record of a short type tag, two raw maps and two ActionBridge references, with no
 * behavior.
 */
package libs;

import java.util.HashMap;

public final class CacheEntryRecord {
    public short type;
    public HashMap firstMap;
    public HashMap secondMap;
    public ActionBridge firstBridge;
    public ActionBridge secondBridge;
}
