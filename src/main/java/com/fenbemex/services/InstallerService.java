/*
 * Receives the status intents that Android's PackageInstaller sends for an install session.
 * Pending-user-action and success are passed on to PackageInstallerTask.onInstallResult. Any other
 * status is turned into a readable message, logged, and passed to sendInstallError with the
 * session id and package name. Every path returns -1.
 */
package com.fenbemex.services;

import android.content.Intent;

import libs.AppLog;
import libs.MixServiceBase;
import libs.PackageHelper;
import libs.PackageInstallerTask;
import libs.ResHelper;
import libs.StringResourceIds;

public class InstallerService extends MixServiceBase {
	@Override
	public final int getStartMode(final Intent intent) {
		// The status defaults to -2 when absent, which falls to the unknown message; the session
		// id defaults to -1.
		final int intExtra = intent.getIntExtra("android.content.pm.extra.STATUS", -2);
		final int intExtra2 = intent.getIntExtra("android.content.pm.extra.SESSION_ID", -1);
		switch (intExtra) {
		case -1: {
			AppLog.debugTagged("Installer", "PENDING_USER_ACTION");
			PackageInstallerTask.onInstallResult(this, intent, intExtra, intExtra2);
			return -1;
		}
		case 0: {
			AppLog.debugTagged("Installer", "SUCCESS");
			PackageInstallerTask.onInstallResult(this, intent, intExtra, intExtra2);
			return -1;
		}
		default: {
			final PackageInstallerTask pendingInstance = PackageInstallerTask.pendingInstance;
			String s = null;
			// The codes match PackageInstaller's failure statuses; 1 and any unlisted code get the
			// unknown message.
			switch (intExtra) {
			case 4: {
				s = "One or more of the APKs was invalid!";
				break;
			}
			case 3: {
				s = ResHelper.getString(StringResourceIds.operation_aborted);
				break;
			}
			case 5: {
				s = "It conflicts with another package already installed!";
				break;
			}
			case 7: {
				s = ResHelper.getString(StringResourceIds.not_supported);
				break;
			}
			case 6: {
				s = "Storage issues!";
				break;
			}
			case 2: {
				final String stringExtra = intent.getStringExtra("android.content.pm.extra.OTHER_PACKAGE_NAME");
				// Example: a blocker whose label resolves to Foo gives It is blocked > Foo; with
				// no blocker name or no label the text stays It is blocked > .
				s = "It is blocked > ";
				if (stringExtra != null) {
					final String appLabelByName = PackageHelper.getAppLabelByName(stringExtra);
					if (appLabelByName != null) {
						s = "It is blocked > " + appLabelByName;
					}
				}
				break;
			}
			default: {
				s = ResHelper.getString(StringResourceIds.unknown);
				break;
			}
			}
			final String stringExtra2 = intent.getStringExtra("android.content.pm.extra.PACKAGE_NAME");
			final StringBuilder sb = new StringBuilder();
			String s3;
			if (stringExtra2 != null) {
				s3 = stringExtra2 + " > ";
			} else {
				s3 = "";
			}
			// Example: package com.example.app with status 6 logs com.example.app > Storage
			// issues!, but sendInstallError gets the message without the package prefix.
			final String string = sb.append(s3).append(s).toString();
			AppLog.debugFormat("Installer", "FAILED", string);
			PackageInstallerTask.sendInstallError(s, intExtra2, stringExtra2);
			return -1;
		}
		}
	}
}
