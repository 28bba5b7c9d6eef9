package libs;

import java.util.ArrayList;

/**
 * The run state of an animator set while it plays (its graph is {@link AnimatorGraph}): the
 * animations started so far, and whether the set was ended.
 */
public final class Cache {
    /** The animations started and playing: those a start delay held back, added as it ends. */
    public final ArrayList nodes = new ArrayList();
    /** Same list as {@link #nodes}: an animation whose last dependency ended is added as it starts. */
    public final ArrayList ready = nodes;
    /** Whether the set was ended; no dependency starts an animation after that. */
    public boolean finished;
}
