package libs;

/**
 * Returns whether the given ZipEntryHeader passes this test.
 */
public interface ZipEntryMatcher {
    boolean matches(ZipEntryHeader zipEntryHeader);
}
