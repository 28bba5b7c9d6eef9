package libs;

/**
 * The tag library of the tagger addon, loaded when the addon is installed; TagHelper holds it
 * while it can be used.
 */
public final class TagLibrary {
}
