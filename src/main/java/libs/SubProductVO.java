package libs;

/**
 * One connection of a UPnP connection manager: its id, the transport and rendering control it
 * uses, and its protocol info.
 */
public class SubProductVO {
    public final int connectionId;
    public final int avTransportId;
    public final int rcsId;
    public final String protocolInfo;

    public SubProductVO(int connectionId, int avTransportId, int rcsId, String protocolInfo) {
        this.connectionId = connectionId;
        this.avTransportId = avTransportId;
        this.rcsId = rcsId;
        this.protocolInfo = protocolInfo;
    }
}
