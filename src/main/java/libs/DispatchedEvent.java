package libs;

/**
 * Has no members; types implement it only as a tag.
 */
public interface DispatchedEvent {
}
