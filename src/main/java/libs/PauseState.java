package libs;

/**
 * The image loader's pause switch, under the name the image viewer uses: while paused its
 * workers wait on lock, and resuming wakes them.
 */
public final class PauseState extends ThumbLoader {
}
