package libs;

/**
 * One icon of a UPnP device description (an "icon" element of its iconList).
 */
public final class DeviceIcon {
    /** The icon's values (url, width, height, mimetype, depth), read by name. */
    public final Values attributes;

    public DeviceIcon(XmlNode icon) {
        this.attributes = new Values(icon);
    }

    /** The values of an icon element: the text of its children. */
    public static final class Values {
        public final XmlNode icon;

        public Values(XmlNode icon) {
            this.icon = icon;
        }

        /** The text of the child with the name, or "" when there is none. */
        public String getValue(String name) {
            return this.icon.getChildValue(name);
        }
    }
}
