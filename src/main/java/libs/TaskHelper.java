package libs;

/** A complex field of a kind the document reader does not handle (a field that is not a hyperlink). */
public final class TaskHelper implements TaskDefaults {
}
