package libs;

import java.util.function.Function;

/**
 * Finds where an optional part of a document lies (kind 0: given its name, such as "comments"):
 * the target of the main part's relationship of that type, resolved against the main part's
 * folder, or "word/" plus the name plus ".xml" when the package holds none.
 */
public final class PartLocator implements Function, ValueMapper {
    public final DocxArchive archive;
    public final Relationships relationships;
    public final String mainPart;
    public final byte kind;

    public PartLocator(DocxArchive archive, Relationships relationships, String mainPart, byte kind) {
        this.archive = archive;
        this.relationships = relationships;
        this.mainPart = mainPart;
        this.kind = kind;
    }

    @Override
    public Object apply(Object name) {
        return FileFormatUtils.resolveRelationshipTarget(this.archive, this.relationships,
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/" + name,
                CommonUtils.splitPath(this.mainPart).dir, "word/" + name + ".xml");
    }
}
