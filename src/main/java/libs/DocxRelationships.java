package libs;

import java.util.Map;

/** The relationships of a document part: relationship id to the target it names. */
public final class DocxRelationships {
    /** Relationship id to target path or URL. */
    public final Map targets;

    public DocxRelationships(Map targets) {
        this.targets = targets;
    }

    /** The target of the relationship with the id; fails when the part has no such relationship. */
    public String resolve(String relationshipId) {
        Object target = this.targets.get(relationshipId);
        if (target == null) {
            throw new IllegalArgumentException("Could not find relationship '" + relationshipId + "'");
        }
        return (String) target;
    }
}
