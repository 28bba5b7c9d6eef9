package libs;

/** The tag frame a frame's flags belong to, named in warnings by its id and the file's path. */
public class FrameOwner {
    /** The frame's id, such as "TIT2". */
    public final String name;
    /** The path of the file the tag is in. */
    public final String path;

    public FrameOwner(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
