/*
 * Relays the package installer's confirmation intent from "com.fenbemex.extra.CONFIRMATION" with
 * request code 117, finishing once it returns. If destroyed without that result, it reports the
 * caught error, or "operation aborted", to PackageInstallerTask for the install session id.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.os.Bundle;

import libs.PackageInstallerTask;
import libs.ProxyActivity;
import libs.ResHelper;
import libs.StringResourceIds;
import libs.StringUtils2;
import libs.ViewUtils;

/**
 * Proxy for the package install confirmation intent
 */
public class InstallerActivity extends ProxyActivity {
	/**
	 * Set only when request 117 returns; onDestroy reports failure while it is false.
	 */
	public boolean isReleased;
	public String errorStr;

	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);
		try {
			final Intent intent = (Intent) getIntent().getParcelableExtra("com.fenbemex.extra.CONFIRMATION");
			ViewUtils.startForResult(this, intent, 117);
		} catch (Throwable e) {
			errorStr = StringUtils2.describe(e);
			super.finish();
		}
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (117 == requestCode) {
			isReleased = true;
			super.finish();
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (!isReleased) {
			// -1 when the intent carries no session id.
			final int sessionId = getIntent().getIntExtra("com.fenbemex.extra.INSTALL_SESSION_ID", -1);
			PackageInstallerTask.notifyResult(StringUtils2.isEmpty(errorStr) ? ResHelper.getString(StringResourceIds.operation_aborted) : errorStr, sessionId, null);
		}
	}

}
