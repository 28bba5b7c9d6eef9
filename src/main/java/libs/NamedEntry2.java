package libs;

public final class NamedEntry2 {
    public String name;
    public ActionHandler2 handler;
}
