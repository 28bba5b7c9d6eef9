package libs;

/**
 * An OpenType feature table: the offset of its optional feature parameters and the indices of
 * the lookups that make up the feature.
 */
public final class FeatureTable {
    /** Offset of the feature parameters from the table start, 0 when there are none. */
    public int featureParamsOffset;
    /** Indices into the font's lookup list. */
    public int[] lookupListIndices;
}
