package libs;

/** State of the remote progress service that progress callbacks are relayed to; 0 until the service reports one. */
public final class RemoteState {
    public static volatile int value;

    private RemoteState() {
    }
}
