/*
 * Runs the SMB server's listening socket and advertises services through Android's network service
 * discovery. start opens a ServerSocket on the port at most once per started period and launches a
 * thread named SMBServer-Listener with a PlayerTask2 on this object. registerService registers one
 * NsdServiceInfo per call and keeps its registration listener. stop clears the started flag,
 * closes the listener's socket and executor, unregisters the kept listeners, closes the server
 * socket and shuts down the pool. The started flag is atomic, and the registration list is locked
 * on itself because start, registerService and stop may be called from different threads.
 */
package libs;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.fenbemex.services.SMBServerService;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SmbMdnsAdvertiser {
   public static final TaggedLogger LOG = new TaggedLogger(SmbMdnsAdvertiser.class.getSimpleName());
   public final Context context;
   public final SmbConnectionSettings shares;
   public final int port;
   public final ArrayList shareList;
   /**
    * Set by start and cleared by stop or by a failed bind.
    */
   public final AtomicBoolean started = new AtomicBoolean(false);
   public NetBiosNameService listener;
   /**
    * Guarded by its own monitor: registerService adds to it, and stop unregisters each entry and
    * clears it.
    */
   public final ArrayList registrations = new ArrayList();
   public final ExecutorService executor;
   public final String serverName;
   /**
    * Null until start binds the port; stop closes it when it is set.
    */
   public ServerSocket serverSocket;

   public SmbMdnsAdvertiser(SMBServerService context, SmbConnectionSettings shares, int i, ArrayList shareList, String str) {
      super();
      this.context = context.getApplicationContext();
      this.shares = shares;
      this.port = i;
      this.shareList = shareList;
      this.serverName = str;
      // Cached pool that stop ends with shutdownNow.
      this.executor = Executors.newCachedThreadPool();
   }

   public final void start() throws IOException {
      // getAndSet makes repeated start calls no-ops until stop, or a failed open, clears the flag.
      if (!this.started.getAndSet(true)) {
         try {
            // Binds the port on all local addresses.
            this.serverSocket = new ServerSocket(this.port);
         } catch (IOException e) {
            this.started.set(false);
            throw e;
         }
         LOG.errorFormat(new Object[]{"SMB Server started on port {}", this.port});
         new Thread(new PlayerTask2(this, (byte)27), "SMBServer-Listener").start();
      }
   }

   public final void registerService(String type, String serviceName) {
      try {
         NsdServiceInfo info = new NsdServiceInfo();
         info.setServiceName(serviceName);
         info.setServiceType(type);
         info.setPort(this.port);
         // Only the device-info type gets a model attribute, and only where FeatureFlags allows
         // attributes.
         if (FeatureFlags.supportsServiceAttributes() && "_device-info._tcp.".equals(type)) {
            info.setAttribute("model", "MacBookPro");
         }

         MdnsRegistrationListener listener = new MdnsRegistrationListener();
         // The listener is recorded under the list's lock before the system call, so stop can find
         // it later.
         synchronized (this.registrations) {
            this.registrations.add(listener);
         }

         // servicediscovery is the name behind Context.NSD_SERVICE.
         NsdManager nsdManager = (NsdManager)this.context.getSystemService("servicediscovery");
         // Protocol 1 is NsdManager.PROTOCOL_DNS_SD.
         nsdManager.registerService(info, 1, listener);
      } catch (Throwable e) {
         LOG.infoFormat("Failed to register mDNS service: ".concat(type), e);
      }
   }

   /** Another name for {@link #registerService(String, String)}. */
   public final void registerMdnsService(String type, String serviceName) { registerService(type, serviceName); }

   public final void stop() {
      // Cleared first so that a later start can bind again; the listener's own flag is also
      // cleared before its socket closes.
      this.started.set(false);

      try {
         // Attempt to access and close listener if it exists
         if (this.listener != null) {
            this.listener.started.set(false);
            DatagramSocket socket = this.listener.socket;
            if (socket != null && !socket.isClosed()) {
               this.listener.socket.close();
            }

            // shutdownNow interrupts the listener's running tasks.
            this.listener.executor.shutdownNow();
         }
      } catch (Throwable ignored) {
      }

      // Without service discovery support, the registrations are neither unregistered nor cleared.
      if (FeatureFlags.supportsServiceDiscovery()) {
         NsdManager nsdManager = (NsdManager)this.context.getSystemService("servicediscovery");

         ArrayList registrations;
         registrations = this.registrations;

         synchronized (registrations) {
            int size = this.registrations.size();

            for (int i = 0; i < size; i++) {
               Object registration = this.registrations.get(i);

               try {
                  // Each failure to unregister is ignored so that the loop reaches every listener
                  // before the list is cleared.
                  nsdManager.unregisterService((NsdManager.RegistrationListener)registration);
               } catch (Throwable ignored) {
               }
            }

            this.registrations.clear();
         }
      }

      try {
         // Null if start never bound the port.
         if (this.serverSocket != null) {
            this.serverSocket.close();
         }
      } catch (IOException e) {
         LOG.infoFormat("Error closing server socket", e);
      }

      // Interrupts any tasks still running in the pool created in the constructor.
      this.executor.shutdownNow();
   }
}
