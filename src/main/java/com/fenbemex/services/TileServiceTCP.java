package com.fenbemex.services;

import android.annotation.TargetApi;
import android.service.quicksettings.Tile;

import libs.BaseTileService;
import libs.ServerActions;

@TargetApi(24)
public class TileServiceTCP extends BaseTileService {
	public static Tile tile;

	@Override
	public void onClick() {
		super.onClick();
		Tile tile = getQsTile();
		// The tap switches the tile first; a toggle is sent only when the switched tile and the
		// server disagree.
		refreshTile(tile);
		// Nothing to do when the switched tile already matches the server state
		if ((tile.getState() == Tile.STATE_ACTIVE && TCPServerService.isServerRunning()) ||
				(tile.getState() == Tile.STATE_INACTIVE && !TCPServerService.isServerRunning())) {
			return;
		}
		ServerActions.toggle(null, 2);
	}

	@Override
	public void onStartListening() {
		super.onStartListening();
		// Kept static so updateWidget can mark this tile active or inactive.
		tile = getQsTile();
		BaseTileService.updateState(getQsTile(), TCPServerService.isServerRunning() ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
	}

	@Override
	public void onStopListening() {
		super.onStopListening();
		BaseTileService.updateState(getQsTile(), TCPServerService.isServerRunning() ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
	}
}
