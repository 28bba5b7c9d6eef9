package libs;

/**
 * Links the handler of an MP4 or QuickTime file's boxes to the handlers of its tracks' media: a
 * track's handler box ("hdlr") names the media type, and the boxes after it in the track's
 * media box go to the handler this link gives for that type.
 */
public class HandlerLink {
    public final byte kind;
    public final boolean flag;
    /** The handler of the file's boxes, which the boxes of other media stay with. */
    public ContainerHandler handler;

    public HandlerLink(byte kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    /**
     * The handler for a track of the media type: a new sound ("soun") or video ("vide") track
     * handler, with a directory of its own; the file's handler for any other type.
     */
    public ContainerHandler handlerFor(String mediaType) {
        if ("soun".equals(mediaType) || "vide".equals(mediaType)) {
            return new ContainerHandler(handler, mediaType);
        }
        return handler;
    }
}
