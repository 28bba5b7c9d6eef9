package libs;

public interface Visitor3 {
    /**
     * Single abstract method, so a lambda can implement this interface.
     */
    void visit(ErrorContext errorContext);
}
