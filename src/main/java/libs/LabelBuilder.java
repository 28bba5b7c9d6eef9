package libs;

/**
 * Builds labelled texts.
 */
public abstract class LabelBuilder {

    /** Appends the string resource and the separator to builder, for example "Path: ". */
    public static StringBuilder appendLabel(int stringId, String separator, StringBuilder builder) {
        return builder.append(ResHelper.getString(stringId)).append(separator);
    }

    /** Appends value and suffix to builder and returns the whole text. */
    public static String appendValue(StringBuilder builder, Object value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
