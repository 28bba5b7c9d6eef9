package libs;

/**
 * Callbacks for one request: header, progress, each result, errors and finish.
 */
public interface ResultListener {
    /** The end of a namespace's scope. */
    void onNamespaceEnd(MultipartHeader header);

    /** The same as {@link #onNamespaceEnd}. */
    default void onHeader(MultipartHeader header) { onNamespaceEnd(header); }

    void onError(KeyCredentials credentials);

    void onFinish(SessionRouter router);

    void onResult(KeyCredentials credentials);

    void onProgress(Meta meta);
}
