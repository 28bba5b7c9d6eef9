package libs;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background helper the application sets up at start: the file list sets {@link #paused}
 * while a fling scrolls it (when the preference asks for it), together with the thumbnail
 * workers, and clears it again in every other scroll state.
 */
public final class PhiHelper {
    /** Set while the list flings: the helper's work waits until it is cleared. */
    public final AtomicBoolean paused = new AtomicBoolean();
}
