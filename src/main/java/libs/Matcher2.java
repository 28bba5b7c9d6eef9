package libs;

/**
 * Returns whether the given ZipEntryHeader passes this test.
 */
public interface Matcher2 {
    boolean matches(ZipEntryHeader zipEntryHeader);
}
