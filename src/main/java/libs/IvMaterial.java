package libs;

import java.util.Locale;

/**
 * One type chunk of a resource table: the resource type it holds ("string", "drawable", ...),
 * the configuration it is for (locale, screen density, platform version) and its entries, one
 * per resource id of the type, null where the configuration gives that resource no value.
 */
public final class IvMaterial {
    /** The resource type name. */
    public String type;
    /** The locale of the configuration; the root locale for the default one. */
    public Locale locale = Locale.ROOT;
    /** The screen density in dpi, 0 for any. */
    public int density;
    /** The lowest platform version, 0 for any. */
    public char version;
    /** The entries by index within the type. */
    public ResourceEntry2[] entries = new ResourceEntry2[0];

    /**
     * The type chunk a resource table parser read, with its entries decoded: each entry at its
     * offset (0xffffffff for none) in the little-endian entry data is a size, flags and key
     * index (size is the header's length), then either a value or (flag 1, a complex entry) a
     * parent, a count and that many 12-byte name and value pairs (a {@link ResourceMapEntry},
     * each pair a {@link LongBitSet} of the name's id and the value). Values are read by
     * {@link BufferReader#readValue}.
     */
    public static IvMaterial from(ResourceType chunk) {
        IvMaterial material = new IvMaterial();
        material.type = chunk.name;
        if (chunk.locale != null) {
            material.locale = chunk.locale;
        }
        material.density = chunk.density;
        material.version = (char) chunk.variant;
        String[] keys = chunk.keyStrings != null ? (String[]) chunk.keyStrings.strings : new String[0];
        java.nio.ByteBuffer data = chunk.entries;
        ResourceEntry2[] entries = new ResourceEntry2[chunk.offsets.length];
        for (int i = 0; i < entries.length; i++) {
            long offset = chunk.offsets[i];
            if (offset == 0xffffffffL || offset >= data.limit()) {
                continue;
            }
            data.position((int) offset);
            char size = data.getChar();
            char flags = data.getChar();
            long keyIndex = data.getInt() & 0xffffffffL;
            ResourceEntry2 entry;
            if ((flags & 1) != 0) {
                ResourceMapEntry map = new ResourceMapEntry();
                map.parent = data.getInt() & 0xffffffffL;
                map.count = data.getInt() & 0xffffffffL;
                map.resourceTableMaps = new LongBitSet[(int) map.count];
                for (int j = 0; j < map.count; j++) {
                    // Each pair takes 12 bytes after the entry's header, whatever its value reads.
                    data.position((int) offset + size + j * 12);
                    LongBitSet item = new LongBitSet(data.getInt() & 0xffffffffL, null);
                    item.next = BufferReader.readValue(data, chunk.globalStrings);
                    map.resourceTableMaps[j] = item;
                }
                entry = map;
            } else {
                entry = new ResourceEntry2();
                data.position((int) offset + size);
                entry.value = BufferReader.readValue(data, chunk.globalStrings);
            }
            entry.size = size;
            entry.flags = flags;
            entry.key = keyIndex < keys.length ? keys[(int) keyIndex] : null;
            entries[i] = entry;
        }
        material.entries = entries;
        return material;
    }

    /** The entry at index, or null when there is none. */
    public ResourceEntry2 getEntry(int index) {
        return index >= 0 && index < entries.length ? entries[index] : null;
    }
}
