/*
 * Runs as a screenless entry point: onCreate reads the launching intent's action, dispatches it,
 * then calls finish whether or not anything matched. A task action starts an IntentTask on a new
 * InterruptibleThread, and a server action goes to ServerManager.handleServerIntent. Any other
 * action is treated as a deep link whose URI must carry the app's link prefix; its first three
 * path segments pick a server, module and action, and the rest of the path is handed to a refresh
 * task or to ServerManager.startServer.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.Locale;

import libs.InterruptibleThread;
import libs.IntentTask;
import libs.UsbHelper;
import libs.ResHelper;
import libs.ServerManager;
import libs.SimpleActivity;
import libs.HttpServerSettings;
import libs.ServerSettings;
import libs.StringActionTask;
import libs.AppContext;
import libs.ViewUtils;
import libs.StringUtils2;
import libs.AppLog;

public class RunActivity extends SimpleActivity {

	/* Handles task, server and deep-link intents, then finishes right away.
	 */
	public static final int ID = 0;
	@Override
	public final void onCreate(Bundle state) {
		super.onCreate(state);		
		final Intent intent = getIntent();
		if (intent != null) {
			final String action = intent.getAction();
			AppLog.debugTagged("RunAct", "ACTION: " + action);
			// A null or empty action does nothing beyond the finish call at the end.
			if (!StringUtils2.isEmpty(action)) {
				if ("com.fenbemex.ACTION_TASK".equalsIgnoreCase(action)) {					
					AppLog.infoTagged("TASKER", "WAKEUP > " + ResHelper.getDateTimeFormat().format(System.currentTimeMillis()));
					new InterruptibleThread(new IntentTask(intent, (byte) 2)).start();
				}else if ("com.fenbemex.ACTION_SERVER".equalsIgnoreCase(intent.getAction())) {
					ServerManager.handleServerIntent(intent);			
				} else {
					final Uri uri = ViewUtils.getIntentUri(intent);
					// Only this prefix test uses the lower-cased text; the segments below come
					// from the unchanged URI, so their case is kept.
					if(uri != null && uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://app.example/app/")) {
						final String uriPath = String.valueOf(uri);
						AppLog.debugFormat("RunAct","URI","" + uriPath);
						try {
							// With fewer than three segments, get throws; the catch below logs it
							// and the link is dropped.
							final List<String> segments = uri.getPathSegments();
							final String server = segments.get(0);
							final String module = segments.get(1);
							final String action2 = segments.get(2);
							String path= "";
							if(segments.size() > 3) {
								final String encodedPath = uri.getEncodedPath();
								if(!StringUtils2.isEmpty(encodedPath)) {
									// Skip "/<server>/<module>/<action>/" at the start of the path
									path = encodedPath.substring((server.length() + 1) + (module.length()+1) + (action2.length()+1) + 1);
									path = StringUtils2.normalizeLeadingSlash(path);
								}
							}
							AppLog.debugTagged("DEEPLINK", module + " > " + action2);							
							// The action word ignores case, but refresh needs the module to be
							// exactly media_store, while trigger modules below ignore case.
							if(action2.equalsIgnoreCase("refresh")){
								if(module.equals("media_store")) {
									final BaseActivity activity = AppContext.currentActivity == null ? null : AppContext.currentActivity;								
									// With no current activity the refresh starts at once;
									// otherwise it starts only if checkNotificationPermission
									// returns true.
									if(activity == null || activity.checkNotificationPermission())
										new InterruptibleThread(new StringActionTask((byte) 1, path)).start();
								}
							}else if(action2.equalsIgnoreCase("trigger")){								
								// A trigger for any other module is only logged above.
								if("dlna".equalsIgnoreCase(module)){
									ServerManager.startServer(module,path, ServerSettings.dlna());
								}else if("ftp".equalsIgnoreCase(module)){
									ServerManager.startServer(module,path,ServerSettings.ftp());
								}else if("http".equalsIgnoreCase(module)){
									ServerManager.startServer(module,path,HttpServerSettings.http());
								}else if("sftp".equalsIgnoreCase(module)){
									ServerManager.startServer(module,path,UsbHelper.isReady());
								}else if("smb".equalsIgnoreCase(module)){
									ServerManager.startServer(module,path,ServerSettings.smb());
								}
							}

						}catch(Throwable e) {
							AppLog.errorTagged("DEEPLINK",StringUtils2.getThrowableText(e));
						}
					}
				}  
			}
		} else {
			AppLog.errorTagged("RunAct", "intent = null!");
		}
		// Reached on every path, including a null intent and a caught error, so each launch ends
		// after one dispatch.
		finish();
	}


}
