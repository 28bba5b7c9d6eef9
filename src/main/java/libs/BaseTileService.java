package libs;

import android.annotation.TargetApi;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

/**
 * Quick settings tile of a server: shows STATE_ACTIVE while the server runs, with the server
 * icon. The static helpers let a service switch a tile it holds.
 */
@TargetApi(24)
public abstract class BaseTileService extends TileService {

    /** Shows the state on the tile with the server icon; a null tile is ignored. */
    public static void setState(Tile tile, int state) {
        FtpTileService.applyTileState(tile, state);
    }

    /** See {@link #setState(Tile, int)}. */
    public static void updateState(Tile tile, int state) {
        setState(tile, state);
    }

    /** Shows the tile as on. */
    public static void setActive(Tile tile) {
        setState(tile, Tile.STATE_ACTIVE);
    }

    /** Shows the tile as off. */
    public static void setInactive(Tile tile) {
        setState(tile, Tile.STATE_INACTIVE);
    }

    /**
     * A tap switches the tile: an active tile is shown inactive and any other active. The caller
     * then asks its server for the state the tile now shows.
     */
    public void refreshTile(Tile tile) {
        if (tile != null) {
            setState(tile, tile.getState() == Tile.STATE_ACTIVE ? Tile.STATE_INACTIVE : Tile.STATE_ACTIVE);
        }
    }
}
