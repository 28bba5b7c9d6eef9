package libs;

/**
 * OpenPGP symmetric algorithm ids (RFC 4880, 9.2) by cipher name.
 */
public final class SymmetricAlgorithms {
    private SymmetricAlgorithms() {
    }

    /** The cipher name for an algorithm id; see {@link FeatureFlags#algorithmName}. */
    public static String getName(int id) {
        return FeatureFlags.algorithmName(id);
    }
}
