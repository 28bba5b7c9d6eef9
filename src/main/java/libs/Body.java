package libs;

/**
 * The body a {@link MessageRecord} carries. The code holds it only as a field type and asks
 * nothing of it yet, so it declares no members.
 */
public final class Body {
}
