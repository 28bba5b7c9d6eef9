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
    /** The name the next entry gets in the archive, overriding the one made from its path. */
    public java.lang.String currentName;
    /** The name of an entry written from a stream (with {@link #flag} set). */
    public java.lang.String entryName;
    /** The folder in the archive that entries go under, ending in "/", or null for the top. */
    public java.lang.String rootPath;
    /** The folder in the archive that copied entries go under, ending in "/", or null. */
    public java.lang.String targetPath;
    /** The new name of the first {@link #count} characters of an entry's relative path, or null. */
    public java.lang.String targetName;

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
