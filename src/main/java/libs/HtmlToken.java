/*
 * Builds an HtmlToken from a LexerToken by copying its text, name, line and offsets, and keeps
 * either decoded comment text or the raw bytes.
 */
package libs;

public final class HtmlToken {
    public String commentText = "";
    public int endPos;
    public boolean isClosing = false;
    public int line = -1;
    public String name = "";
    public byte[] rawBytes;
    public int startPos;
    public String value = "";

    public HtmlToken() {
    }

    public static HtmlToken fromLexerToken(LexerToken lexerToken) {
        String str = "";
        HtmlToken htmlToken = new HtmlToken();
        htmlToken.value = lexerToken.text;
        htmlToken.name = lexerToken.name;
        htmlToken.line = lexerToken.line;
        // Only a token whose text is exactly "-->" gets isClosing set and its bytes decoded into
        // commentText; any other token keeps rawBytes and an empty commentText.
        if (htmlToken.value.equals("-->")) {
            htmlToken.isClosing = lexerToken.text.equals("-->");
            if (lexerToken.text.equals("-->")) {
                str = ByteUtils3.decodeStringSafe(lexerToken.bytes, 0, lexerToken.bytes.length, TextEncodings.DEFAULT);
            }
            htmlToken.commentText = str;
        } else {
            htmlToken.rawBytes = lexerToken.bytes;
        }
        htmlToken.startPos = lexerToken.start;
        htmlToken.endPos = lexerToken.end;
        return htmlToken;
    }
}
