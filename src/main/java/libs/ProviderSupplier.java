package libs;

import java.security.Provider;
import java.security.Security;

/** Holds the security provider parameter generators create their parameters with: "SC" when installed, else the app's own. */
public final class ProviderSupplier {
    public final Provider provider;

    public ProviderSupplier() {
        Provider installed = Security.getProvider("SC");
        this.provider = installed != null ? installed : new CryptoProvider();
    }
}
