package libs;

/**
 * Marks a dialog whose content spans its full width, without the side inset dialogs get.
 */
public interface FullWidthDialog {
}
