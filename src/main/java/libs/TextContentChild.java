package libs;

/**
 * Supplies a TextLayer each time provide is called.
 */
public interface TextContentChild {
	TextLayer provide();
}
