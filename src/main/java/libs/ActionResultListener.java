package libs;

/**
 * Receives the result of an action that ran behind the waiting dialog; a {@link DialogAction}
 * under the name some callers use.
 */
public interface ActionResultListener extends DialogAction {
}
