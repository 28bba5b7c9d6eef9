package com.fenbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.fenbemex.activities.HiddenActivity;
import com.fenbemex.activities.RunActivity;
import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.SMBServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The receiver's manifest actions, and the small screens that take the same intents. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastReceiverTest {

    /** Waits (running the main looper) until the app asks for the service to start; null if it never does. */
    private static Intent startedService(Application app, Class<?> service) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            while ((started = shadowOf(app).getNextStartedService()) != null) {
                if (started.getComponent().getClassName().equals(service.getName())) {
                    return started;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Intent serverIntent(String type, String on) {
        Intent intent = new Intent("com.fenbemex.ACTION_SERVER");
        intent.putExtra("type", type);
        intent.putExtra("on", on);
        return intent;
    }

    /** ACTION_SERVER asks to switch a server on: its service is started. */
    @Test
    public void serverActionStartsService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new BroadcastReceiver().onReceive(app, serverIntent("ftp", "1"));
        assertNotNull(startedService(app, FTPServerService.class));
    }

    /** ACTION_OPEN_APP starts the launcher screen of the named package. */
    @Test
    public void openAppStartsLauncherActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName("org.example.viewer", "org.example.viewer.Main"));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launch.getComponent());
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launch.getComponent(),
                new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        new BroadcastReceiver().onReceive(app, new Intent("com.fenbemex.ACTION_OPEN_APP").putExtra("package_name", "org.example.viewer"));
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(started);
        assertEquals("org.example.viewer", started.getComponent().getPackageName());
    }

    /** Boot starts the servers whose settings ask for it. */
    @Test
    public void bootStartsServerMarkedStartOnBoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.fenbemex.activities.ConfigServerActivity.putSetting("start_on_boot", 3, "true");
        new BroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNotNull(startedService(app, SMBServerService.class));
    }

    /** RunActivity and HiddenActivity take ACTION_SERVER too and start the server asked for. */
    @Test
    public void screensStartServerFromIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(RunActivity.class, serverIntent("http", "1").setClass(app, RunActivity.class)).create();
        assertNotNull(startedService(app, HTTPServerService.class));

        Robolectric.buildActivity(HiddenActivity.class, serverIntent("smb", null).setClass(app, HiddenActivity.class)).create();
        assertNotNull(startedService(app, SMBServerService.class));
    }

    /** Requests that change nothing start nothing: switching off a stopped server, no package, nothing marked for boot. */
    @Test
    public void requestsThatChangeNothingStartNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver();
        receiver.onReceive(app, serverIntent("ftp", "0"));
        receiver.onReceive(app, new Intent("com.fenbemex.ACTION_OPEN_APP"));
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
