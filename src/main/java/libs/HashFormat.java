package libs;

/**
 * Brings a content hash reported by a cloud service or computed here into one form for
 * comparing: without surrounding white space, an absent hash as the empty string.
 */
public final class HashFormat {
    private HashFormat() {
    }

    public static String normalize(String hash) {
        return hash == null ? "" : hash.trim();
    }
}
