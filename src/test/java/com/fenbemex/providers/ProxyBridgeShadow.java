package com.fenbemex.providers;

import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.os.ProxyFileDescriptorCallback;
import android.os.storage.StorageManager;
import android.system.ErrnoException;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStorageManager;

/**
 * The platform's proxy file descriptor bridge, which Robolectric lacks: the reader gets a
 * descriptor holding what the callback's reads give, from offset 0 to the end, as the system's
 * bridge would serve them.
 */
@Implements(StorageManager.class)
public class ProxyBridgeShadow extends ShadowStorageManager {

    @Implementation
    protected ParcelFileDescriptor openProxyFileDescriptor(int mode, ProxyFileDescriptorCallback callback, Handler handler)
            throws IOException {
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        FileOutputStream out = new FileOutputStream(pipe[1].getFileDescriptor());
        byte[] buffer = new byte[8192];
        long offset = 0;
        try {
            int n;
            while ((n = callback.onRead(offset, buffer.length, buffer)) > 0) {
                out.write(buffer, 0, n);
                offset += n;
            }
        } catch (ErrnoException e) {
            throw new IOException(e);
        } finally {
            out.flush();
            callback.onRelease();
        }
        return pipe[0];
    }
}
