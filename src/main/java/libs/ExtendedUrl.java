/*
 * Holds a Page, a Url, an optional second Url and an optional TokenPair extension, read from a
 * Layout and written back out through getStyle. When decoding, a third element counts as the
 * second Url only if it is a Url; otherwise it becomes the extension. Encoding leaves out absent
 * parts and any extension equal to DefaultType, so such an extension reads back as null.
 */
package libs;

import java.util.Enumeration;

public final class ExtendedUrl extends Token {
    public static final TokenPair DefaultType;
    public final Page page;
    public final Url otherUrl;
    public final Url url;
    public final TokenPair extension;

    static {
        // The extension value that getStyle leaves out of its output.
        DefaultType = new TokenPair(PbeAlgorithmSet.defaultPrf, NullToken.INSTANCE);
    }

    public ExtendedUrl(int value, byte[] bytes) {
        // Builds the two-part form, with no second Url and no extension.
        this.page = new BinaryItem(ExifWebpUtils.cloneBytes(bytes));
        this.url = new Url(value);
        this.otherUrl = null;
        this.extension = null;
    }

    public ExtendedUrl(Layout layout) {
        // Elements are read in order. With fewer than two elements nextElement throws, and the
        // casts throw if the first two are not a Page and a Url.
        Enumeration elements = layout.elements();
        this.page = (Page) elements.nextElement();
        this.url = (Url) elements.nextElement();
        if (elements.hasMoreElements()) {
            java.lang.Object nextElement = elements.nextElement();
            if (nextElement instanceof Url) {
                this.otherUrl = Url.from(nextElement);
                if (elements.hasMoreElements()) {
                    nextElement = elements.nextElement();
                } else {
                    nextElement = null;
                }
            } else {
                this.otherUrl = null;
            }
            if (nextElement != null) {
                this.extension = TokenPair.from(nextElement);
                return;
            } else {
                this.extension = null;
                return;
            }
        }
        this.otherUrl = null;
        this.extension = null;
    }

    /**
     * Returns an existing instance as is, returns null for null, and parses any other object
     * through Layout.from.
     */
    public static ExtendedUrl fromObject(java.lang.Object obj) {
        if (obj instanceof ExtendedUrl) {
            return (ExtendedUrl) obj;
        }
        if (obj != null) {
            return new ExtendedUrl(Layout.from(obj));
        }
        return null;
    }

    // Optional entries are written only when present; the extension only when it differs from the default
    @Override
    public final Style getStyle() {
        TaggedHolder vector = new TaggedHolder((byte) 1);
        vector.add(this.page);
        vector.add(this.url);
        Url other = this.otherUrl;
        if (other != null) {
            vector.add(other);
        }
        Token token = this.extension;
        if (token != null && !token.equals(DefaultType)) {
            vector.add(token);
        }
        return new DerLayout(vector);
    }
}
