/*
 * Holds a tag's fields in fieldMap and derives from them its size, its equality and a text dump.
 * fieldMap must be set before size(), equals() or toString() is called.
 */
package libs;

import java.util.HashMap;
import java.util.Iterator;

public final class Lyrics3v2Tag extends LyricsTagBase {

	public HashMap fieldMap;

	@Override
	public int size() {
		// The size is a fixed 11 plus each field's own size. For example, two fields of sizes 10
		// and 20 give 41.
		int size = 11;
		Iterator it = fieldMap.values().iterator();
		while (it.hasNext()) {
			Lyrics3v2Field body = (Lyrics3v2Field) it.next();
			size += body.size();
		}
		return size;
	}

	public boolean equals(Object obj) {
		if ((obj instanceof Lyrics3v2Tag)) {
			Lyrics3v2Tag want = (Lyrics3v2Tag) obj;
			// Equal only when the field maps are equal and the base class also judges the two
			// objects equal.
			return ((fieldMap.equals(want.fieldMap)) && (super.equals(obj)));
		}
		return false;
	}

	@Override
	public String getId() {
		throw null;
	}

	@Override
	public String toString() {
		Iterator it = fieldMap.values().iterator();
		// The header line repeats size(), and each field then follows on its own line, in map
		// iteration order.
		String out = "Lyrics3v2.00 " + size() + "\n";
		while (it.hasNext()) {
			Lyrics3v2Field body = (Lyrics3v2Field) it.next();
			out += body.toString() + "\n";
		}
		return out;
	}
}
