package libs;

/**
 * Abstract base over HubUtils with no members of its own.
 */
public abstract class LocalBase extends HubUtils {}
