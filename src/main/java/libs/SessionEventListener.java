package libs;

public interface SessionEventListener {
    /**
     * Single abstract method, so a lambda can implement this interface.
     */
    void visit(ErrorContext errorContext);
}
