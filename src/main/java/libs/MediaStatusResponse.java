package libs;

/**
 * The state of each media session of a receiver app.
 */
public final class MediaStatusResponse extends MessageState {
    public final MediaStatus[] statuses;

    public MediaStatusResponse(MediaStatus[] statuses) {
        this.statuses = statuses;
    }
}
