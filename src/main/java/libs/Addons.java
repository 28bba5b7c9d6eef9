package libs;

/**
 * The add-ons under the names the add-on classes use.
 */
public final class Addons {
    /** The tag editor add-on. */
    public static final AddonInfo TAGGER = AddonPaths.tagger;

    private Addons() {
    }
}
