package libs;

import android.os.Build;

/**
 * A UPnP device read from its description document (root element and its "device" element),
 * plus facts about the phone this runs on.
 */
public class DeviceInfo {
    /** Cached answer to "is this a Samsung phone"; null until worked out. */
    public static Boolean samsung;

    public final XmlNode rootNode;
    public final XmlNode deviceNode;

    public DeviceInfo(XmlNode rootNode, XmlNode deviceNode) {
        this.rootNode = rootNode;
        this.deviceNode = deviceNode;
    }

    /** The phone's maker and model, for people to read. */
    public static String deviceName() {
        return AbiUtils.deviceName();
    }

    /** The ABIs this phone runs, the preferred one first. */
    public static String[] getAbis() {
        return AbiUtils.getAbis();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static boolean isLargeScreen() {
        return FeatureFlags.isLargeScreen();
    }

    /**
     * What is known about the device beyond its description; kept on the device element, so every
     * DeviceInfo over the same element shares it.
     */
    public final DeviceData getDeviceData() {
        DeviceData data = (DeviceData) this.deviceNode.userData;
        if (data == null) {
            data = new DeviceData();
            this.deviceNode.userData = data;
        }
        return data;
    }

    /**
     * The URL the description was loaded from, or the description's URLBase when that is not
     * known.
     */
    public final String getLocation() {
        String location = getDeviceData().location;
        if (location != null && location.length() > 0) {
            return location;
        }
        return getUrlBase();
    }

    /** Same as {@link #getLocation()}. */
    public final String descriptorUrl() {
        return getLocation();
    }

    public final String getUrlBase() {
        return this.rootNode == null ? "" : this.rootNode.getChildValue("URLBase");
    }

    public final String getDeviceType() {
        return this.deviceNode.getChildValue("deviceType");
    }

    /** The icons of the device's iconList, none when it has no such list. */
    public final IconList icons() {
        IconList icons = new IconList();
        XmlNode iconList = this.deviceNode.getChild("iconList");
        if (iconList != null) {
            for (int i = 0, n = iconList.children.size(); i < n; i++) {
                XmlNode iconNode = iconList.getChild(i);
                if ("icon".equals(iconNode.name)) {
                    icons.add(new DeviceIcon(iconNode));
                }
            }
        }
        return icons;
    }

    /**
     * The service of the given type from the device's serviceList, or null when it has none.
     */
    public final UpnpService getService(String serviceType) {
        XmlNode serviceList = this.deviceNode.getChild("serviceList");
        if (serviceList == null) {
            return null;
        }
        for (int i = 0, n = serviceList.children.size(); i < n; i++) {
            XmlNode serviceNode = serviceList.getChild(i);
            if ("service".equals(serviceNode.name) && serviceType.equals(serviceNode.getChildValue("serviceType"))) {
                return new UpnpService(serviceNode);
            }
        }
        return null;
    }

    /**
     * The SSDP answer the device was found by and the URL of its description.
     */
    public static final class DeviceData {
        public Object ssdpPacket;
        public String location;
    }
}
