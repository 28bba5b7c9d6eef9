package libs;

import java.util.HashMap;
import java.util.Map;

/** The XML namespaces of a docx package and the prefixes the converter names their elements with. */
public final class DocxDefaults {
    /** Namespace URI to the prefix written before local names, such as "w" for WordprocessingML. */
    public static final Map base;

    static {
        HashMap prefixes = new HashMap();
        prefixes.put("http://schemas.openxmlformats.org/wordprocessingml/2006/main", "w");
        prefixes.put("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing", "wp");
        prefixes.put("http://schemas.openxmlformats.org/drawingml/2006/main", "a");
        prefixes.put("http://schemas.openxmlformats.org/drawingml/2006/picture", "pic");
        prefixes.put("http://schemas.openxmlformats.org/package/2006/content-types", "content-types");
        prefixes.put("http://schemas.openxmlformats.org/package/2006/relationships", "relationships");
        prefixes.put("http://schemas.openxmlformats.org/officeDocument/2006/relationships", "r");
        prefixes.put("http://schemas.openxmlformats.org/markup-compatibility/2006", "mc");
        prefixes.put("urn:schemas-microsoft-com:vml", "v");
        prefixes.put("urn:schemas-microsoft-com:office:office", "o");
        base = prefixes;
    }

    private DocxDefaults() {
    }
}
