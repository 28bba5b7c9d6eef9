/*
 * Finds USB mass storage interfaces on attached devices and wraps each one with its manager,
 * device and interface. discover builds the wrappers without opening anything, and connection
 * stays null until a caller assigns it. onConnected needs that connection, because getMaxLun sends
 * a control transfer on it. close marks the wrapper closed and then releases the interface and
 * closes the connection if there is one.
 */
package libs;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;

public final class UsbMassStorageDevice {
    public final UsbDevice device;
    public final UsbInterface usbInterface;
    public final UsbManager usbManager;

    /**
     * Null until a caller assigns it; close checks for null, but getMaxLun does not.
     */
    public UsbDeviceConnection connection;
    public boolean closed;
    public final ArrayList<Object> pending = new ArrayList<>();
    public DeviceHandler handler;
    public BlockDevice blockDevice;

    public UsbMassStorageDevice(UsbManager usbManager, UsbDevice device, UsbInterface usbInterface) {
        this.usbManager = usbManager;
        this.device = device;
        this.usbInterface = usbInterface;
    }

    public final void close() {
        // The flag is set before the null check, so it holds even when no connection was ever
        // assigned.
        closed = true;
        if(connection == null)
            return;

        // A failed release is only logged, and the connection is closed afterwards regardless.
        if(!connection.releaseInterface(usbInterface)) {
            Logger3.errorTagged("UsbMSDevice", "Could not release interface!");
        }

        connection.close();
        Logger3.errorTagged("UsbMSDevice", "Connection closed.");
    }

    public final void onConnected() { getMaxLun(); }

    public final void getMaxLun() {
        // The single reply byte lands in buffer[0], which is read only when the transfer reports a
        // non-negative result.
        byte[] buffer = new byte[1];
        // class-specific request to the interface, device-to-host
        int result = connection.controlTransfer(UsbConstants.USB_TYPE_CLASS | UsbConstants.USB_DIR_IN | 1,
                0xfe, 0, usbInterface.getId(), buffer, 1, 10000);
        // A negative result means the request 0xfe failed within the 10000 ms timeout; only a
        // warning is logged and nothing is retried.
        if(result < 0) {
            Logger3.warnTagged("UsbMSDevice", "No Max LUN.");
        } else {
            Logger3.debugTagged("UsbMSDevice", "Max LUN: " + buffer[0]);
        }
    }

    /** Another name of {@link #discover}. */
    public static ArrayList<UsbMassStorageDevice> getMassStorageDevices(UsbManager usbManager) { return discover(usbManager); }

    /**
     * Checks every interface of every attached device and adds one wrapper per matching interface,
     * so a device with two qualifying interfaces appears twice; with no matches, the list is
     * empty.
     */
    public static ArrayList<UsbMassStorageDevice> discover(UsbManager usbManager) {
        ArrayList<UsbMassStorageDevice> result = new ArrayList<>();
        for(UsbDevice usbDevice : usbManager.getDeviceList().values()) {
            // A failure while reading the device's details for the log is swallowed, so the scan
            // still reaches its interfaces.
            try {
                Logger3.infoTagged("UsbMSDevice", "Found USB Device > ID:" + usbDevice.getDeviceId() + ", Name:" + usbDevice.getDeviceName()
                        + ", Class:" + usbDevice.getDeviceClass() + ", Subclass:" + usbDevice.getDeviceSubclass() + ", Protocol:" + usbDevice.getDeviceProtocol());
            } catch(Throwable e) {
                /* ignore */
            }

            int interfaceCount = usbDevice.getInterfaceCount();
            for(int i = 0; i < interfaceCount; i++) {
                final UsbInterface usbInterface = usbDevice.getInterface(i);
                // Any exception while inspecting one interface is logged, and the loop moves on to
                // the next interface.
                try {
                    // only mass storage interfaces with subclass 6 or 5 and protocol 80
                    if(usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE
                            && (usbInterface.getInterfaceSubclass() == 6 || usbInterface.getInterfaceSubclass() == 5)
                            && usbInterface.getInterfaceProtocol() == 80) {
                        int endpointCount = usbInterface.getEndpointCount();
                        // A count other than 2 only produces a warning; the endpoints are still
                        // searched.
                        if(endpointCount != 2) {
                            Logger3.warnTagged("UsbMSDevice", "Interface endpoint count != 2");
                        }

                        UsbEndpoint outEndpoint = null;
                        UsbEndpoint inEndpoint = null;
                        for(int j = 0; j < endpointCount; j++) {
                            final UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                            // Non-bulk endpoints are skipped. If several bulk endpoints share a
                            // direction, the last one found is used.
                            if(endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                continue;
                            }

                            // Any direction other than OUT is treated as IN.
                            if(endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                                outEndpoint = endpoint;
                            } else {
                                inEndpoint = endpoint;
                            }
                        }

                        // An interface without a bulk endpoint in each direction is skipped. The
                        // endpoints that were found are not kept in the wrapper.
                        if(outEndpoint == null || inEndpoint == null) {
                           Logger3.errorTagged("UsbMSDevice", "Not all needed endpoints found!");
                            continue;
                        }

                        // The new wrapper has no connection and is not marked closed.
                        result.add(new UsbMassStorageDevice(usbManager, usbDevice, usbInterface));
                    }
                } catch (Throwable e){
                    Logger3.errorTagged("UsbMSDevice", StringUtils.throwableToString(e));
                }
            }
        }
        return result;
    }
}
