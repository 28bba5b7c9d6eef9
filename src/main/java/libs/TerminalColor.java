/*
 * Eight terminal colour constants, with ordinals 0 for BLACK through 7 for GREY.
 */
package libs;

public enum TerminalColor {
    BLACK,
    RED,
    GREEN,
    BROWN,
    BLUE,
    MAGENTA,
    CYAN,
    GREY;

    private TerminalColor() {
    }
}
