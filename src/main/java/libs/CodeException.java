/*
 * Checked exception carrying a message and a numeric code cast to one byte.
 */
package libs;

public final class  CodeException extends Exception {

    public final byte code;
    public CodeException(String msg, int code) {
        super(msg);
        // The cast keeps only the low eight bits, so a code of 300 is stored as 44.
        this.code=(byte) code;
    }

}
