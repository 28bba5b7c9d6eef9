package libs;

import android.service.quicksettings.Tile;

/** The quick settings tile of the DLNA server: active while it runs, a tap toggles it. */
public class DlnaTileService extends FtpTileService {
    public static Tile tile;

    @Override
    public int getTileState() {
        return Asn1Tag.isDlnaRunning() ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;
    }

    @Override
    public Tile getTile() {
        tile = getQsTile();
        return tile;
    }

    @Override
    public void onClick() {
        super.onClick();
        sendStatusBroadcast("dlna");
    }
}
