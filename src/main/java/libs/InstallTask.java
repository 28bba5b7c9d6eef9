/*
 * Callback that reports package install or uninstall progress through notifications. onResult
 * switches on the result code. Code 2 records a queued message per FileInfo in the handler map and
 * shows ongoing progress. Code 1 shows final progress, with an open-app intent when a package name
 * is known, and notifies observers. Code 0 works out a display name for the file and shows an
 * installing or uninstalling notification. handler_ must be a HashMap.
 */
package libs;

import android.content.Intent;

import com.fenbemex.BroadcastReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class InstallTask implements Callback
{
	/**
	 * Logs and throws when the name is empty. The observers are copied into a new list; requestId_
	 * and callback_ keep their defaults of 0 and null.
	 */
	public InstallTask ( final String packageName, Object handler, final List observers, final boolean install )
	{
		if ( StringUtils2.isEmpty ( packageName ) )
		{
			ErrorLog.error ( "Empty name" );
			throw null;
		}
		packageName_ = packageName;
		handler_ = handler;
		observers_ = new ArrayList ( observers );
		install_ = install;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onResult ( final int result, final String message, final FileInfo extra )
	{
		final HashMap map = (HashMap)handler_;
		switch ( result )
		{
			case 2:
			{
				//Show Queued notification
				if ( !map.containsKey ( extra ) || StringUtils2.isEmpty ( (CharSequence) map.get ( extra ) ) )
				{
					map.put ( extra, message );
					HubUtils.showProgress ( install_, requestId_, map.size (), message,
							true, null );
					if ( callback_ != null ) ((Action3) callback_).run ();
				}
				break;
			}
			case 1:
			{
				Intent intent = null;
				// The intent is built only when packageName_ is non-empty; otherwise null is
				// passed.
				if ( !StringUtils2.isEmpty ( packageName_ ) )
				{
					intent = new Intent ( AppContext.context, BroadcastReceiver.class );
					intent.setPackage ( AppContext.getPackageName () );
					intent.setAction ( "com.fenbemex.ACTION_OPEN_APP" );
					intent.putExtra ( "package_name", packageName_ );
				}
				HubUtils.showProgress ( install_, requestId_, map.size (), message,
						false, intent );

				if ( observers_ != null )
				{
					((Action3) observers_).accept ( extra );
				}
				break;
			}
			case 0:
			{
				// packageName_ is cleared here and set again only when APK parsing yields manifest
				// info.
				packageName_ = null;
				String packageName = null;
				FileInfo fileInfo = extra;
				try
				{
					// Name lookup order for non-APK files: first the "name" field of
					// manifest.json, then the base name of the first split APK. A file with
					// extension "APK" skips both and goes straight to parsing.
					if ( ! "apk".equalsIgnoreCase ( extra.extension ) )
					{
						fileInfo = ArchiveWalker.getFile ( extra.path + "/manifest.json" );
						if ( fileInfo != null )
						{
							try
							{
								packageName = new JSONObject ( FeatureFlags.readString ( fileInfo
										.openStream ( 0L ) ) )
										.optString ( "name" );
							}
							catch ( final Throwable th )
							{ /* */ }
						}
						if ( StringUtils2.isEmpty ( packageName ) )
						{// Try to get
							// package name
							// from APKs
							ArrayList apks = new ArrayList ();
							PackageHelper.collectSplits ( extra.path, apks );
							// With no splits, get(0) throws; the outer catch logs it.
							packageName = StringUtils2.baseName ( ((FileInfo) apks.get ( 0 )).fileName );
						}
					}
					if ( StringUtils2.isEmpty ( packageName ) )
					{
						ApkParser apk = new ApkParser ( fileInfo, true );
						try
						{
							apk.parse ();
							MobiBook apkInfo = apk.manifestInfo;
							if ( apkInfo != null )
							{
								packageName_ = (String) apkInfo.entries;
								// useLabel selects source over entries as the display name.
								if ( fileInfo.useLabel )
									packageName = (String) apkInfo.source;
								else
									packageName = (String) apkInfo.entries;
								// An existing adConfig is left untouched.
								if ( extra.adConfig == null )
								{
									extra.adConfig = new AdConfig ();
									extra.adConfig.extra = (String) apkInfo.entries;
								}
							}
						}
						finally
						{
							apk.close ();
						}
					}
				}
				catch ( final Throwable e )
				{
					Logger3.errorFormat ( "HUB_ST", "ON_CH",
							StringUtils2.stackTrace ( e ) + "\n" + ( fileInfo != null ? fileInfo.path : extra.path ) );
				}
				// The notification falls back to "Unknown" when no name was found.
				packageName = StringUtils2.isEmpty ( packageName ) ? "Unknown"
						: packageName;
				NotificationHelper.show ( AppContext.context, null, packageName, ResHelper
						.getString ( install_ ? StringIds.installing_x
								: StringIds.uninstalling_x, ResHelper.currentLocale,
								new Object[] { packageName } ), false, true, DrawableIds.notification_task,
						1111, false );
				break;
			}
		}
	}


	public String packageName_;
	public final Object handler_;
	public final Object observers_;
	public final boolean install_;

	/**
	 * This constructor supplies the queued map, request id and callbacks used by onResult;
	 * packageName_ stays null.
	 */
	public InstallTask ( final boolean install, final int requestId, final HashMap queued,
			final Action3 observers, final Action3 callback )
	{
		install_ = install;
		requestId_ = requestId;
		handler_ = queued;
		observers_ = observers;
		callback_ = callback;
	}

	public int requestId_;
	public Object callback_;
}
