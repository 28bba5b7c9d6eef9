package libs;

/**
 * The state NameCipher keeps in its static stateHolder between calls; no code sets it yet.
 */
public final class StateHolder {
}
