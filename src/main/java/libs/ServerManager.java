/*
 * Starts, stops and tracks the app's FTP, HTTP, SFTP, SMB and DLNA servers. Static methods turn
 * broadcast intents into calls to startServer, which passes the matching service class to
 * AppUtils.toggleServer; handleServerIntent chooses start, stop or toggle from the intent's extras
 * and each server's running state. An instance holds one server's settings. loadConfig reads them
 * for a protocol number, preparePrivilegedPort opens a low port through a root shell and settles
 * each key's path, closePrivilegedPort deletes the firewall rules, and updateTile mirrors the
 * running flag in the protocol's Quick Settings tile. shutdown requests a stop and can poll that
 * flag.
 */
package libs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.fenbemex.BroadcastReceiver;
import com.fenbemex.activities.ConfigServerActivity;
import com.fenbemex.services.DLNAServerService;
import com.fenbemex.services.FTPServerService;
import com.fenbemex.services.HTTPServerService;
import com.fenbemex.services.SFTPServerService;
import com.fenbemex.services.SMBServerService;
import com.fenbemex.services.TileServiceFTP;
import com.fenbemex.services.TileServiceHTTP;
import com.fenbemex.services.TileServiceSFTP;
import com.fenbemex.services.TileServiceSMB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class ServerManager {
    /**
     * Ordered alphabetically by server, not by protocol number.
     */
    public static final Class[] serviceClasses = {DLNAServerService.class, FTPServerService.class, HTTPServerService.class, SFTPServerService.class, SMBServerService.class};
    /**
     * Set by loadConfig. It picks the tile, the allowed privileged ports and the type name used in
     * shutdown.
     */
    public byte protocol;
    public int timeout;
    /**
     * Always true for protocol 2, whatever the tls setting says.
     */
    public boolean tls;
    public int port;
    public java.lang.String[] customKeys;
    public ArrayList keyList;
    public boolean sslMode;
    public java.lang.String authType;
    public java.lang.String ip;
    public java.lang.String ipName;
    public java.lang.String pasvIp;
    public int pasvPort;
    public boolean allowTls13;
    public boolean qrCode;
    /**
     * Whether ip names an address currently in NetworkUtils.getAddresses(), found either directly
     * or through ipName.
     */
    public boolean ipKnown;
    /** True while the server of these settings runs: set as its service starts, cleared as it stops (see updateTile). */
    public volatile boolean running;

    /**
     * Disables both the primary and the secondary rules registered under name.
     */
    public static void disableFirewallRules(java.lang.String name) {
        FirewallRules.disablePrimary(name);
        FirewallRules.disableSecondary(name);
    }

    /**
     * The on extra is the inverse of running: a running server gets "0" (stop) and a stopped one
     * gets "1" (start). With running null no on extra is set, which handleServerIntent reads as a
     * toggle. The path extra is always empty.
     */
    public static Intent buildServerIntent(Context context, Boolean running, java.lang.String type) {
        Intent intent = new Intent(context, BroadcastReceiver.class);
        intent.setPackage(AppContext.getPackageName());
        intent.setAction("com.fenbemex.ACTION_SERVER");
        intent.putExtra("path", "");
        intent.putExtra("type", type);
        if (running != null) {
            intent.putExtra("on", running.booleanValue() ? "0" : "1");
        }
        return intent;
    }

    public static void enableFirewallRules(java.lang.String name) {
        FirewallRules.enablePrimary(name);
        FirewallRules.enableSecondary(name);
    }

    public static void startServer(java.lang.String type, java.lang.String path, boolean stop) {
        // Throws NullPointerException for a null type before any matching.
        type.getClass();
        // The names are matched ignoring case; any other type does nothing.
        switch (type.toLowerCase(Locale.ENGLISH)) {
            case "ftp":
                AppUtils.toggleServer(132465, 0, FTPServerService.class, path, stop);
                return;
            case "smb":
                AppUtils.toggleServer(132472, 0, SMBServerService.class, path, stop);
                return;
            case "dlna":
                AppUtils.toggleServer(132467, 0, DLNAServerService.class, path, stop);
                return;
            case "http":
                AppUtils.toggleServer(132466, 0, HTTPServerService.class, path, stop);
                return;
            case "sftp":
                AppUtils.toggleServer(132469, 0, SFTPServerService.class, path, stop);
                return;
            default:
                return;
        }
    }

    /**
     * The intent is stored in MixServiceBase.pendingIntent first, even when its type matches no
     * server.
     */
    public static void handleServerIntent(Intent intent) {
        MixServiceBase.pendingIntent = intent;
        java.lang.String path = intent.getStringExtra("path");
        if (!StringUtils2.isEmpty(path)) {
            path = StringUtils2.normalizeLeadingSlash(path);
        } else {
            path = "";
        }
        // A missing type becomes the text "null" and matches no branch below.
        java.lang.String type = ("" + intent.getStringExtra("type")).trim();
        java.lang.String onValue = intent.getStringExtra("on");
        // A boolean on extra is read only when there is no string one. true becomes "1"; false
        // leaves onValue null, which is a toggle.
        if (onValue == null && intent.getBooleanExtra("on", false)) {
            onValue = "1";
        }
        // turnOn accepts "true", "1" or "yes"; any other present value, such as "0" or "off",
        // means turnOff.
        boolean turnOn = "true".equalsIgnoreCase(onValue) || "1".equals(onValue) || "yes".equalsIgnoreCase(onValue);
        boolean turnOff = !turnOn && onValue != null;
        StringBuilder message = CommonUtils.builder("Type: ", type, " Path: ", path, " On: ");
        message.append(onValue);
        AppLog.infoTagged("SERV", message.toString());
        // Without an explicit state the request toggles the server
        if ("dlna".equalsIgnoreCase(type)) {
            boolean running = Asn1Tag.isDlnaRunning();
            // No call is made when an explicit state is already the server's state. For a
            // toggle, stop equals the running state; otherwise stop is the inverse of turnOn.
            if ((!turnOn || !running) && !(turnOff && !running)) {
                // Examples: on="1" with the server stopped passes stop false; on="0" with it
                // running passes stop true; no on value with it running passes stop true.
                startServer(type, path, onValue != null ? !turnOn : running);
                return;
            }
            return;
        }
        if ("ftp".equalsIgnoreCase(type)) {
            boolean running = Asn1Tag.isFtpRunning();
            if ((!turnOn || !running) && !(turnOff && !running)) {
                startServer(type, path, onValue != null ? !turnOn : running);
                return;
            }
            return;
        }
        if ("http".equalsIgnoreCase(type)) {
            boolean running = HttpServerStatus.isRunning();
            if ((!turnOn || !running) && !(turnOff && !running)) {
                startServer(type, path, onValue != null ? !turnOn : running);
                return;
            }
            return;
        }
        if ("sftp".equalsIgnoreCase(type)) {
            boolean running = UsbHelper.isReady();
            if ((!turnOn || !running) && !(turnOff && !running)) {
                startServer(type, path, onValue != null ? !turnOn : running);
                return;
            }
            return;
        }
        if ("smb".equalsIgnoreCase(type)) {
            boolean running = Asn1Tag.isSmbRunning();
            if ((!turnOn || !running) && !(turnOff && !running)) {
                startServer(type, path, onValue != null ? !turnOn : running);
            }
        }
    }

    /**
     * Only ports 1 to 1023 on a supported root shell are handled. It deletes the ACCEPT rules
     * that preparePrivilegedPort inserts. Failures are logged, never thrown.
     */
    public final void closePrivilegedPort() {
        int i = this.port;
        if (i <= 0 || i >= 1024 || FeatureFlags.skipsPortSetup() || !RootFileOperations.getInstance().isSupported()) {
            return;
        }
        try {
            // Locale.US keeps the port digits ASCII in the shell command.
            java.lang.String command = java.lang.String.format(Locale.US, "iptables -D INPUT -p tcp --dport %d -j ACCEPT", Integer.valueOf(this.port));
            // Deletes the extra UDP 137 rule that preparePrivilegedPort inserts for SMB on 445.
            if (this.protocol == 3 && this.port == 445) {
                command = command.concat("\niptables -D INPUT -p udp --dport 137 -j ACCEPT");
            }
            RootFileOperations.getInstance().execute(command);
            AppLog.infoFormat("SERV", "PORT", "Privileged port " + this.port + " closed.");
        } catch (Exception unused) {
            AppLog.errorTagged("SERV", "Failed to close privileged port " + this.port);
        }
    }

    /**
     * Opens the configured port when it is below 1024, then settles the directory each key serves.
     * intent supplies an optional path, basePath is compared against that path, and keys holds
     * HashKey entries whose labels are overwritten here.
     */
    public final void preparePrivilegedPort(Intent intent, java.lang.String basePath, ArrayList keys) {
        boolean allowed;
        int i = this.port;
        // FeatureFlags.skipsPortSetup() skips only the shell step; the path handling below still
        // runs.
        if (i < 1024 && !FeatureFlags.skipsPortSetup()) {
            byte protocol = this.protocol;
            // For protocols 0 to 4 the allowed ports are 21 or 990 for FTP, 80 or 443 for HTTP, 22
            // for SFTP and 445 for SMB, and none for DLNA.
            if (protocol != 0 ? protocol != 1 ? protocol != 2 ? protocol != 3 ? protocol != 4 : i == 445 : i == 22 : i == 80 || i == 443 : i == 21 || i == 990) {
                allowed = true;
            } else {
                allowed = false;
            }
            if (allowed && RootFileOperations.getInstance().isSupported()) {
                try {
                    java.lang.String command = java.lang.String.format(Locale.US, "iptables -I INPUT -p tcp --dport %d -j ACCEPT", Integer.valueOf(i));
                    if (this.protocol == 3 && i == 445) {
                        command = command.concat("\niptables -I INPUT -p udp --dport 137 -j ACCEPT");
                    }
                    // The sysctl that sets the unprivileged port start to 0 runs with the iptables
                    // inserts as one root command. Any exception is logged and the method goes on.
                    RootFileOperations.getInstance().execute("sysctl -w net.ipv4.ip_unprivileged_port_start=0\n".concat(command));
                    AppLog.infoFormat("SERV", "PORT", "Privileged port setup successful: " + i);
                } catch (Exception e) {
                    AppLog.errorFormat("SERV", IntFormatter.append(i, "Failed to prepare for privileged port "), StringUtils2.errorMessage(e));
                }
            }
        }
        java.lang.String path = intent.getStringExtra("path");
        if (!StringUtils2.isEmpty(path)) {
            try {
                // 47 is '/'. The path is dropped when, taken from its first '/', it is a prefix of
                // basePath taken from its first '/'. For example, basePath "a:/data/x/y" and path
                // "b:/data/x" compare "/data/x/y" with "/data/x" and give null. If either string
                // has no '/', substring(-1) throws, the exception is caught and the path is kept.
                if (basePath.substring(basePath.indexOf(47)).startsWith(path.substring(path.indexOf(47)))) {
                    path = null;
                }
            } catch (Throwable ignored) {
            }
        }
        // With a single key and no usable path, that key's own label, or the default path when the
        // label is empty, becomes the path.
        if (keys.size() == 1 && StringUtils2.isEmpty(path)) {
            path = ((HashKey) keys.get(0)).label;
            if (StringUtils2.isEmpty(path)) {
                path = StorageRegistry.defaultPath();
            }
        }
        Iterator it = keys.iterator();
        while (it.hasNext()) {
            HashKey hashKey = (HashKey) it.next();
            // A key that is not enabled, and for which StorageRegistry.isWithin(path, label)
            // holds, takes path as its label. Otherwise an empty label becomes the default path
            // and any other label stays.
            hashKey.label = !hashKey.enabled && !StringUtils2.isEmpty(path) && StorageRegistry.isWithin(path, hashKey.label) ? path : StringUtils2.isEmpty(hashKey.label) ? StorageRegistry.defaultPath() : hashKey.label;
        }
    }

    /**
     * Reads the stored settings of protocol i through ConfigServerActivity, then resolves ip
     * against the device's current addresses.
     */
    public final void loadConfig(int i) {
        this.protocol = (byte) i;
        this.timeout = AppContext.parseIntOr(0, ConfigServerActivity.getSetting(i, "timeout"));
        this.tls = i == 2 || "true".equalsIgnoreCase(ConfigServerActivity.getSetting(i, "tls"));
        this.port = ConfigServerActivity.getPort(i);
        this.customKeys = ConfigServerActivity.parseKeys(ConfigServerActivity.getSetting(i, "custom_key"));
        this.keyList = ConfigServerActivity.getKeyList(i);
        this.sslMode = "1".equalsIgnoreCase(ConfigServerActivity.getSetting(i, "ssl_mode"));
        this.ip = ConfigServerActivity.getSetting(i, "ip");
        this.ipName = ConfigServerActivity.getSetting(i, "ip_name");
        // Auth setting "2" selects digest; any other or missing value gives basic.
        this.authType = "2".equals(ConfigServerActivity.getSetting(i, "auth")) ? "digest" : "basic";
        this.pasvIp = ConfigServerActivity.getSetting(i, "pasv_ip");
        java.lang.String pasvPortValue = ConfigServerActivity.getSetting(i, "pasv_port");
        // An empty pasv_port becomes "30000" only for protocol 0; any other empty or unparsable
        // value goes to parseIntOr with -1 as its default.
        this.pasvPort = AppContext.parseIntOr(-1, StringUtils2.isEmpty(pasvPortValue) && i == 0 ? "30000" : pasvPortValue);
        this.allowTls13 = "true".equalsIgnoreCase(ConfigServerActivity.getSetting(i, "allowtls13"));
        // qrCode is on unless the setting is literally "false", ignoring case, so a missing
        // setting means on.
        this.qrCode = !"false".equalsIgnoreCase(ConfigServerActivity.getSetting(i, "qrcode"));
        // Keys are addresses checked against ip, and values are names checked against ipName.
        LinkedHashMap addresses = NetworkUtils.getAddresses();
        this.ipKnown = !StringUtils2.isEmpty(this.ip) && addresses.containsKey(this.ip);
        if (!this.ipKnown) {
            // Fall back to the address registered under the saved interface name
            if (!StringUtils2.isEmpty(this.ipName) && (this.ipKnown = addresses.containsValue(this.ipName))) {
                // The first address whose name equals ipName replaces ip.
                java.lang.String name = this.ipName;
                java.lang.String matchedIp = null;
                Iterator it = addresses.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    if (ExifWebpUtils.equalsNullSafe(name, entry.getValue())) {
                        matchedIp = (java.lang.String) entry.getKey();
                        break;
                    }
                }
                this.ip = matchedIp;
            }
            // If neither lookup found an address, ip becomes the first address in the map's
            // iteration order.
            if (!this.ipKnown || StringUtils2.isEmpty(this.ip)) {
                this.ip = (java.lang.String) addresses.keySet().iterator().next();
            }
        }
    }

    /**
     * Sets running first, so a polling shutdown sees the change even without Quick Settings. When
     * the protocol's tile class holds a live static tile, its state is set directly
     * (Tile.STATE_ACTIVE 2 when active, STATE_INACTIVE 1 otherwise). Otherwise the system is asked
     * to bind the tile service.
     */
    public final void updateTile(boolean active) {
        this.running = active;
        if (FeatureFlags.hasQuickSettings()) {
            Class cls = null;
            switch (this.protocol) {
                case 0:
                    cls = TileServiceFTP.class;
                    break;
                case 1:
                    cls = TileServiceHTTP.class;
                    break;
                case 2:
                    cls = TileServiceSFTP.class;
                    break;
                case 3:
                    cls = TileServiceSMB.class;
                    break;
                case 4:
                    cls = DlnaTileService.class;
                    break;
            }
            Icon icon = FtpTileService.icon;
            Tile tile = null;
            if (cls == TileServiceFTP.class) {
                tile = TileServiceFTP.tile;
            } else if (cls == TileServiceHTTP.class) {
                tile = TileServiceHTTP.tile;
            } else if (cls == TileServiceSFTP.class) {
                tile = TileServiceSFTP.tile;
            } else if (cls != DlnaTileService.class && cls == TileServiceSMB.class) {
                tile = TileServiceSMB.tile;
            }
            if (tile != null) {
                FtpTileService.applyTileState(tile, !active ? 1 : 2);
                return;
            }
            try {
                // Any throwable from the request is ignored.
                TileService.requestListeningState(AppContext.context, new ComponentName(AppContext.context, cls));
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Stops the server of these settings (its protocol's service), as a stop request from its
     * widget does; with {@code wait}, waits up to {@code gracePeriod} ms until it has stopped.
     */
    public final void shutdown(long gracePeriod, boolean wait) {
        // Protocol numbers: 0 FTP, 1 HTTP, 2 SFTP, 3 SMB, 4 DLNA.
        java.lang.String[] types = {"ftp", "http", "sftp", "smb", "dlna"};
        // types is indexed by protocol, so the name matches the server these settings describe.
        // startServer gets an empty path and stop true, so this is always a stop rather than a
        // toggle.
        startServer(types[protocol], "", true);
        long end = System.currentTimeMillis() + gracePeriod;
        // Checks the volatile running flag every 100 ms until updateTile(false) clears it or the
        // grace period ends; a gracePeriod of 3000 allows about 30 checks. Without wait, the
        // method returns right after the request.
        while (wait && running && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // On interruption the interrupt flag is restored and the method returns at once,
                // even if the server is still running.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Same as loadConfig.
     */
    public final void loadSettings(int i) { loadConfig(i); }
    /**
     * Same as closePrivilegedPort.
     */
    public final void release() { closePrivilegedPort(); }
    /**
     * Calls enableFirewallRules, so both the primary and the secondary rules under name are
     * enabled.
     */
    public static void unregister(java.lang.String name) { enableFirewallRules(name); }
}
