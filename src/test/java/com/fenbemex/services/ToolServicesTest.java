package com.fenbemex.services;

import static org.junit.Assert.*;

import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Constructor;

/** Runs the scheduler's job service and the terminal service as the system and the app start them. */
@RunWith(RobolectricTestRunner.class)
public class ToolServicesTest {

    /** The job parameters the system hands a job service, for one job id. */
    private static JobParameters jobParameters(int jobId) throws Exception {
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            Class<?>[] types = c.getParameterTypes();
            if (types.length < 3 || types[0] == android.os.Parcel.class) {
                continue;
            }
            Object[] args = new Object[types.length];
            boolean idSet = false;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == int.class) {
                    args[i] = idSet ? 0 : jobId;
                    idSet = true;
                } else if (types[i] == boolean.class) {
                    args[i] = false;
                }
            }
            c.setAccessible(true);
            return (JobParameters) c.newInstance(args);
        }
        throw new IllegalStateException("no JobParameters constructor");
    }

    /** A job whose scheduled task no longer exists wakes the service, which reports the job done and sends no task. */
    @Test
    public void workServiceJobWithoutTaskEndsQuietly() throws Exception {
        WorkService service = Robolectric.buildService(WorkService.class).create().get();
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        int before = app.getBroadcastIntents().size();
        JobParameters job = jobParameters(424242);
        assertEquals(424242, job.getJobId());
        assertFalse(service.onStartJob(job));
        Thread.sleep(300);
        assertEquals(before, app.getBroadcastIntents().size());
        assertFalse(service.onStopJob(job));
    }

    /** The terminal service binds to its connection, and stopping it unbinds and stops it. */
    @Test
    public void termuxServiceBindsAndStops() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TermuxService.class);
        TermuxService service = Robolectric.buildService(TermuxService.class, intent).create().get();
        TermuxService.serviceRegistry.onServiceConnected(new ComponentName(service, TermuxService.class), service.onBind(intent));
        assertSame(service, TermuxService.serviceRegistry.service);
        service.stopSelfSafely();
        assertNull(TermuxService.serviceRegistry.service);
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
    }
}
