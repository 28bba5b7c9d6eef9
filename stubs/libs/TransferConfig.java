package libs;

/**
 * A stand-in for the Send Anywhere SDK's settings: the API key and the client name the SDK sends
 * with each transfer. The SDK is not part of this build; the values are only kept.
 */
public final class TransferConfig {
    private static volatile String apiKey;
    private static volatile String clientName;

    private TransferConfig() {
    }

    public static void setApiKey(String key) {
        apiKey = key;
    }

    public static void setClientName(String name) {
        clientName = name;
    }
}
