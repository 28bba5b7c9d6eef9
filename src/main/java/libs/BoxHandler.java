package libs;

/**
 * Told about the boxes (atoms) of an ISO media file as they are read. A handler chooses which
 * boxes are containers to walk into and which have their data read; handing over data may give
 * the handler for the boxes that follow.
 */
public abstract class BoxHandler {

    /** Hears read errors (an ErrorListener). */
    public Object listener;

    /** Whether the box is a container to walk into; {@link #isContainer} by default. */
    public boolean shouldAcceptContainer(Box box) {
        return isContainer(box);
    }

    /** Whether the box's data is to be read; {@link #wantsData} by default. */
    public boolean shouldAcceptBox(Box box) {
        return wantsData(box);
    }

    /** Told of a container about to be walked; {@link #enter} with no data by default. */
    public void processContainer(Box box, DataReader reader) {
        enter(box, null);
    }

    /** Takes the box's data; gives the next handler, {@link #enter}'s by default. */
    public BoxHandler processBox(Box box, byte[] data) {
        return enter(box, data);
    }

    public abstract boolean isContainer(BoxHeader header);

    public abstract boolean wantsData(BoxHeader header);

    /** Takes a box's data (null for a container about to be walked); gives the next handler. */
    public abstract BoxHandler enter(BoxHeader header, byte[] data);
}
