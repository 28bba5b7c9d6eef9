package libs;

/**
 * Thrown when the bytes of a tag frame cannot be read as that frame.
 */
public class FrameException extends Exception {
}
