package libs;

/** Other name of {@link StringResourceIds}: the string resource ids, reached through this name too. */
public abstract class TextIds extends StringResourceIds {
}
