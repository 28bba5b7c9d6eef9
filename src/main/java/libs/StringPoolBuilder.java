/*
 * Builds and serializes a string pool. addName and putEntry collect entries under each string
 * value in entriesByName, which the constructor leaves unset. build encodes every entry as UTF-16
 * chars (encoding 1) or UTF-8 bytes, sorts them, and computes each string's offset plus the header
 * counts and sizes. write then emits the offsets followed by the encoded strings in the same
 * order. indexOf reads the sorted list, so it needs build to have run.
 */
package libs;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.lang.String;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class StringPoolBuilder extends BaseIndex
{

	/**
	 * Byte offset of each string within the string data, in sorted entry order.
	 */
	public int[] offsets;

    /**
     * Written right after offsets; build always leaves it empty.
     */
    public int[] extraOffsets;
	public ArrayList entries;

    public int encoding;
    /**
     * Maps each string value to a LinkedList of entries, one per package, so a value can appear
     * more than once in the pool.
     */
    public HashMap entriesByName;
    public StringPoolBuilder(BaseIndex parent, ChunkType type)
	{
		super(parent, type);
	}

	@Override
	public final void build()
	{
		// Rebuilt from scratch on each call, so earlier indexes do not carry over.
		this.entries = new ArrayList();
		final LinkedList blocks = new LinkedList();

        if (this.encoding == 1) {
            Iterator it = this.entriesByName.values().iterator();
            while (it.hasNext()) {
                Iterator it2 = ((LinkedList) it.next()).iterator();
                while (it2.hasNext()) {
                    StringPoolEntry rawEntry = (StringPoolEntry) it2.next();
                    IndexRecord entry = new IndexRecord();
                    entry.chars = rawEntry.value.toCharArray();
                    entry.source = rawEntry;
                    this.entries.add(entry);
                }
            }
        } else {
            Iterator it3 = this.entriesByName.values().iterator();
            while (it3.hasNext()) {
                Iterator it4 = ((LinkedList) it3.next()).iterator();
                while (it4.hasNext()) {
                    StringPoolEntry rawEntry = (StringPoolEntry) it4.next();
                    IndexRecord entry = new IndexRecord();
                    entry.bytes = StringUtils.toBytesSafely(rawEntry.value, Charset.forName("UTF-8"));
                    entry.source = rawEntry;
                    this.entries.add(entry);
                }
            }
        }
        
        // Sorting happens before offsets are computed, so offsets, indexOf positions and write
        // order all agree.
        Collections.sort(this.entries, new SortComparator((byte) 16));
        // Each string's offset is the sum of the encoded sizes before it
        int offset = 0;
        Iterator it5 = this.entries.iterator();
        while (it5.hasNext()) {
            IndexRecord entry2 = (IndexRecord) it5.next();
            blocks.add(Integer.valueOf(offset));
            int size;
            if (entry2.chars != null) {
                // UTF-16 layout is a 2-byte length, 2 bytes per char and a 2-byte terminator, e.g.
                // "abc" takes 3*2+4 = 10 bytes plus padding.
                size = entry2.chars.length * 2 + 4 + entry2.padding();
            } else {
                // UTF-8 layout is a char-count byte, a byte-length byte, the bytes and a
                // terminator, e.g. 5 encoded bytes take 8 plus padding.
                size = entry2.bytes.length + 3 + entry2.padding();
            }
            offset += size;
        }
        RectRecord chunk = (RectRecord) this.header;
        this.offsets = new int[blocks.size()];
        int i = 0;
        chunk.stringCount = this.entries.size();
        // Header plus 4 bytes per offset plus the string data, e.g. header 28, 2 strings and 20
        // data bytes give 28+8+20 = 56.
        chunk.chunkSize = chunk.stringCount * 4 + (offset + chunk.headerSize);
        // Strings begin right after the offset table.
        chunk.stringsStart = (blocks.size() * 4) + chunk.headerSize;
        // Any encoding other than 1 stores UTF-8 bytes, so it sets the UTF-8 flag.
        if (this.encoding != 1) {
            // UTF-8 flag
            chunk.flags |= 256;
        }
        
        // Copies the boxed offsets into the int array in entry order.
        Iterator it6 = blocks.iterator();
        while (it6.hasNext()) {
            this.offsets[i] = ((Integer) it6.next());
            i++;
        }
        this.extraOffsets = new int[0];
	}


	@Override
	public final int indexOf(String string, String typeName)
	{
		// An empty name returns -1; an empty package matches an entry of any package, and the
		// first match in sorted order wins.
		if (TextUtils.isEmpty(typeName))
			return -1;

		int count = this.entries.size();
		for (int i = 0; i < count; i++)
		{
			IndexRecord entry = (IndexRecord) this.entries.get(i);
			StringPoolEntry wrap = entry.source;
			if (typeName.equals(wrap.value) && (TextUtils.isEmpty(string) ||  string.equals(wrap.packageName)))
				return i;
		}

        // Reached only when nothing matched; the return below runs only if this call returns.
        ErrorUtils.throwRuntime(BuilderUtil.concat("String: '", typeName, "' not found"));
		return 0;
	}


	@Override
	public final void write(PdfiumEngine writer) throws IOException
	{
		// Offsets, then extra offsets, then strings, which matches the stringsStart and chunkSize
		// set in build.
		for (int o : offsets)
			writer.writeInt(o);
		for (int extraOffset : this.extraOffsets) {
            writer.writeInt(extraOffset);
        }


		Iterator it3 = this.entries.iterator();
        while (it3.hasNext()) {
            IndexRecord entry = (IndexRecord) it3.next();
            if (entry.chars != null) {
                // Inside this branch chars is non-null, so the length written is always the char
                // count.
                writer.writeShort((short) (entry.chars != null ? entry.chars.length : entry.source.value.length()));
                for (char ch : entry.chars) {
                    writer.writeShort((short) ch);
                }
                writer.writeShort((short) 0);
                // The extra zero short adds the 2 padding bytes counted in build.
                if (entry.padding() == 2) {
                    writer.writeShort((short) 0);
                }
            } else {
                // The first byte is the value's char count and the second its UTF-8 byte count;
                // these differ for non-ASCII text.
                writer.writeByte((byte) (entry.chars != null ? entry.chars.length : entry.source.value.length()));
                writer.writeByte((byte) entry.bytes.length);
                for (byte b2 : entry.bytes) {
                    writer.writeByte(b2);
                }
                writer.writeByte((byte) 0);
                for (int i2 = 0; i2 < entry.padding(); i2++) {
                    writer.writeByte((byte) 0);
                }
            }
        }
	}


    /**
     * Adds a package-less entry only when the name has none, so repeated calls add nothing.
     */
    public final void addName(String str) {
        LinkedList list = (LinkedList) this.entriesByName.get(str);
        if (list == null) {
            list = new LinkedList();
            this.entriesByName.put(str, list);
        }
        if (list.isEmpty()) {
            getContext();
            StringPoolEntry entry = new StringPoolEntry();
            entry.index = -1;
            entry.value = str;
            entry.packageName = null;
            list.add(entry);
        }
    }


    /**
     * Claims the first entry with no package or the same package, e.g. after addName("x"),
     * putEntry("p","x") fills that entry, while putEntry("q","x") then appends a second one.
     */
    public final void putEntry(final String packageName, final String key) {

        LinkedList list = (LinkedList) this.entriesByName.get(key);
        if (list == null) {
            list = new LinkedList();
            this.entriesByName.put(key, list);
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            StringPoolEntry entry = (StringPoolEntry) it.next();
            if (entry.packageName == null || entry.packageName.equals(packageName)) {
                Context context = getContext();
                entry.packageName = packageName;
                entry.bind(context);
                return;
            }
        }
        Context context = getContext();
        StringPoolEntry entry = new StringPoolEntry();
        entry.index = -1;
        entry.value = key;
        entry.packageName = packageName;
        entry.bind(context);
        list.add(entry);
    }

}
