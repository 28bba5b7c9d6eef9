package libs;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Wakes the network host of a path (such as "smb://192.168.1.20/share") with a Wake-on-LAN magic
 * packet: six 0xFF bytes and the host's MAC address sixteen times, sent as a UDP broadcast to
 * port 9. The MAC address is the one the device's ARP table holds for the host. The outcome is
 * shown as a toast.
 */
public final class MagicPacketTask implements Runnable {
    public final byte kind;
    public final String address;

    public MagicPacketTask(byte kind, String address) {
        this.kind = kind;
        this.address = address;
    }

    @Override
    public void run() {
        try {
            String host = Uri.parse(address).getHost();
            byte[] mac = host != null ? macOf(InetAddress.getByName(host).getHostAddress()) : null;
            if (mac == null) {
                Toaster.showMessageRes(StringResourceIds.failed);
                return;
            }
            byte[] packet = new byte[6 + 16 * 6];
            for (int i = 0; i < 6; i++) {
                packet[i] = (byte) 0xff;
            }
            for (int i = 6; i < packet.length; i += 6) {
                System.arraycopy(mac, 0, packet, i, 6);
            }
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setBroadcast(true);
                socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName("255.255.255.255"), 9));
            }
            Toaster.showMessageRes(StringResourceIds.done);
        } catch (Throwable e) {
            AppLog.errorTagged("MagicPacket", StringUtils2.describe(e));
            Toaster.showMessageRes(StringResourceIds.failed);
        }
    }

    /** The MAC address /proc/net/arp lists for the IP address, or null when it lists none. */
    private static byte[] macOf(String ip) throws Exception {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length >= 4 && fields[0].equals(ip) && fields[3].matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}")
                        && !"00:00:00:00:00:00".equals(fields[3])) {
                    String[] parts = fields[3].split(":");
                    byte[] mac = new byte[6];
                    for (int i = 0; i < 6; i++) {
                        mac[i] = (byte) Integer.parseInt(parts[i], 16);
                    }
                    return mac;
                }
            }
        }
        return null;
    }
}
