package libs;

import java.net.URL;

/**
 * Loads UPnP device descriptions.
 */
public final class DlnaProvider {

    /**
     * Fetches the description at location and returns its device, or null when the document has
     * none or, when renderer is set, the device is no MediaRenderer.
     */
    public static DeviceInfo loadDevice(String location, boolean renderer) throws LibException, java.net.MalformedURLException {
        XmlNode root = XmlParser.fetchUrl(new URL(location));
        XmlNode deviceNode = root == null ? null : root.findChild("device");
        if (deviceNode == null) {
            return null;
        }
        DeviceInfo device = new DeviceInfo(root, deviceNode);
        device.getDeviceData().location = location;
        if (renderer && !"urn:schemas-upnp-org:device:MediaRenderer:1".equals(device.getDeviceType())) {
            return null;
        }
        return device;
    }
}
