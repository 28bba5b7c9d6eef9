package libs;

/** Base of an operation that carries one flag, fixed at construction. */
public abstract class Operation {
    public final boolean flag;

    public Operation(boolean flag) {
        this.flag = flag;
    }
}
