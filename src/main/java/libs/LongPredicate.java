/*
 * Test on a long value through matches, with a KEY_TYPE constant shared by every implementer.
 */
package libs;

public interface LongPredicate {
    public static final KeyTypeHolder KEY_TYPE = new KeyTypeHolder((byte) 8);

    boolean matches(long j);
}
