package libs;

/**
 * The add-on kinds that have a wrapper in com.fenbemex.addons.
 */
public final class AddonTypes {
    public static final AddonType ARCHIVE = new AddonType(AddonRegistry.archive);
    public static final AddonType CODECS = new AddonType(AddonRegistry.codecs);
    public static final AddonType IMAGE = new AddonType(AddonRegistry.image);
    public static final AddonType READER = new AddonType(AddonRegistry.pdf);
}
