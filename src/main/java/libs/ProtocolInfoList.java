package libs;

import java.util.ArrayList;

/**
 * The protocol info strings ("http-get:*:audio/mpeg:*" and the like) a UPnP connection manager
 * answers GetProtocolInfo with; empty while none are set.
 */
public final class ProtocolInfoList {
    public final ArrayList<java.lang.String> protocolInfos = new ArrayList<>();
}
