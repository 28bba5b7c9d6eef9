package libs;

/**
 * Block cipher padding; see {@link PaddingScheme}.
 */
public interface BlockPadding extends PaddingScheme {
}
