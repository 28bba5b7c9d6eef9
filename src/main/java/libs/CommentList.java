package libs;

import java.util.List;

/** The comments read from a document's comments part, with the warnings reading them gave. */
public final class CommentList {
    public final List comments;
    public final Iterable warnings;

    public CommentList(List comments, Iterable warnings) {
        this.comments = comments;
        this.warnings = warnings;
    }
}
