/*
 * Quick-settings tile whose state follows Asn1Tag.isRunning. It keeps its Tile in a static field
 * and broadcasts smb status after each click.
 */
package com.fenbemex.services;

import android.service.quicksettings.Tile;

import libs.Asn1Tag;
import libs.FtpTileService;

public class TileServiceSMB extends FtpTileService {
	public static Tile tile;

	@Override
	public final Class serviceClass() {
		return getClass();
	}

	@Override
	public final int getTileState() {
		return Asn1Tag.isRunning() ? 2 : 1;
	}

	@Override
	public final void clearServiceReference() {
		tile = null;
	}

	@Override
	public final Tile getTile() {
		// Refreshed on each call and nulled in clearServiceReference.
		tile = getQsTile();
		return tile;
	}

	@Override
	public final void onClick() {
		super.onClick();
		sendStatusBroadcast("smb");
	}
}
