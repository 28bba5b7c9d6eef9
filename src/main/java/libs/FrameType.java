package libs;

/**
 * The kind of a frame by its body: a text frame holds an encoding and text.
 */
public enum FrameType {
    TEXT
}
