package libs;

/**
 * Settings of the crypto provider that keys read from encodings depend on.
 */
public interface ProviderSettings {

    /** The curve domain keys use when their encoding names none ("implicitlyCA"), or null. */
    KeyAgreementSpec getDefaultParameters();
}
