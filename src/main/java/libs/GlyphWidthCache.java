package libs;

import android.util.LruCache;

/**
 * The measured glyph widths of recently drawn lines, keyed by the line's text; the least
 * recently used entries go once it holds maxSize lines.
 */
public final class GlyphWidthCache extends LruCache<Object, Object> {

    public GlyphWidthCache(int maxSize) {
        super(maxSize);
    }
}
