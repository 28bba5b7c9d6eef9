package libs;

/**
 * An ASN.1 universal type: its tag number (code) and name.
 */
public class Level {
    public static final Level INTEGER = new Level(2, "INTEGER");
    public static final Level SET = new Level(17, "SET");

    /**
     * The universal tag number.
     */
    public final int code;
    public final java.lang.String name;

    public Level(int code, java.lang.String name) {
        this.code = code;
        this.name = name;
    }

    @Override
    public java.lang.String toString() {
        return name;
    }
}
