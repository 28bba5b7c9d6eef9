package libs;

/**
 * Receives the result of an action that ran behind the waiting dialog; a {@link ResultCallback3}
 * under the name some callers use.
 */
public interface ActionResultListener extends ResultCallback3 {
}
