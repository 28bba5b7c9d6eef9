/*
 * Configures one file-system variant chosen by a type code. Options, remote path, request path,
 * name encoding, hash algorithms, secret requirement and support are overridden for the codes each
 * switch lists. Any other code falls through to AbstractFileSystem. A code with no case in any
 * method therefore behaves exactly like the base class. The type is final and each method reads it
 * afresh, so one instance keeps answering as the same variant.
 */
package libs;

import java.util.LinkedHashMap;

public final class OAuthProvider extends AbstractFileSystem {
    /**
     * Selector for every switch below; the set of handled codes differs per method, e.g. 9 gets
     * extra options, two hash names and a required secret.
     */
    public final byte type;

    public OAuthProvider(byte type) {
        super();
        this.type = type;
    }

    @Override
    public LinkedHashMap getDefaultOptions() {
        switch (this.type) {
            case 0:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsGd = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                // Code 0 is the only one given a share duration, stored as a string rather than a
                // number.
                optionsGd.put("share_duration_seconds", "86400");
                return optionsGd;
            case 2:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsG5 = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                // Codes 2, 3, 4, 5, 8, 10, 12, 13 and 14 each add only an empty external_login
                // entry.
                optionsG5.put("external_login", "");
                return optionsG5;
            case 3:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsG8 = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                optionsG8.put("external_login", "");
                return optionsG8;
            case 4:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsHi = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                optionsHi.put("external_login", "");
                return optionsHi;
            case 5:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsGi = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                optionsGi.put("external_login", "");
                return optionsGi;
            case 8:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsGp = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                optionsGp.put("external_login", "");
                return optionsGp;
            case 9:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsOd = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                optionsOd.put("external_login", "");
                // Code 9 alone also seeds empty client_id, client_secret and redirect_uri entries;
                // 9 is also one of the codes for which requiresSecret returns true.
                optionsOd.put("client_id", "");
                optionsOd.put("client_secret", "");
                optionsOd.put("redirect_uri", "");
                return optionsOd;
            case 10:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsGo = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                optionsGo.put("external_login", "");
                return optionsGo;
            case 12:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsDp = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                optionsDp.put("external_login", "");
                return optionsDp;
            case 13:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsBx = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                optionsBx.put("external_login", "");
                return optionsBx;
            case 14:
                LinkedHashMap<java.lang.String, java.lang.Object> optionsFb = (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
                optionsFb.put("external_login", "");
                return optionsFb;
        }
        // Codes 1, 6, 7, 11 and any unlisted code get the superclass defaults unchanged.
        return (LinkedHashMap<java.lang.String, java.lang.Object>) super.getDefaultOptions();
    }

    @Override
    public java.lang.String getRemotePath(FileInfo fileInfo) {
        switch (this.type) {
            case 1:
                java.lang.String url = UrlParams.encode(fileInfo.path);
                return url;
            case 4:
                java.lang.String webdavB = UrlParams.encode(fileInfo.path);
                return webdavB;
            case 5:
                java.lang.String webdavDav = UrlParams.encode(fileInfo.path);
                return webdavDav;
            case 6:
                java.lang.String url2 = UrlParams.encode(fileInfo.path);
                return url2;
            case 8:
                java.lang.String webdavDdos = UrlParams.encode(fileInfo.path);
                return webdavDdos;
            case 10:
                java.lang.String webdavMount = UrlParams.encode(fileInfo.path);
                return webdavMount;
            case 13:
                java.lang.String webdavNut = UrlParams.encode(fileInfo.path);
                return webdavNut;
            case 14:
                java.lang.String webdavPyd = UrlParams.encode(fileInfo.path);
                return webdavPyd;
            default:
                return super.getRemotePath(fileInfo);
        }
    }

    @Override
    public java.lang.String[] getHashAlgorithms() {
        switch (this.type) {
            case 0:
                java.lang.String[] gdAlg = {"SHA-1"};
                return gdAlg;
            case 7:
                java.lang.String[] bbAlg = {"SHA-1"};
                return bbAlg;
            case 8:
                java.lang.String[] gpAlg = {"SHA-1"};
                return gpAlg;
            case 9:
                java.lang.String[] odAlg = {"SHA-1", "QuickXor"};
                return odAlg;
            case 12:
                java.lang.String[] dpAlg = {"SHA-1"};
                return dpAlg;
            case 13:
                java.lang.String[] bxAlg = {"SHA-1"};
                return bxAlg;
            default:
                return super.getHashAlgorithms();
        }
    }

    @Override
    public java.lang.String getRequestPath(FileInfo fileInfo, boolean encode) throws Exception {
        switch (this.type) {
            case 6:
                return HubUtils.buildPath(fileInfo, encode ? UrlParams.encode(fileInfo.path) : fileInfo.path, encode);
            default:
                return super.getRequestPath(fileInfo, encode);
        }
    }

    @Override
    public java.lang.String encodeName(java.lang.String entry) {
        switch (this.type) {
            case 1:
                return UrlParams.encode(entry);
            case 4:
                return UrlParams.encode(entry);
            case 5:
                return UrlParams.encode(entry);
            case 6:
                return UrlParams.encode(entry);
            case 8:
                return UrlParams.encode(entry);
            case 10:
                return UrlParams.encode(entry);
            case 13:
                return UrlParams.encode(entry);
            case 14:
                return UrlParams.encode(entry);
            default:
                return super.encodeName(entry);
        }
    }

    @Override
    public boolean requiresSecret() {
        switch (this.type) {
            case 9:
                return true;
            case 12:
                return true;
            default:
                return super.requiresSecret();
        }
    }

    @Override
    public boolean isSupported() {
        switch (this.type) {
            case 2:
                return true;
            case 3:
                return true;
            case 7:
                return true;
            case 9:
                return true;
            case 11:
                return true;
            case 12:
                return true;
            default:
                return super.isSupported();
        }
    }
}
