package libs;

/**
 * Adds nothing to OpenResult, and as a final class it cannot be extended.
 */
public final class PlainOpenResult extends OpenResult {}
