package libs;

/**
 * Thrown when the minimum platform version an APK supports cannot be found out.
 */
public class MinSdkException extends BaseException {

    public MinSdkException(java.lang.String message) {
        super(message);
    }

    public MinSdkException(java.lang.String message, Throwable cause) {
        super(message, cause);
    }
}
