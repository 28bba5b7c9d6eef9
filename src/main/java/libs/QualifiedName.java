package libs;

/**
 * The qualifier parsed after a "." in an expression; EMPTY where there is none.
 */
public final class QualifiedName {

    public static final QualifiedName EMPTY = new QualifiedName("");

    public final String name;

    public QualifiedName(String name) {
        this.name = name;
    }

    public boolean isEmpty() {
        return name.isEmpty();
    }

    @Override
    public String toString() {
        return name;
    }
}
