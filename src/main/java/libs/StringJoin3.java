package libs;

/** Joins three strings. */
public final class StringJoin3 {

    private StringJoin3() {
    }

    public static String concatThree(String a, String b, String c) {
        return StringHelper.concatThree(a, b, c);
    }
}
