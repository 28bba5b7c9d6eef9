package libs;

/**
 * Base of the viewer dialogs; subclasses add what they show.
 */
public abstract class BaseViewerDialog {
}
