package libs;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The content types of a package's parts: by file extension, and by part name for parts that
 * override their extension's type.
 */
public class DocxContentTypes {
    /** Image file extension (lower case) to the subtype written after "image/". */
    public static final Map imageExtensions;

    static {
        HashMap map = new HashMap();
        map.put("png", "png");
        map.put("gif", "gif");
        map.put("jpeg", "jpeg");
        map.put("jpg", "jpeg");
        map.put("tif", "tiff");
        map.put("tiff", "tiff");
        map.put("bmp", "bmp");
        imageExtensions = Collections.unmodifiableMap(map);
    }

    public final Map extensionTypes;
    public final Map partTypes;

    public DocxContentTypes(Map extensionTypes, Map partTypes) {
        this.extensionTypes = extensionTypes;
        this.partTypes = partTypes;
    }
}
