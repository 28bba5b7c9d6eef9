package libs;

import android.content.pm.PackageInfo;

/**
 * The kind of add-on an add-on wrapper drives, pointing at its registry entry.
 */
public final class AddonType {
    public final Addon addon;
    /** The add-on's package name; its classes live under it. */
    public final String packageName;

    public AddonType(Addon addon) {
        this.addon = addon;
        this.packageName = addon.packageName;
    }

    /**
     * Whether the add-on is installed, checked against the given package info (null to look it
     * up).
     */
    public boolean isInstalled(PackageInfo info) {
        return addon.checkInstalled(info);
    }
}
