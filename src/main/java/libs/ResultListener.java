package libs;

/**
 * Callbacks for one request: header, progress, each result, errors and finish.
 */
public interface ResultListener {
    void onHeader(MultipartHeader header);

    void onError(KeyCredentials credentials);

    void onFinish(SessionRouter router);

    void onResult(KeyCredentials credentials);

    void onProgress(Meta meta);
}
