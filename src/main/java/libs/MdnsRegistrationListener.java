/*
 * Logs the outcome of the NsdManager registration and unregistration callbacks through the shared
 * SmbMdnsAdvertiser.LOG logger. It keeps no state and does nothing beyond logging, so a failed
 * registration is reported but not retried here.
 */
package libs;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

public final class MdnsRegistrationListener implements NsdManager.RegistrationListener {
    @Override
    public void onServiceRegistered(NsdServiceInfo NsdServiceInfo) {
        SmbMdnsAdvertiser.LOG.errorFormat("mDNS service registered: {}", NsdServiceInfo.getServiceName());
    }

    @Override
    public void onRegistrationFailed(NsdServiceInfo NsdServiceInfo, int errorCode) {
        // On failure, the service type is logged with the platform error code, not the service
        // name.
        SmbMdnsAdvertiser.LOG.infoFormat("mDNS registration failed for {}: {}",
                NsdServiceInfo.getServiceType(), errorCode);
    }

    @Override
    public void onServiceUnregistered(NsdServiceInfo NsdServiceInfo) {
        SmbMdnsAdvertiser.LOG.errorFormat("mDNS service unregistered");
    }

    @Override
    public void onUnregistrationFailed(NsdServiceInfo NsdServiceInfo, int errorCode) {
        SmbMdnsAdvertiser.LOG.infoFormat("mDNS unregistration failed: {}", errorCode);
    }
}
