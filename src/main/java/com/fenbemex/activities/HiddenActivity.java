/*
 * Receives intents in an activity that shows nothing and then closes. Task-action intents are
 * handed to an IntentTaskRunnable on a background thread, and server-action intents go through
 * handleTaskerIntent. Https deep links under one fixed prefix are split into a target and a
 * command. Both server paths end in startServer, which maps a protocol name to its service class
 * and id and passes them to AppUtils.toggleServer with a running flag.
 */
package com.fenbemex.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.SFTPServerService;
import com.fenbemex.services.SMBServerService;

import java.util.List;
import java.util.Locale;

import libs.AppLog;
import libs.AppUtils;
import libs.Formats;
import libs.IntentTaskRunnable;
import libs.ViewUtils;
import libs.MediaScanRunnable;
import libs.StrUtils;
import libs.InterruptibleThread;

public class HiddenActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    
    /**
     * Matches the type case-insensitively with an English locale, so "FTP" and "ftp" pick the same
     * service. Any other type returns without calling toggleServer. The running flag is passed
     * through unchanged, and b stays 0 for every type.
     */
    public static void startServer(String type, String path, boolean running) {
        Class<?> cls;
        int id;
        byte b = 0;
        switch (type.toLowerCase(Locale.ENGLISH)) {
            case "ftp":
                cls = FTPServerService.class;
                id = 132465;
                break;
            case "http":
                cls = HTTPServerService.class;
                id = 132466;
                break;
            case "sftp":
                cls = SFTPServerService.class;
                id = 132469;
                break;
            case "smb":
                cls = SMBServerService.class;
                id = 132472;
                break;
            default:
                return;
        }
        AppUtils.toggleServer(id, b, cls, path, running);
    }

    /**
     * Reads the path, type and on extras. For a type naming one of the four servers it may call
     * startServer with the flag worked out below; any other type does nothing.
     */
    public static void handleTaskerIntent(Intent intent) {
        boolean execute_ok;
        String path = intent.getStringExtra("path");
        if (!StrUtils.isEmpty(path)) {
            path = StrUtils.decodePath(path);
        }
        // Concatenating with "" turns a missing extra into the string "null", which matches no
        // branch below, so no server is touched.
        String type = ("" + intent.getStringExtra("type")).trim();
        String onValue = intent.getStringExtra("on");
        // turnOn accepts "true" or "yes" in any case, or exactly "1". turnOff is set for any other
        // non-null value, so "0", "off" or "false" all count as off.
        boolean turnOn = "true".equalsIgnoreCase(onValue) | "1".equals(onValue) | "yes".equalsIgnoreCase(onValue);
        boolean turnOff = (onValue == null || turnOn) ? false : true;
        AppLog.info("TASKER", "Type: " + type + "\nPath: " + path + "\nOn: " + onValue);
        // Without an "on" extra the server is toggled; otherwise it is only switched when its state differs
        boolean shouldStop = false;
        if ("ftp".equalsIgnoreCase(type)) {
            boolean running = FTPServerService.isRunning();
            // Skips the call when asked on and already running, or asked off and already stopped.
            // Otherwise the flag is the current state when there is no on extra, true for an off
            // request, and false for an on request to a stopped server. For example, on="1" with
            // the server stopped passes false.
            if ((!turnOn || !running) && (!turnOff || running)) {
                if (onValue == null) {
                    shouldStop = running;
                } else if (!turnOn) {
                    shouldStop = true;
                }
                execute_ok = shouldStop;
                startServer(type, path, execute_ok);
            }

        } else if ("http".equalsIgnoreCase(type)) {
            boolean running = HTTPServerService.isRunning();
            // Same decision as the FTP branch, made against the HTTP service's state.
            if ((!turnOn || !running) && (!turnOff || running)) {
                if (onValue == null) {
                    shouldStop = running;
                } else if (!turnOn) {
                    shouldStop = true;
                }
                execute_ok = shouldStop;
                startServer(type, path, execute_ok);
            }

        } else if ("sftp".equalsIgnoreCase(type)) {
            boolean running = SFTPServerService.isRunning();
            if ((!turnOn || !running) && (!turnOff || running)) {
                if (onValue == null) {
                    shouldStop = running;
                } else if (!turnOn) {
                    shouldStop = true;
                }
                execute_ok = shouldStop;
                startServer(type, path, execute_ok);
            }

        } else if ("smb".equalsIgnoreCase(type)) {
            boolean running = SMBServerService.isRunning();
            if ((!turnOn || !running) && (!turnOff || running)) {
                if (onValue == null) {
                    shouldStop = running;
                } else if (!turnOn) {
                    shouldStop = true;
                }
                execute_ok = shouldStop;
                startServer(type, path, execute_ok);
            }

        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!StrUtils.isEmpty(action)) {
                // Logs the wake-up time and starts the task on its own thread, so onCreate goes on
                // to finish() without waiting for it.
                if ("com.fenbemex.ACTION_TASK".equalsIgnoreCase(action)) {
                    AppLog.info("TASKER", "WAKEUP > " + Formats.getDateTimeFormat().format(Long.valueOf(System.currentTimeMillis())));
                    new InterruptibleThread(new IntentTaskRunnable(intent, 0)).start();
                } else if ("com.fenbemex.ACTION_SERVER".equalsIgnoreCase(intent.getAction())) {
                    // Unlike the task action, this runs on the calling thread before finish().
                    HiddenActivity.handleTaskerIntent(intent);
                } else {
                    Uri uri = ViewUtils.getIntentUri(intent);
                    if (uri != null) {
                    	// Only links with this prefix, compared in lower case, are acted on; other
                    	// URIs are ignored without a log entry.
                    	if(uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://files.example/app/")) {
                    		AppLog.infoDetail("HIDDEN", "URI", "" + uri);
                            try {
                                // Segments are prefix, target, command and an optional path. A
                                // link with fewer than three segments throws at get() and is
                                // logged by the catch below.
                                List<String> pathSegments = uri.getPathSegments();
                                String prefix = pathSegments.get(0);
                                String target = pathSegments.get(1);
                                String command = pathSegments.get(2);
                                String argPath = null;
                                if (pathSegments.size() > 3) {
                                    // The offset skips the leading slash and the first three
                                    // segments with their slashes in the encoded path. For
                                    // /app/ftp/trigger/sdcard/x it is 3+0+1+3+1+7+1+1 = 17,
                                    // leaving sdcard/x to be decoded.
                                    argPath = StrUtils.decodePath(uri.getEncodedPath().substring(prefix.length() + 0 + 1 + target.length() + 1 + command.length() + 1 + 1));
                                }
                                AppLog.debug("DEEPLINK", target + " > " + command);
                                // Only refresh and trigger do anything: refresh acts only on the
                                // exact lower-case target media_store, and trigger only on the
                                // four server names.
                                if (!command.equalsIgnoreCase("refresh")) {
                                    if (command.equalsIgnoreCase("trigger")) {
                                        if ("ftp".equalsIgnoreCase(target)) {
                                            // Passes the server's current running state, as the
                                            // Tasker path does when no on extra is given.
                                            startServer(target, argPath, FTPServerService.isRunning());
                                        } else if ("http".equalsIgnoreCase(target)) {
                                            startServer(target, argPath, HTTPServerService.isRunning());
                                        } else if ("sftp".equalsIgnoreCase(target)) {
                                            startServer(target, argPath, SFTPServerService.isRunning());
                                        } else if ("smb".equalsIgnoreCase(target)) {
                                            startServer(target, argPath, SMBServerService.isRunning());
                                        }
                                    }
                                } else if ("media_store".equals(target)) {
                                    // argPath is null when the link has nothing after the command.
                                    new InterruptibleThread(new MediaScanRunnable(argPath, 0)).start();
                                }
                            } catch (Throwable t) {
                                AppLog.error("DEEPLINK", StrUtils.stackTraceOf(t));
                            }
                    	}
                    }
                }
            }
        }
        // Reached after every branch, including a null intent or empty action, so the activity
        // closes right after dispatching.
        finish();
    }
}
