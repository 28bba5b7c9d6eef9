/*
 * Quick-settings tile for the HTTP server. It keeps its current Tile in a static field, reports
 * state from HttpServerHelper and broadcasts http status after each click.
 */
package com.fenbemex.services;

import android.service.quicksettings.Tile;

import libs.FtpTileService;
import libs.HttpServerHelper;

public class TileServiceHTTP extends FtpTileService {
	public static Tile tile;

	@Override
	public final Class serviceClass() {
		return getClass();
	}

	@Override
	public final int getTileState() {
		// 2 and 1 are Tile.STATE_ACTIVE and Tile.STATE_INACTIVE.
		return HttpServerHelper.isRunning() ? 2 : 1;
	}

	@Override
	public final void clearServiceReference() {
		tile = null;
	}

	@Override
	public final Tile getTile() {
		tile = getQsTile();
		return tile;
	}

	@Override
	public final void onClick() {
		super.onClick();
		sendStatusBroadcast("http");
	}
}
