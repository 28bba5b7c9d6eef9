package libs;

/**
 * The state an NTFS record keeps next to its owner; the record holds it and reads no member of it.
 */
public class KeyState {
}
