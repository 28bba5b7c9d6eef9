package libs;

/**
 * A tag item known by its frame id (an ID3v2 frame such as TIT2).
 */
public interface IdentifiedItem {
    String getId();
}
