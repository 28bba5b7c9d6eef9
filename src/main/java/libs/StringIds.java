package libs;

/**
 * The string resource ids under the name some callers use; every field is the one of
 * {@link StringResourceIds}, e.g. StringIds.failed is StringResourceIds.failed.
 */
public abstract class StringIds extends StringResourceIds {
}
