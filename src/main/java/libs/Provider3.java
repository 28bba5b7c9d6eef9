package libs;

/**
 * Supplies a TextLayer each time provide is called.
 */
public interface Provider3 {
	TextLayer provide();
}
