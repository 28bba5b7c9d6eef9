package libs;

public final class Pair2 {

    public final java.lang.Object second;
    public final java.lang.Object first;

    public Pair2(final java.lang.Object first, final java.lang.Object second) {
        super();
        this.first = first;
        this.second = second;
    }
}
