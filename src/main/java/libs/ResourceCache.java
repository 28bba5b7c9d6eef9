package libs;

import java.io.BufferedInputStream;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ResourceCache{public static final ConcurrentHashMap cache =new ConcurrentHashMap();

	public static NameIndex load(java.lang.String path) {
		try {
			NameIndex l = (NameIndex) cache.get(path);
			if (l == null) {
				DecoderState ld = new DecoderState((byte) 0);
				BufferedInputStream is = null;
				try {
					is = DecoderState.open(path);
					// Parsing runs with strict set to false.
					ld.strict = false;
					l = ld.parse(is);
				} finally {
					if (is != null)is.close();
				}
				// Stored under the path, so a later lookup by the same path hits.
				cache.put(path, l);
			}
			return l;
		} catch (Throwable t) {
			// Checked exceptions pass through unwrapped.
			throw rethrow(t);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
