package libs;

import java.util.List;

/**
 * An app running on a cast receiver, with the session senders join and the namespaces it
 * listens on.
 */
public final class CastApplication {
    public String appId;
    public String appType;
    public String displayName;
    public String sessionId;
    public String statusText;
    public String transportId;
    public List<ValueWrapper> namespaces;
    public boolean senderConnected;
    public boolean isIdleScreen;
    public boolean launchedFromCloud;
}
