package libs;

/**
 * The platform services of Android releases before 6.0 (API 23); {@link PlatformProviderHolder}
 * chooses it or {@link PlatformProviderApi23} once, by the release.
 */
public class PlatformProvider {
}
