package libs;

import java.util.Objects;

/**
 * Windows version
 */
public final class WindowsVersionInfo {

    /**
     * Windows family
     */
    public WindowsVersion family;

    /**
     * Windows channel
     */
    public WindowsMinorVersion channel;

    /**
     * Windows build number
     */
    public int buildNumber;

    /**
     * Windows architecture
     */
    public Architecture architecture;


    /**
     * Equal only for the same class with all four fields matching; the non-numeric fields are
     * compared by reference.
     */
    @Override
    public final boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        WindowsVersionInfo that = (WindowsVersionInfo) obj;
        return this.buildNumber == that.buildNumber
                && this.family == that.family
                && this.channel == that.channel
                && this.architecture == that.architecture;
    }

    /**
     * Hashes the same four fields that equals compares, so equal objects share a hash code.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(this.family, this.channel, this.buildNumber, this.architecture);
    }

    @Override
    public final String toString() {
        return String.format("WindowsVersion[%s, %s, %d, %s]", this.family, this.channel,
            this.buildNumber, this.architecture);
    }
}
