package libs;

/**
 * Adds nothing to Juliet, and as a final class it cannot be extended.
 */
public final class JulietVariant extends Juliet {}
