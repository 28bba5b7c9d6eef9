/*
 * For listening, create() opens and binds the multicast socket, and startListener() runs run() on
 * a new thread. That thread reads responses until one yields a matching device, stores it in the
 * callback's reference and ends. For hashing, the list constructor builds one MessageDigest per
 * spec, and run() drains the chunk queue on the calling thread, writing each chunk's digests into
 * the specs' output arrays. The four Object fields change meaning with kind, so each method casts
 * them to what its kind expects.
 */
package libs;

import java.io.IOException;
import java.io.Serializable;
import java.net.BindException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.URL;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One class with two jobs picked by kind. With kind 0, run() hashes chunks from a TypedDispatcher.
 * Otherwise it listens on a multicast socket for SSDP search responses and fetches each advertised
 * device description.
 */
public final class SsdpResponseSocket implements Runnable {
   // 0 hashes queued chunks, 1 listens for SSDP search responses
   public final byte kind;
   // multicast socket, or the chunk queue when hashing
   public Object source;
   // bind address, or the list of digest specs when hashing
   public Serializable params;
   // listener thread, or the combined digest when hashing
   public Object worker;
   // response callback, or the per-spec message digests when hashing
   public Object state;

   /**
    * If opening the socket fails, the error is only logged and source stays null. The earlier
    * closeSocket() call finds source null and does nothing.
    */
   public SsdpResponseSocket() {
      this.kind = 1;
      this.source = null;
      this.params = "";
      this.closeSocket();

      try {
         this.source = new MulticastSocket();
      } catch (Exception e) {
         ConsoleLogger.logException(e);
      }

      this.worker = null;
      this.state = null;
   }

   /**
    * Digests are built in spec order, so entry i of state pairs with entry i of params in run().
    * If Errors.propagate returns, throw null raises a NullPointerException, so construction never
    * continues past a missing algorithm.
    */
   public SsdpResponseSocket(TypedDispatcher chunks, ArrayList specs) {
      this.kind = 0;
      this.source = chunks;
      this.params = specs;
      this.state = new ArrayList<>(specs.size());
      int size = specs.size();
      int index = 0;
      while (index < size) {
         Object item = specs.get(index);
         index++;
         FrameWriter spec = (FrameWriter) item;
         try {
            ((ArrayList) this.state).add(MessageDigest.getInstance(spec.algorithm.algorithmName));
         } catch (NoSuchAlgorithmException e) {
            Errors.propagate(e);
            throw null;
         }
      }
      MessageDigest[] digests = (MessageDigest[]) ((ArrayList) this.state).toArray(new MessageDigest[0]);
      this.worker = new DigestKdf(digests, (byte) 4);
   }

   /**
    * The argument is not read; every field but kind stays null until create() assigns it.
    */
   public SsdpResponseSocket(boolean marker) {
      this.kind = 1;
   }

   /**
    * With an empty bind address, any failure returns null. With a set address, only BindException
    * is thrown; other failures still return the object, with source null.
    */
   public static SsdpResponseSocket create() throws BindException {
      String address = Prefs.getBindAddress();
      if (StringUtils2.isEmpty(address)) {
         SsdpResponseSocket result = new SsdpResponseSocket();
         // Discards the socket the constructor opened, so it can be replaced by one built unbound.
         result.closeSocket();

         try {
            // The socket is created unbound because setReuseAddress must be set before bind to
            // take effect; port 0 lets the system choose a free port.
            MulticastSocket socket = new MulticastSocket((SocketAddress) null);
            result.source = socket;
            socket.setReuseAddress(true);
            ((MulticastSocket) result.source).bind(new InetSocketAddress(0));
            return result;
         } catch (Exception e) {
            ErrorLog.log("Not opened");
            result.closeSocket();
            return null;
         }
      } else {
         SsdpResponseSocket result = new SsdpResponseSocket(false);
         result.source = null;
         result.params = "";
         result.closeSocket();

         bind: {
            try {
               InetSocketAddress bindAddress = new InetSocketAddress(InetAddress.getByName(address), 0);
               MulticastSocket socket = new MulticastSocket(bindAddress);
               result.source = socket;
            } catch (BindException e) {
               ConsoleLogger.logException(e);
               throw e;
            } catch (Exception e) {
               ConsoleLogger.logException(e);
               break bind;
            }

            result.params = address;
         }

         result.worker = null;
         result.state = null;

         // Sends go out through the interface that owns the bind address; a null source or a
         // failed lookup is only logged.
         try {
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(address));
            ((MulticastSocket) result.source).setNetworkInterface(networkInterface);
         } catch (Exception e) {
            ConsoleLogger.logException(e);
         }

         return result;
      }
   }

   /**
    * source is cleared only when close() succeeds.
    */
   public void closeSocket() {
      MulticastSocket socket = (MulticastSocket) this.source;
      if (socket != null) {
         try {
            socket.close();
            this.source = null;
         } catch (Exception e) {
            ConsoleLogger.logException(e);
         }
      }

   }

   /**
    * Returns false on any exception, including a null source, after logging the local address and
    * port when a socket exists.
    */
   public boolean sendPacket(String host, int port, String data) {
      try {
         InetAddress target = InetAddress.getByName(host);
         DatagramPacket packet = new DatagramPacket(data.getBytes(), data.length(), target, port);
         ((MulticastSocket) this.source).send(packet);
         return true;
      } catch (Exception e) {
         ConsoleLogger.logException(e);
         if (this.source != null) {
            ConsoleLogger.logWarning("addr = " + ((MulticastSocket) this.source).getLocalAddress().getHostName());
            ConsoleLogger.logWarning("port = " + ((MulticastSocket) this.source).getLocalPort());
         }

         return false;
      }
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            ArrayList specs = (ArrayList) this.params;
            DigestKdf digester = (DigestKdf) this.worker;
            TypedDispatcher chunks = (TypedDispatcher) this.source;
            // Byte 0 stays fixed while writeSize puts each chunk's size into the header, which is
            // fed to the digester before the chunk data.
            byte[] header = new byte[5];
            header[0] = -91;

            try {
               for (BitReader chunk = chunks.nextChunk(); chunk != null; chunk = chunks.nextChunk()) {
                  int size = chunk.size;
                  if (size > 1048576L) {
                     throw new RuntimeException("Chunk size greater than expected: " + size);
                  }

                  ChunkHeader2.writeSize(size, header);
                  digester.updateRange(0, 5, header);
                  digester.updateAll(chunk.data);

                  for (int i = 0; i < specs.size(); ++i) {
                     FrameWriter spec = (FrameWriter) specs.get(i);
                     MessageDigest digest = (MessageDigest) ((ArrayList) this.state).get(i);
                     byte[] output = spec.output;
                     byte outputSize = spec.outputSize;
                     // Each digest lands at chunk.index * outputSize + 5; outputSize 32 and index
                     // 2 give offset 69. digest() also resets the MessageDigest, so each value
                     // covers only what was fed since the previous chunk.
                     int written = digest.digest(output, chunk.index * outputSize + 5, outputSize);
                     if (written != outputSize) {
                        throw new RuntimeException("Unexpected output size of " + spec.algorithm + " digest: " + written);
                     }
                  }
               }
            } catch (IOException | DigestException e) {
               // The RuntimeExceptions from the size checks are not caught here.
               Errors.propagate(e);
            }

            return;
         default:
            Thread current = Thread.currentThread();
            TaskArguments callback = (TaskArguments) this.state;

            // Assigning worker anything but this thread stops the loop after the current receive.
            // A failed receive, as when the socket is closed, also ends it.
            while ((Thread) this.worker == current) {
               Thread.yield();
               byte[] buffer = new byte[1024];
               Meta response = new Meta(buffer);
               response.localAddress = ((String) this.params).length() > 0 ? (String) this.params : ((MulticastSocket) this.source).getLocalAddress().getHostAddress();

               try {
                  ((MulticastSocket) this.source).receive((DatagramPacket) response.packet);
                  System.currentTimeMillis();
               } catch (Exception e) {
                  response = null;
               }

               if (response == null) {
                  break;
               }

               // With no callback, received packets are dropped.
               if (callback != null) {
                  boolean renderer = callback.enabled;
                  String targetUrl = callback.key;
                  HashSet seen = callback.seen;
                  AtomicReference found = callback.reference;

                  DeviceInfo device;
                  try {
                     String location = KeyValueLine.findValue("Location", response.getData());
                     // Responses with no Location, or with a bracketed IPv6 literal in it, are
                     // skipped.
                     if (!StringUtils2.isEmpty(location) && !location.contains("://[")) {
                        XmpZeroPadding fetcher = ExifWebpUtils.getSharedInstance();
                        URL url = new URL(location);
                        fetcher.getClass();
                        XmlNode root = XmpZeroPadding.fetchUrl(url);
                        XmlNode deviceNode = root.findChild("device");
                        if (deviceNode != null) {
                           device = new DeviceInfo(root, deviceNode);
                           device.getDeviceData().ssdpPacket = response;
                           String deviceLocation = device.getLocation();
                           String host;
                           if (deviceLocation != null) {
                              host = Addresses.hostOf(deviceLocation);
                           } else {
                              host = "";
                           }

                           String sender = ((DatagramPacket) response.packet).getAddress().getHostAddress();
                           // trust the sender unless the advertised host matches it or the sender is loopback
                           if (StringUtils2.isEmpty(host) || host.equals("0.0.0.0") || !host.equals(sender) && !sender.equals("127.0.0.1")) {
                              host = sender;
                           }

                           String deviceType = device.getDeviceType();
                           // The key is recorded before the type and URL checks, so a device
                           // failing them is not examined again while seen holds its key.
                           int key = StringUtils2.hashString(host + "-" + deviceType + "-" + renderer);
                           if (!seen.contains(key)) {
                              seen.add(key);
                              AppLog.debugTagged("DLNAExplorer", "\nDevice: " + device.deviceNode.getChildValue("modelName") + "\nHOST: " + host + "\nTYPE: " + deviceType + "\nLOCATION: " + device.getLocation() + "\nURI: " + device.deviceNode.getChildValue("manufacturerURL"));
                              String hostUrl = renderer ? "http://" : "dlna://";
                              hostUrl = hostUrl.concat(host);
                              String userHost = "@".concat(host);
                              if ((deviceType == null || !deviceType.equals(device.getDeviceType())) || !deviceType.equals(renderer ? "urn:schemas-upnp-org:device:MediaRenderer:1" : "urn:schemas-upnp-org:device:MediaServer:1") || !targetUrl.contains(hostUrl.concat("/")) && !targetUrl.contains(hostUrl.concat(":")) && !targetUrl.endsWith(hostUrl) && !targetUrl.contains(userHost.concat("/")) && !targetUrl.contains(userHost.concat(":")) && !targetUrl.endsWith(userHost)) {
                                 device = null;
                              }
                           } else {
                              device = null;
                           }
                        } else {
                           device = null;
                        }
                     } else {
                        device = null;
                     }
                  } catch (Throwable e) {
                     AppLog.errorFormat("DLNAExplorer", "SSDP", StringUtils2.errorText(e));
                     device = null;
                  }

                  if (device != null) {
                     found.set(device);
                  }

                  if (device != null) {
                     return;
                  }
               }
            }

            return;
      }
   }

   /**
    * worker is assigned before start() so the loop in run() passes its first check. A null source
    * makes getLocalAddress throw NullPointerException.
    */
   public void startListener() {
      StringBuilder name = new StringBuilder("Cyber.SSDPSearchResponseSocket/");
      MulticastSocket socket = (MulticastSocket) this.source;
      if (socket.getLocalAddress() != null) {
         name.append(socket.getLocalAddress());
         name.append(':');
         name.append(socket.getLocalPort());
      }

      Thread thread = new Thread(this, name.toString());
      this.worker = thread;
      thread.start();
   }
}
