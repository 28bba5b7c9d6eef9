package libs;

import android.net.Uri;

/**
 * A kind of network or cloud location the app opens: its id, URL scheme, title, the address it
 * starts from, its drawer icon, and how it is reached.
 */
public final class CloudScheme {
    /** The id (0 ftp, 5 smb, 10 webdav, 15 dropbox, ...). */
    public final int id;
    /** The id as a byte, as callers compare it. */
    public final byte type;
    /** The URL scheme, such as "ftp" or "dropbox". */
    public final java.lang.String schemeName;
    /** The title shown for it. */
    public final java.lang.String label;
    /** True when the service has one fixed host (the clouds), false for a server the user names. */
    public final boolean fixedHost;
    /** The address a new location starts from, such as "ftp://host". */
    public final Uri defaultUrl;
    /** True when a user name and password are asked for (and so can be kept locked). */
    public final boolean lockable;
    /** True when thumbnails are fetched through the thumbnail URL of a file. */
    public final boolean usesThumbUrl;
    /** The drawer icon's drawable id. */
    public final int icon;
    /** True when files are found by ids the service gives, so a path must be looked up. */
    public final boolean isRemote;

    public CloudScheme(int id, java.lang.String schemeName, java.lang.String label, boolean fixedHost,
                       java.lang.String defaultUrl, boolean lockable, boolean usesThumbUrl, int icon, boolean isRemote) {
        this.id = id;
        this.type = (byte) id;
        this.schemeName = schemeName;
        this.label = label;
        this.fixedHost = fixedHost;
        this.defaultUrl = Uri.parse(defaultUrl);
        this.lockable = lockable;
        this.usesThumbUrl = usesThumbUrl;
        this.icon = icon;
        this.isRemote = isRemote;
        this.usesBrowserLogin = fixedHost && !lockable;
        this.shareable = this.usesBrowserLogin;
        this.address = this.defaultUrl;
        this.code = id;
        this.typeId = id;
        this.protocol = schemeName;
        // A location is told apart by its scheme where no fixed host names it (see
        // HostRegistry.resolveCloud); the first kind made under a scheme keeps it.
        synchronized (HostRegistry.hostCache) {
            HostRegistry.hostCache.putIfAbsent(schemeName, id);
        }
    }

    /**
     * True when signing in goes through the service's web page (a cloud with one fixed host that
     * asks for no user name and password).
     */
    public final boolean usesBrowserLogin;

    /** True when files can get a public link: the clouds signed in through their web page. */
    public final boolean shareable;
    /** The start address (the same as {@link #defaultUrl}). */
    public final Uri address;
    /** The id (the same as {@link #id}). */
    public final int code;
    /** The id (the same as {@link #id}). */
    public final int typeId;
    /** The URL scheme (the same as {@link #schemeName}). */
    public final java.lang.String protocol;

    /** The id of the scheme a location belongs to (53 when none matches). */
    public static int schemeOf(Uri uri) {
        return HostRegistry.resolveCloud(uri);
    }

    /** The scheme with the given id; see {@link HostRegistry#getCloud(int)}. */
    public static CloudScheme get(int id) {
        return HostRegistry.getCloud(id);
    }

    @Override
    public java.lang.String toString() {
        return "CloudScheme{" + id + ", " + schemeName + '}';
    }
}
