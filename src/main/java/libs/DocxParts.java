package libs;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Reads the parts of a .docx package: a part's XML as a DocxElement tree, and the relationships
 * a part declares in its .rels file.
 */
public final class DocxParts {
    private DocxParts() {
    }

    /** Path of a part's relationships: "word/document.xml" gives "word/_rels/document.xml.rels". */
    public static String relsPathFor(String part) {
        return FileFormatUtils.relsPathFor(part);
    }

    /**
     * The XML of the part called name, parsed; empty when the package has no such part. Other
     * read failures are thrown as IoRuntimeException.
     */
    public static DocxValue find(DocxSettings archive, String name) {
        InputStream in;
        try {
            in = archive.open(name);
        } catch (FileNotFoundException e) {
            return DocxValue.EMPTY;
        } catch (IOException e) {
            throw new IoRuntimeException(e);
        }
        if (in == null) {
            return DocxValue.EMPTY;
        }
        try {
            return DocxValue.ofNullable(new DocumentPartProcessor((byte) 8).apply(in));
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The relationships declared in the .rels part at path, relationship id to target; none when
     * the part is missing.
     */
    public static DocxRelationships readRelationships(DocxSettings archive, String path) {
        HashMap targets = new HashMap();
        DocxValue part = find(archive, path);
        if (part.isPresent()) {
            for (Object child : (List) ((DocxElement) part.get()).children) {
                if (child instanceof DocxElement) {
                    DocxElement element = (DocxElement) child;
                    if (element.tagName.endsWith("Relationship")) {
                        Object id = element.attributes.get("Id");
                        Object target = element.attributes.get("Target");
                        if (id != null && target != null) {
                            targets.put(id, target);
                        }
                    }
                }
            }
        }
        return new DocxRelationships(targets);
    }
}
