/*
 * Configuration screen for the WebDAV widget; it sets the server type to 6, the same value the
 * service passes to its setting lookups, before the base class handles the start or new intent.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import com.fenbemex.silver.R;

import libs.ResourceStrings;

public class ConfigWebDavWidget extends ConfigServerWidget {

	@Override
	public void onNewIntent(Intent _i) {
		serverType = 6;
		handleIntent(_i);
	}

	@Override
	public void onCreate(Bundle arg0) {
		serverType = 6;
		super.onCreate(arg0);
	}

	@Override
	public void setContentView(int id) {
		super.setContentView(id);
		setTitle(ResourceStrings.get(R.string.webdav_server));
	}

}
