package libs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

/**
 * Follows USB devices for the USB helper: an attached device (or one the user just allowed) is
 * set up, a detached one is dropped.
 */
public final class UsbReceiver extends BroadcastReceiver {
    public final UsbHelper helper;

    public UsbReceiver(UsbHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null) {
            return;
        }
        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            helper.evict(device.getDeviceName());
        } else if (!intent.hasExtra(UsbManager.EXTRA_PERMISSION_GRANTED)
                || intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
            helper.setupDevice(device, true, false);
        }
    }
}
