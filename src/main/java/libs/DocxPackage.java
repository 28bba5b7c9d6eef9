package libs;

import java.util.List;

/** The elements of one name that a document part holds, such as the content types' entries. */
public final class DocxPackage extends ElementList {
    public DocxPackage(List items) {
        super(items);
    }
}
