package libs;

public interface TaggedLoggerFactory {
  /**
   * Shared constant built from tag byte 26; every implementation sees the same instance.
   */
  public static final CipherSpec3 TAG = new CipherSpec3((byte) 26);
  /**
   * Returns the TaggedLogger for the given class.
   */
  TaggedLogger getProvider(Class<?> cls);

  /** Same as {@link #getProvider}. */
  default TaggedLogger getLogger(Class<?> cls) { return getProvider(cls); }
}
