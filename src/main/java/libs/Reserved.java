package libs;

public final class Reserved {
    /** The provider the app's generators build their parameters with; see {@link ProviderSupplier}. */
    public static final java.lang.Object provider = new ProviderSupplier().provider;
}
