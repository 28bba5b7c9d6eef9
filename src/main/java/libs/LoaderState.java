package libs;

/**
 * The app-wide image loader, kept by UsbHelper; ImageUtils wakes it before each load.
 */
public final class LoaderState extends ImageLoader {
}
