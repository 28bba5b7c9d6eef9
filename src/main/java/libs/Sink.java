package libs;

/**
 * Implementations report a count and write into the given buffer through writer.
 */
public interface Sink {
    int count();
    void process(Marker2 writer, OutputBuffer sink);
}
