package libs;

import java.util.Map;

/** The notes of a document: by note kind, each kind's notes by id. */
public final class StyleRegistry {
    /** Note kind to (note id to note). */
    public final Map byId;

    public StyleRegistry(Map byId) {
        this.byId = byId;
    }
}
