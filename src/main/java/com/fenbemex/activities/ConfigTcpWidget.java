/*
 * Fixes the shared settings page to the TCP server: it sets serverType to 4 before each
 * handleIntent run and retitles the page as the TCP server whenever setContentView runs.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import com.fenbemex.silver.R;

import libs.ResUtils;

public class ConfigTcpWidget extends ConfigServerWidget {

	@Override
	public void onNewIntent(Intent intent) {
		this.serverType = 4;
		handleIntent(intent);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.serverType = 4;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.setTitle(ResUtils.getString(R.string.tcp_server));
	}

}
