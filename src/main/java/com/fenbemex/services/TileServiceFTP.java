/*
 * Quick-settings tile for FTP that keeps its latest Tile in a static field and broadcasts the ftp
 * status after each click.
 */
package com.fenbemex.services;

import android.service.quicksettings.Tile;

import libs.FtpTileService;

public class TileServiceFTP extends FtpTileService {
	public static Tile tile;

	@Override
	public final Tile getTile() {
		tile = getQsTile();
		return tile;
	}

	@Override
	public final void onClick() {
		super.onClick();
		sendStatusBroadcast("ftp");
	}
}
