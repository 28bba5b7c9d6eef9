package libs;

public final class Chord implements Cloneable {
    public char[] chars;
    public int count;
    public int endIndex;
    public int kind;
    public java.lang.String label;
    public int offset;
    public byte rank = 8;
    public boolean ready;
    public final byte ordinal;
    public int startIndex;
    public java.lang.String tag;
    public java.lang.String text;
    public boolean flag;
    public long value;

    public Chord(int i) {
        // only the odd values 1 to 9 are kept, anything else clears both bytes
        if (i == 1 || i == 3 || i == 5 || i == 7 || i == 9) {
            ordinal = (byte) i;
        } else {
            rank = 0;
            ordinal = 0;
        }
        flag = false;
        // Both indexes stay -1 until assigned.
        startIndex = -1;
        endIndex = -1;
    }

    @Override
    public final java.lang.Object clone() {
        try {
            return super.clone();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Rethrows any throwable unchecked, without wrapping or declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
