/*
 * Quick-settings tile whose state follows UsbHelper.isReady. It keeps its Tile in a static field
 * and broadcasts sftp status after each click.
 */
package com.fenbemex.services;

import android.service.quicksettings.Tile;

import libs.FtpTileService;
import libs.UsbHelper;

public class TileServiceSFTP extends FtpTileService {
	public static Tile tile;

	@Override
	public final Class serviceClass() {
		return getClass();
	}

	@Override
	public final int getTileState() {
		// Active (2) when UsbHelper.isReady is true, inactive (1) otherwise.
		return UsbHelper.isReady() ? 2 : 1;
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
		sendStatusBroadcast("sftp");
	}
}
