package libs;

/**
 * ANSI console colors, in the order of their codes: ordinal() + 30 is the foreground code.
 */
public enum ConsoleColor {
    BLACK,
    RED,
    GREEN,
    YELLOW,
    BLUE,
    MAGENTA,
    CYAN,
    WHITE;
}
