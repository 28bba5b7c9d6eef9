package libs;

/**
 * Marker interface with no members: a frame (or frame body) of the ID3v2 version it names.
 */
public interface Copyable {
}
