package libs;

import java.net.URL;

/**
 * A service element of a UPnP device description. Its event subscription and its parsed
 * description (SCPD) are kept on the element, so every UpnpService over it shares them.
 */
public final class UpnpService {
    public final XmlNode serviceNode;

    public UpnpService(XmlNode serviceNode) {
        this.serviceNode = serviceNode;
    }

    /** The device whose serviceList holds this service. */
    public final DeviceInfo getDevice() {
        XmlNode serviceList = this.serviceNode.parent;
        XmlNode deviceNode = serviceList == null ? null : serviceList.parent;
        XmlNode root = deviceNode;
        while (root != null && root.parent != null) {
            root = root.parent;
        }
        return new DeviceInfo(root, deviceNode);
    }

    public final String getServiceType() {
        return this.serviceNode.getChildValue("serviceType");
    }

    public final ServiceInfo getServiceInfo() {
        ServiceInfo info = (ServiceInfo) this.serviceNode.userData;
        if (info == null) {
            info = new ServiceInfo();
            this.serviceNode.userData = info;
        }
        return info;
    }

    /** Whether an event subscription is held, that is a subscription id is stored. */
    public final boolean isActive() {
        String sid = getServiceInfo().sid;
        return sid != null && sid.length() > 0;
    }

    /**
     * The service description, fetched from SCPDURL (relative to the device's URLBase or, without
     * one, its location) on first use; null when it cannot be loaded.
     */
    public final XmlNode getScpd() {
        ServiceInfo info = getServiceInfo();
        if (info.scpd == null) {
            try {
                DeviceInfo device = getDevice();
                String base = device.getUrlBase();
                if (base == null || base.length() == 0) {
                    base = device.getLocation();
                }
                info.scpd = XmlParser.fetchUrl(new URL(new URL(base), this.serviceNode.getChildValue("SCPDURL")));
            } catch (Exception e) {
                AppLog.errorWithThrowable("DLNA", "Failed to load service description", e);
            }
        }
        return info.scpd;
    }

    /** The action of this name from the service description, or null when it has none. */
    public final UpnpAction findAction(String name) {
        XmlNode scpd = getScpd();
        XmlNode actionList = scpd == null ? null : scpd.getChild("actionList");
        if (actionList == null) {
            return null;
        }
        for (int i = 0, n = actionList.children.size(); i < n; i++) {
            XmlNode actionNode = actionList.getChild(i);
            if ("action".equals(actionNode.name) && name.equals(actionNode.getAttribute("name"))) {
                UpnpAction action = new UpnpAction();
                action.lastError = new HandlerType();
                action.service = this.serviceNode;
                action.action = actionNode;
                return action;
            }
        }
        return null;
    }

    /**
     * The state variable of this name from the service description's serviceStateTable, as an
     * EventNode whose value changes are evented to the subscribers; null when it has none.
     */
    public final EventNode findVariable(String name) {
        XmlNode scpd = getScpd();
        XmlNode table = scpd == null ? null : scpd.getChild("serviceStateTable");
        if (table == null) {
            return null;
        }
        for (int i = 0, n = table.children.size(); i < n; i++) {
            XmlNode variable = table.getChild(i);
            if ("stateVariable".equals(variable.name) && name.equals(variable.getChildValue("name"))) {
                EventNode node = new EventNode();
                node.parent = this.serviceNode;
                node.attributes = variable;
                return node;
            }
        }
        return null;
    }

    /**
     * The event subscription id (without "uuid:") and the loaded service description.
     */
    public static final class ServiceInfo {
        public String sid = "";
        public XmlNode scpd;
    }
}
