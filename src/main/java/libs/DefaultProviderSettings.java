package libs;

/**
 * The provider's settings: the implicit curve domain, set for the whole provider or for the
 * current thread (the thread's setting wins).
 */
public final class DefaultProviderSettings implements ProviderSettings {
    private final ThreadLocal threadSpec = new ThreadLocal();
    private volatile KeyAgreementSpec defaultSpec;

    /** Sets the implicit curve domain for the whole provider. */
    public void setDefaultParameters(KeyAgreementSpec spec) {
        this.defaultSpec = spec;
    }

    /** Sets the implicit curve domain for the current thread; null clears it. */
    @SuppressWarnings("unchecked")
    public void setThreadParameters(KeyAgreementSpec spec) {
        if (spec == null) {
            this.threadSpec.remove();
        } else {
            this.threadSpec.set(spec);
        }
    }

    @Override
    public KeyAgreementSpec getDefaultParameters() {
        KeyAgreementSpec spec = (KeyAgreementSpec) this.threadSpec.get();
        return spec != null ? spec : this.defaultSpec;
    }
}
