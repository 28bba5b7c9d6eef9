/*
 * Enumerates Windows minor version numbers 0 to 3, each exposing its number as a long through
 * getValue.
 */
package libs;

public enum WindowsMinorVersion implements ValueSource {
    WINDOWS_MINOR_VERSION_0(0),
    WINDOWS_MINOR_VERSION_1(1),
    WINDOWS_MINOR_VERSION_2(2),
    WINDOWS_MINOR_VERSION_3(3);

    public final long value;

    WindowsMinorVersion(int version) {
        value = version;
    }

    @Override
    public final long getValue() {
        return this.value;
    }
}
