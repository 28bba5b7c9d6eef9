package libs;

/**
 * The platform services of Android 6.0 (API 23) and later.
 */
public class PlatformProviderApi23 extends PlatformProvider {
}
