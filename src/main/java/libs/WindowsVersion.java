/*
 * Windows major versions 5, 6 and 10, each exposing its number as a long through getValue.
 */
package libs;

public enum WindowsVersion implements ValueSource {
    WINDOWS_MAJOR_VERSION_5(5),
    WINDOWS_MAJOR_VERSION_6(6),
    WINDOWS_MAJOR_VERSION_10(10);

    public final long value;

    private WindowsVersion(int value) {
        this.value = value;
    }

    @Override
    public final long getValue() {
        return this.value;
    }
}
