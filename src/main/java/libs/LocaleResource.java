package libs;

/**
 * One resource file of a translation on the localize screen: the file and the kind of its
 * entries, found from its first tags (1 strings, 2 plurals, 3 string arrays).
 */
public final class LocaleResource {
    /** The values file of the translation. */
    public FileInfo file;
    /** 1 for strings, 2 for plurals, 3 for string arrays. */
    public int type;
}
