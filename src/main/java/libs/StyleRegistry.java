package libs;

import java.util.Map;

/**
 * The notes of a document: by note kind, each kind's notes by id. The reader builds it from the
 * notes' list as an {@link ElementBuilder}.
 */
public class StyleRegistry {
    /** Note kind to (note id to note). */
    public final Map byId;

    public StyleRegistry(Map byId) {
        this.byId = byId;
    }
}
