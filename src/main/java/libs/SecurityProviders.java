package libs;

/**
 * The SSH server's choice of JCE provider by algorithm, under the name some MACs use; it is
 * {@link ProviderLookup}.
 */
public abstract class SecurityProviders extends ProviderLookup {
}
