package libs;

/**
 * Told about the boxes (atoms) of an ISO media file as they are read. A handler chooses which
 * boxes are containers to walk into and which have their data read; handing over data may give
 * the handler for the boxes that follow.
 */
public abstract class BoxHandler {

    /** Hears read errors (an ErrorListener). */
    public Object listener;

    public abstract boolean shouldAcceptContainer(Box box);

    public abstract boolean shouldAcceptBox(Box box);

    public abstract void processContainer(Box box, DataReader reader);

    public abstract BoxHandler processBox(Box box, byte[] data);

    public abstract boolean isContainer(BoxHeader header);

    public abstract boolean wantsData(BoxHeader header);

    /** Takes a box's data (null for a container about to be walked); gives the next handler. */
    public abstract BoxHandler enter(BoxHeader header, byte[] data);
}
