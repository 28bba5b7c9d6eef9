package libs;

/** Told when a server widget's server starts (running TRUE) or stops, with its address and home. */
public interface ServerListener {
    void onServerEvent(Boolean running, int type, String address, String home);
}
