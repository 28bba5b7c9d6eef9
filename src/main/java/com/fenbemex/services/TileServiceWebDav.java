/*
 * Quick settings tile that mirrors and switches the WebDAV server. The tile is kept in a static
 * field so the server service can set it active or inactive when the server state changes. A tap
 * hands the toggle to ServerLauncher unless the switched tile already matches the server.
 */
package com.fenbemex.services;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.quicksettings.Tile;

import libs.BaseTileService;
import libs.ServerLauncher;

@TargetApi(Build.VERSION_CODES.N)
public class TileServiceWebDav extends BaseTileService {
    /**
     * Null until the tile first starts listening; the service reads it when it updates widgets.
     */
    public static Tile webDavTile = null;

    @Override
    public void onClick() {
        super.onClick();
        Tile tile = getQsTile();
        // The tap switches the tile first.
        refreshTile(tile);
        // nothing to do when the switched tile already matches the server state
        if ((tile.getState() == Tile.STATE_ACTIVE && WebDavServerService.isRunning()) || (tile.getState() == Tile.STATE_INACTIVE && !WebDavServerService.isRunning())) {
            return;
        }

        // Only reached when the switched tile and the server state disagree.
        ServerLauncher.toggle(null, 2);
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        webDavTile = getQsTile();
        BaseTileService.setState(getQsTile(), WebDavServerService.isRunning() ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
        BaseTileService.setState(getQsTile(), WebDavServerService.isRunning() ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
    }
}
