package libs;

/**
 * A token an HTML lexer found: its text, the name of its kind, the line it is on, its bytes as
 * read, and where it starts and ends in the input.
 */
public final class LexerToken {

    /** The token's text, such as "-->" for the end of a comment. */
    public String text = "";

    /** The name of the token's kind. */
    public String name = "";

    /** The line the token is on, -1 when not known. */
    public int line = -1;

    /** The token's bytes as read. */
    public byte[] bytes = new byte[0];

    /** The offsets of the token's first byte and of the byte after it. */
    public int start;
    public int end;
}
