package libs;

import java.util.Collections;
import java.util.Map;

/** The content types read from a package's [Content_Types].xml. */
public final class ContentTypeMap extends DocxContentTypes {
    /** The types of a package with no [Content_Types].xml: none, so images go by their extension. */
    public static final ContentTypeMap defaults = new ContentTypeMap(Collections.emptyMap(), Collections.emptyMap());

    public ContentTypeMap(Map extensionTypes, Map partTypes) {
        super(extensionTypes, partTypes);
    }
}
