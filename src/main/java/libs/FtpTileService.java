/*
 * Base for a quick-settings tile that shows and toggles the FTP server. The tile is active while
 * Asn1Tag.isFtpRunning reports true, and every lifecycle callback re-applies that state to the
 * subclass's tile. A tap can be turned into a broadcast that asks the app's receiver to switch the
 * server to the opposite state. The tile icon is loaded once and cached in a static field shared
 * by all instances.
 */
package libs;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.IBinder;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.fenbemex.BroadcastReceiver;
import com.fenbemex.services.TileServiceFTP;

public abstract class FtpTileService extends TileService
{
    public static Icon icon;

    /**
     * A null tile is ignored. If converting the bitmap to an icon yields null, the tile keeps its
     * existing icon and the load is tried again on the next call.
     */
    public static void applyTileState(Tile tile, int state)
    {
        if (tile == null)
        {
            return;
        }

        Icon drawableId = icon;

        if (drawableId == null)
        {
            drawableId = (Icon) ImageUtils.toIcon(SkinManager.loadBitmap(DrawableIds.notification_server, null, false));
            icon = drawableId;
        }

        if (drawableId != null)
        {
            tile.setIcon(drawableId);
        }

        tile.setState(state);
        tile.updateTile();
    }

    /**
     * Defaults to the runtime subclass, which onBind uses as the component when requesting
     * listening state.
     */
    public Class serviceClass()
    {
        return getClass();
    }

    public abstract Tile getTile();

    public int getTileState()
    {
        return Asn1Tag.isFtpRunning() ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE;
    }

    /**
     * Does nothing without a tile, since the requested state is derived from the tile's current
     * one.
     */
    public final void sendStatusBroadcast(java.lang.String type)
    {
        if (getTile() == null)
        {
            return;
        }

        int state = getTileState();
        // Requests the opposite of the current state
        boolean on = state != Tile.STATE_ACTIVE;
        Intent intent = new Intent(AppContext.context, BroadcastReceiver.class);
        intent.setPackage(AppContext.packageName());
        intent.setAction("com.fenbemex.ACTION_SERVER");
        intent.putExtra("path", "");
        intent.putExtra("type", type);
        intent.putExtra("on", on ? "1" : "0");
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        // For example, an active tile sends on "0", asking the server to stop; the intent is
        // posted to the main handler in an IntentTask of kind 3.
        AppContext.handler().post(new IntentTask(intent, (byte) 3));
    }

    public void clearServiceReference()
    {
        TileServiceFTP.tile = null;
    }

    /**
     * Any failure in the base binding returns null, while a failed listening request is swallowed
     * so the binder is still returned.
     */
    @Override
    public final IBinder onBind(Intent intent)
    {
        try
        {
            IBinder bind = super.onBind(intent);
            Class cls = serviceClass();

            try
            {
                TileService.requestListeningState(AppContext.context, new ComponentName(AppContext.context, cls));
            }
            catch (Throwable t)
            {
            }

            return bind;
        }
        catch (Throwable t)
        {
            return null;
        }
    }

    @Override
    public final void onStartListening()
    {
        super.onStartListening();
        applyTileState(getTile(), getTileState());
    }

    @Override
    public final void onStopListening()
    {
        super.onStopListening();
        applyTileState(getTile(), getTileState());
        // Stopping also drops the static TileServiceFTP.tile.
        clearServiceReference();
    }

    @Override
    public final void onTileAdded()
    {
        super.onTileAdded();
        applyTileState(getTile(), getTileState());
    }

    @Override
    public final void onTileRemoved()
    {
        super.onTileRemoved();
        applyTileState(getTile(), getTileState());
    }
}
