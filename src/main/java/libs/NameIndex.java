/*
 * Holds a name together with maps from keys to byte values and from packed byte values back to
 * keys. Only indexEntry fills these maps, and toString returns name.
 */
package libs;

import java.util.ArrayList;
import java.util.HashMap;

public final class NameIndex {
    public final ArrayList order = new ArrayList();
    public String name = null;
    public String path = null;
    public String label = null;
    public int size;
    public int depth = 4;
    public final HashMap keyToName = new HashMap();
    public final HashMap nameToBytes = new HashMap();
    public final HashMap extra = new HashMap();
    public final ArrayList entries = new ArrayList();

    /**
     * Stores a copy of value under key, then packs the bytes as unsigned big-endian into an int
     * that maps back to key. Example: {0x01, 0xFF} gives (1 << 8) | 255 = 511. Only the last four
     * bytes survive the shifts, and a repeated composite replaces the earlier key.
     */
    public final void indexEntry(String key, byte[] value) {
        byte[] copy = value.clone();
        this.nameToBytes.put(key, copy);
        int composite = 0;
        int length = value.length;
        for (int i = 0; i < length; i++) {
            composite = (composite << 8) | ((value[i] + 256) % 256);
        }
        this.keyToName.put(composite, key);
        " ".equals(key);
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
