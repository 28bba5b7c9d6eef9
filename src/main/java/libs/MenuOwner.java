package libs;

/**
 * The owner of a popup menu whose rows are refreshed by background results.
 */
public interface MenuOwner extends TaskHandler {
}
