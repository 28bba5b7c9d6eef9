package libs;

/**
 * The network scan for cast receivers that is running now.
 */
public final class ScanState {
}
