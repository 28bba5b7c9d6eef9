package libs;

/**
 * The state an {@link EventQueue} is in, or the policy {@link ParsedOptions} were parsed under.
 * The code holds it only as a field type and asks nothing of it yet, so it declares no members.
 */
public final class Scope {
}
