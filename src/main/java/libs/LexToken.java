package libs;

/**
 * One token of a mapping rule line: its text, where it starts and its type.
 */
public final class LexToken {
    public final int position;
    public final java.lang.Object tokenType;
    public final java.lang.String value;

    public LexToken(java.lang.String tvalue, int position, java.lang.Object type) {
        this.position = position;
        this.tokenType = type;
        this.value = tvalue;
    }

    /**
     * position is not part of the printed form.
     */
    @Override
    public final java.lang.String toString() {
        return TextUtils2.appendTwo(new StringBuilder("Token(tokenType=").append(this.tokenType).append(", value="), this.value, ")");
    }
}
