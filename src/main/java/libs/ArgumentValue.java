package libs;

/**
 * The current value of an action argument, as text.
 */
public final class ArgumentValue {
    public String text;
}
