package libs;

/**
 * The owner a {@link MessageRecord} names. The code holds it only as a field type and asks
 * nothing of it yet, so it declares no members.
 */
public final class Owner {
}
