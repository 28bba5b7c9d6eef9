/*
 * File-system settings that URL-encode remote paths and names, route request paths through
 * Store.add, report a single hash algorithm and add two empty options to the inherited defaults.
 */
package libs;

import java.util.LinkedHashMap;

public final class DropBoxHashSettings extends AbstractFileSystem {

    @Override
    public final java.lang.String getRemotePath(FileInfo fileEntry) {
        return UrlParams.encode(fileEntry.path);
    }

    @Override
    public final java.lang.String getRequestPath(FileInfo fileEntry, boolean mIsAudio) throws Exception {
        // Audio requests give Store.add the encoded path, and all other requests give it the raw
        // path.
        return Store.add(fileEntry, mIsAudio ? UrlParams.encode(fileEntry.path) : fileEntry.path, mIsAudio);
    }

    @Override
    public final java.lang.String encodeName(java.lang.String url) {
        return UrlParams.encode(url);
    }

    @Override
    public final java.lang.String[] getHashAlgorithms() {
        return new java.lang.String[]{"DropBoxHash"};
    }
    
    @Override
    public final LinkedHashMap getDefaultOptions()
    {
        // Starts from the inherited map so these two keys are added after the existing ones, or
        // overwrite them in place if they are already there.
        LinkedHashMap mOptions = super.getDefaultOptions();
        mOptions.put("short_url","");
        mOptions.put("external_login","");
        return mOptions;
    }
}
