/*
 * Serves one stored string, text, in several roles chosen by the interface in use and by the type
 * byte. It is an image path to open, a child or tag name, a w:type attribute value, a zip entry
 * name, or an archive password. openStream turns the path into a URI, opens it directly or
 * resolves it against DocxValue.documentUri, and returns null after logging a warning when opening
 * fails. apply and test branch on type, and both constructors leave it fixed for the object's
 * lifetime.
 */
package libs;

import net.sf.sevenzipjbinding.ICryptoGetTextPassword;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public final class ExternalImageSource implements ValueMapper, ICryptoGetTextPassword, ZipEntryMatcher, StreamProvider, ObjectFilter {
    public final byte type;
    public final String text;

    @Override
    public final InputStream openStream() {
        String imagePath;
        DocxValue documentUri;
        imagePath = text;
        documentUri = DocxValue.documentUri;
        // Stays null for a relative path, so the relative-resolution branch below is taken.
        DocxValue imageUri;
        // An absolute URI gets its own value. A relative path is resolved against documentUri, and
        // an unparsable path falls back to documentUri.
        try {
            URI uri = new URI(imagePath);
            if (uri.isAbsolute()) {
                imageUri = new DocxValue(uri);
            } else {
                imageUri = null;
            }
        } catch (URISyntaxException e2) {
            imageUri = documentUri;
        }
        try {
            if (imageUri != null && imageUri.isPresent()) {
                return ((URI)imageUri.get()).toURL().openStream();
            } else if (documentUri.isPresent()) {
                // Standard URI resolution: with a document URI of "file:/docs/a.docx" and a path
                // of "img/p.png", the stream is opened on "file:/docs/img/p.png".
                return URI.create((String)documentUri.get()).resolve(imagePath).toURL().openStream();
            } else {
                throw new IOException("path of document is unknown, but is required for relative URI");
            }
        } catch (IOException e) {
            // The warning names the path that failed. Callers receive null instead of an
            // exception, so they must check the result.
            ErrorLog.warn(CommonUtils.appendIoMessage(e, new StringBuilder(BuilderUtil.concat("could not open external image '", imagePath, "': "))));
            return null;
        }
    }

    @Override
    public final Object apply(Object object) {
        // Type 0 falls out of the switch to the ChunkHeader2 path below; every other type looks up
        // a child element named by text.
        switch (this.type) {
            default: {
                return ((DocxElement) object).findChild(this.text);
            }
            case 0:
        }
        return ChunkHeader2.from(ByteArrays.build(this.text, (String)object));
    }

    @Override
    public final boolean matches(ZipEntryHeader rx) {
        // The match is exact and case-sensitive, and directory entries never match even when their
        // name equals text.
        if (!rx.directory && this.text.equals(rx.getName())) {
            return true;
        }
        return false;
    }

    @Override
    public final String cryptoGetTextPassword() {
        // The stored text is returned as the password when sevenzipjbinding asks for one to open
        // an encrypted archive.
        return this.text;
    }

    @Override
    public final boolean test(Object object) {
        byte by;
        block0: {
            by = this.type;
            object = (DocxElement)object;
            // Only type 4 compares the w:type attribute; every other type compares the element's
            // tag name with text.
            if (by != 4) break block0;
            return ((DocxElement) object).getAttribute("w:type").equals(this.text);
        }
        return ((DocxElement) object).tagName.equals(this.text);
    }

    public ExternalImageSource(byte by, String string) {
        this.type = by;
        this.text = string;
    }

    /**
     * Fixes type at 3, so apply performs a child lookup and test compares tag names.
     */
    public ExternalImageSource(DocxImageChecker arrobject, String string) {
        this.type = 3;
        this.text = string;
    }
}
