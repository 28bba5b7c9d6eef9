package libs;

/** Operations on arrays of int words and on the style values the document matchers compare. */
public final class IntArrayOps {

    private IntArrayOps() {
    }

    /**
     * Writes x + 1 into z, word by word from the lowest, over len words; returns the carry out of
     * the top word (1 only when every word of x was all ones).
     */
    public static int increment(int len, int[] x, int[] z) {
        for (int i = 0; i < len; ++i) {
            int c = x[i] + 1;
            z[i] = c;
            if (c != 0) {
                while (++i < len) {
                    z[i] = x[i];
                }
                return 0;
            }
        }
        return 1;
    }

    /**
     * Whether an element's style (a value of {@link StyleLabel}, possibly empty) matches a
     * matcher's style id and style name test: an empty id or name test matches any style, a given
     * one needs a style with that id, or a name the test ({@link Predicate2}) accepts.
     */
    public static boolean Bundle(DocxValue styleId, DocxValue styleName, DocxValue style) {
        if (styleId.isPresent()
                && !(style.isPresent() && styleId.get().equals(((StyleLabel) style.get()).styleId))) {
            return false;
        }
        if (styleName.isPresent()) {
            if (!style.isPresent()) {
                return false;
            }
            DocxValue name = ((StyleLabel) style.get()).name;
            return name.isPresent() && ((Predicate2) styleName.get()).accepts(name.get());
        }
        return true;
    }
}
