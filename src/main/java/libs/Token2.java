/*
 * A token holding either text with a kind code or, for kind 13, raw bytes with null text. toString
 * reports either the byte count or the kind name and text.
 */
package libs;

public final class Token2 {
    public String text;
    public final int kind;
    public byte[] data;

    public Token2(char ch, int i) {
        this.text = Character.toString(ch);
        this.kind = i;
    }

    public Token2(String str, int i) {
        this.text = str;
        this.kind = i;
    }

    public Token2(byte[] bytes) {
        this.data = bytes;
        this.kind = 13;
    }

    /**
     * Parses the text as a float and truncates toward zero, so "12.7" gives 12. It throws on
     * non-numeric text, and on byte tokens, whose text is null.
     */
    public final int intValue() {
        return (int) Float.parseFloat(this.text);
    }

    @Override
    public final String toString() {
        int k = this.kind;
        // Byte tokens have no text, so they are printed by data length instead.
        if (k == 13) {
            StringBuilder sb = new StringBuilder("Token[kind=CHARSTRING, data=");
            return IntFormatter.appendInt(data.length, " bytes]", sb);
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("Token[kind=");
        sb2.append(StringHelper.tokenTypeName(k));
        sb2.append(", text=");
        return StringHelper.appendTwo(sb2, this.text, "]");
    }
}
