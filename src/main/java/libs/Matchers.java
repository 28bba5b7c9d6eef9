package libs;

/**
 * Style tests of the document style mappings.
 */
public final class Matchers {
    private Matchers() {
    }

    /**
     * True when the style satisfies the matcher: a required style id must equal the style's id,
     * and a required name test (a {@link Predicate2}) must accept the style's name; an absent
     * requirement accepts anything. The same test as {@link IntArrayOps#matchesStyle} on Maybe values.
     */
    public static boolean matches(Maybe styleId, Maybe styleName, Maybe style) {
        if (styleId.isPresent()
                && !(style.isPresent() && styleId.value.equals(((StyleLabel) style.value).styleId))) {
            return false;
        }
        if (styleName.isPresent()) {
            if (!style.isPresent()) {
                return false;
            }
            DocxValue name = ((StyleLabel) style.value).name;
            return name.isPresent() && ((Predicate2) styleName.value).accepts(name.get());
        }
        return true;
    }
}
