/*
 * Maps file extensions to MIME types and back, and answers questions about which family an
 * extension belongs to. The static block calls addMapping once per pair, and addMapping fills two
 * insertion-ordered maps in step. As a result, the first type registered for an extension, and the
 * first extension registered for a type, is what the single-value lookups return. Most predicates
 * test the extension against a fixed comma-wrapped token list through TokenLists.containsToken and
 * never read the maps. isText is the exception: it uses a string that getTextExtensions builds
 * lazily from every text/ type plus a fixed prefix, then caches in textExtensions.
 * fetchContentType reads a URL's Content-Type header with a blocking GET.
 */
package libs;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Abstract and made only of static members, so it is never instantiated. Every lookup shares the
 * two maps below, which the static block fills the first time the class is used.
 */
@SuppressWarnings({"unused", "NestedConditionalExpression"})
public abstract class MimeTypeRegistry {

    // Extension to MIME types. Every key registered in this class's static block is lowercase with
    // no leading dot, so ".jpg" or a dotted name finds nothing. Each list keeps the order in which
    // addMapping appended the types, and getMimeTypeForExtension returns entry 0. The map is
    // public and mutable, so entries added elsewhere at runtime join the same lists.
    public static final LinkedHashMap<String, List<String>> mimeTypesByExtension = new LinkedHashMap<>(1300);
    // The reverse index: MIME type to its extensions, in registration order. Keys are stored
    // exactly as passed to addMapping, case included. Because entry 0 is preferred,
    // "application/vnd.openxmlformats" resolves to "docx": it is registered for docx before xlsx.
    public static final LinkedHashMap<String, List<String>> extensionsByMimeType = new LinkedHashMap<>(1300);

    // Cached comma-separated text extensions. It is null until getTextExtensions first builds it
    // and is then reused unchanged. Mappings added after that first build are not reflected, and
    // since the field is public, assigning it directly replaces what isText and isEditable test
    // against.
    public static String textExtensions;

    static {
        // The two map fields must be declared above this block, because static initialisers run in
        // source order; otherwise addMapping would write into null maps. Every call appends, so
        // reordering lines here changes which type or extension the lookups prefer.
        addMapping("pkpass", "application/vnd.apple.pkpass");
        addMapping("espass", "application/vnd.espass-espass+zip");
        addMapping("kdb", "application/x-kdb"); // KeePass
        addMapping("kdbx", "application/x-kdbx"); // KeePass
        // kdbx now holds application/x-kdbx then application/x-keepass. This kdbx line comes
        // before the kdb line below, so getExtensionForMimeType("application/x-keepass") returns
        // "kdbx".
        addMapping("kdbx", "application/x-keepass"); // KeePass
        addMapping("kdb", "application/x-keepass"); // KeePass
        // iWork
        addMapping("numbers", "application/vnd.apple.numbers");
        // Each iWork extension gets two types, and the vnd.apple one is registered first, so
        // getMimeTypeForExtension("numbers") returns "application/vnd.apple.numbers".
        addMapping("numbers", "application/x-iwork-numbers-sffnumbers");
        addMapping("pages", "application/vnd.apple.pages");
        addMapping("pages", "application/x-iwork-pages-sffpages");
        addMapping("keynote", "application/vnd.apple.keynote");
        addMapping("keynote", "application/x-iwork-keynote-sffkey");
        // image
        addMapping("cr2", "image/x-canon-cr2");
        addMapping("cr2", "image/x-canon-cr3");
        addMapping("crw", "image/x-canon-crw");
        addMapping("dng", "image/x-adobe-dng");
        addMapping("erf", "image/x-epson-erf");
        addMapping("raf", "image/x-fuji-raf");
        // dcr is registered here as a Kodak raw image and again later as application/x-director.
        // This line comes first, so getMimeTypeForExtension("dcr") returns "image/x-kodak-dcr".
        addMapping("dcr", "image/x-kodak-dcr");
        addMapping("k25", "image/x-kodak-k25");
        addMapping("kdc", "image/x-kodak-kdc");
        addMapping("mrw", "image/x-minolta-mrw");
        addMapping("nef", "image/x-nikon-nef");
        addMapping("orf", "image/x-olympus-orf");
        addMapping("pef", "image/x-pentax-pef");
        addMapping("x3f", "image/x-sigma-x3f");
        addMapping("srf", "image/x-sony-srf");
        addMapping("sr2", "image/x-sony-sr2");
        addMapping("arw", "image/x-sony-arw");
        addMapping("3fr", "image/x-3fr");
        addMapping("ari", "image/x-ari");
        addMapping("bay", "image/x-bay");
        addMapping("cap", "image/x-cap");
        addMapping("dcs", "image/x-dcs");
        addMapping("drf", "image/x-drf");
        addMapping("eip", "image/x-eip");
        addMapping("fff", "image/x-fff");
        addMapping("gpr", "image/x-gpr");
        addMapping("iiq", "image/x-iiq");
        addMapping("mdc", "image/x-mdc");
        addMapping("mef", "image/x-mef");
        addMapping("mos", "image/x-mos");
        addMapping("nrw", "image/x-nrw");
        addMapping("obm", "image/x-obm");
        addMapping("ptx", "image/x-ptx");
        addMapping("pxn", "image/x-pxn");
        addMapping("r3d", "image/x-r3d");
        addMapping("rwl", "image/x-rwl");
        addMapping("rw2", "image/x-rw2");
        addMapping("rwz", "image/x-rwz");
        addMapping("srw", "image/x-srw");
        addMapping("data", "image/x-data");
        addMapping("avif", "image/avif");
        // Across these lines heic collects image/heif, image/heic-sequence and
        // image/vnd.android.heic, and image/heif is its preferred type. This line also comes
        // before the heif line, so getExtensionForMimeType("image/heif") returns "heic", not
        // "heif".
        addMapping("heic", "image/heif");
        addMapping("heic", "image/heic-sequence");
        addMapping("heif", "image/heif");
        addMapping("heif", "image/heif-sequence");
        addMapping("heic", "image/vnd.android.heic");
        addMapping("bpg", "image/bpg");
        addMapping("flif", "image/flif");
        addMapping("fuif", "image/fuif");
        addMapping("acsm", "application/vnd.adobe.adept+xml");
        addMapping("dds", "image/x-dds");
        addMapping("dxt", "image/x-dxt");
        addMapping("pcd", "image/pcd");
        addMapping("pcd", "image/x-photo-cd");
        addMapping("hdr", "image/hdr");
        addMapping("exr", "image/exr");
        // tga ends up with eight types, and each of them maps back to tga alone.
        // getMimeTypesForExtensions over {"tga"} returns all eight, and getExtensionForMimeType on
        // any of them gives "tga", including the slash-less key "targa".
        addMapping("tga", "image/x-tga");
        addMapping("tga", "image/tga");
        addMapping("tga", "image/x-targa");
        addMapping("tga", "image/targa");
        addMapping("tga", "application/tga");
        addMapping("tga", "application/x-tga");
        addMapping("tga", "application/x-targa");
        addMapping("tga", "targa");
        // vrm, vrml and wrl share x-world/x-vrml in this order, and wrz is appended far below.
        // vrml and wrl are also registered for model/vrml later, so each of them has two types
        // with x-world/x-vrml first.
        addMapping("vrm", "x-world/x-vrml");
        addMapping("vrml", "x-world/x-vrml");
        addMapping("wrl", "x-world/x-vrml");
        addMapping("sisx", "x-epoc/x-sisx-app");
        addMapping("ovpn", "application/x-openvpn-profile");
        addMapping("webp", "image/webp");
        addMapping("torrent", "application/x-bittorrent");
        // wv gets four types; audio/wv, the first, is what getMimeTypeForExtension("wv") returns.
        addMapping("wv", "audio/wv");
        addMapping("wv", "application/x-wavpack");
        addMapping("wv", "audio/wavpack");
        addMapping("wv", "audio/x-wavpack");

        addMapping("rmvb", "application/vnd.rn-realmedia-vbr");
        addMapping("avc", "video/avc");
        addMapping("vid", "video/vid");
        addMapping("vp8", "video/x-vnd.on2.vp8");
        addMapping("vp9", "video/x-vnd.on2.vp9");
        addMapping("hevc", "video/hevc");
        // webm is registered for video/webm first and then audio/webm. weba joins audio/webm much
        // later, so getExtensionForMimeType("audio/webm") still returns "webm".
        addMapping("webm", "video/webm");
        addMapping("webm", "audio/webm");
        // ts, m2t and m2ts share video/mp2t, so that type's preferred extension is "ts".
        addMapping("ts", "video/mp2t");
        addMapping("m2t", "video/mp2t");
        addMapping("m2ts", "video/mp2t");
        addMapping("3g2", "video/3gpp2");
        addMapping("3gp", "video/3gpp");
        addMapping("3gpp", "video/3gpp");
        // 3gpp holds video/3gpp before audio/3gpp. getExtensionForMimeType("video/3gpp") returns
        // "3gp", which was registered one line earlier.
        addMapping("3gpp", "audio/3gpp");
        addMapping("3gpp2", "video/3gpp2");
        addMapping("amr", "audio/amr");
        addMapping("awb", "audio/amr-wb");
        addMapping("ape", "audio/x-monkeys-audio");
        addMapping("flac", "audio/flac");
        addMapping("alac", "audio/alac");
        addMapping("mka", "audio/x-matroska");
        addMapping("mkv", "video/x-matroska");
        addMapping("mk3d", "video/x-matroska");
        addMapping("mks", "video/x-matroska");
        // yaml and yml are not in getTextExtensions' fixed prefix. They still count as text
        // extensions because several of their types start with "text/".
        addMapping("yaml", "text/vnd-yaml");
        addMapping("yaml", "application/x-yaml");
        addMapping("yaml", "application/yaml");
        addMapping("yaml", "text/x-yaml");
        addMapping("yml", "text/x-yaml");
        addMapping("yml", "text/yaml");
        // txt is the first extension for text/plain, so getExtensionForMimeType("text/plain")
        // returns "txt". Every later text/plain line, such as cmake or pem, only appends to that
        // list and so becomes a text extension through getTextExtensions.
        addMapping("txt", "text/plain");
        addMapping("cmake", "text/plain");
        addMapping("prop", "text/plain");
        addMapping("spec", "text/plain");
        // pem is text/plain first. The application/x-pem-file mapping in the cryptography section
        // comes later, so pem's preferred type stays text/plain and isText("pem") is true.
        addMapping("pem", "text/plain");
        addMapping("sf", "text/plain");
        addMapping("mf", "text/plain");
        addMapping("conf", "text/plain");
        // md, mdown and markdown share text/markdown in that order. getTextExtensions therefore
        // appends ",md,mdown,markdown", and md appears twice in the cached string because the
        // fixed prefix names it too.
        addMapping("md", "text/markdown");
        addMapping("mdown", "text/markdown");
        addMapping("markdown", "text/markdown");
        addMapping("rc","text/plain");
        addMapping("cpio","application/x-cpio");
        addMapping("cpgz","application/x-gzip");
        addMapping("ozip","application/x-ozip");
        // text/x-c collects cpp, cxx, dic, c, cc, h and hh in that order across the block, so its
        // preferred extension is "cpp".
        addMapping("cpp","text/x-c");
        addMapping("cpt","application/mac-compactpro");
        addMapping("crd","application/x-mscardfile");
        addMapping("csh","application/x-csh");
        addMapping("csml","chemical/x-csml");
        addMapping("csp","application/vnd.commonspace");
        addMapping("css","text/css");
        addMapping("cst","application/x-director");
        addMapping("csv","text/csv");
        addMapping("cu","application/cu-seeme");
        addMapping("curl","text/vnd.curl");
        addMapping("cww","application/prs.cww");
        addMapping("cxt","application/x-director");
        addMapping("cxx","text/x-c");
        addMapping("daf","application/vnd.mobius.daf");
        addMapping("dataless","application/vnd.fdsn.seed");
        addMapping("davmount","application/davmount+xml");
        addMapping("dcr","application/x-director");
        addMapping("dcurl","text/vnd.curl.dcurl");
        addMapping("dd2","application/vnd.oma.dd2+xml");
        addMapping("ddd","application/vnd.fujixerox.ddd");
        addMapping("deb","application/x-debian-package");
        addMapping("def","text/plain");
        // deploy is the first extension registered for application/octet-stream, so that list
        // starts with "deploy". The many later octet-stream lines, such as img, bin and dmg,
        // append behind it.
        addMapping("deploy","application/octet-stream");
        addMapping("img","application/octet-stream");
        addMapping("dfac","application/vnd.dreamfactory");
        addMapping("dic","text/x-c");
        addMapping("diff","text/plain");
        addMapping("fl","application/x-android-drm-fl");
        addMapping("arsc","application/android-resource+arsc");
        // properties gets its own text/ type, so it reaches the text extensions through that type
        // rather than through the fixed prefix.
        addMapping("properties","text/x-java-properties");
        addMapping("kt", "text/x-kt");
        addMapping("kts", "text/x-kt");
        addMapping("smali", "text/x-smali");
        addMapping("123","application/vnd.lotus-1-2-3");
        addMapping("3dml","text/vnd.in3d.3dml");
        addMapping("a","application/octet-stream");
        addMapping("aab","application/x-authorware-bin");
        addMapping("aac","audio/x-aac");
        addMapping("aam","application/x-authorware-map");
        addMapping("aas","application/x-authorware-seg");
        addMapping("abw","application/x-abiword");
        addMapping("acc","application/vnd.americandynamics.acc");
        addMapping("ace","application/x-ace-compressed");
        addMapping("acu","application/vnd.acucobol");
        addMapping("acutc","application/vnd.acucorp");
        addMapping("adp","audio/adpcm");
        addMapping("aep","application/vnd.audiograph");
        addMapping("afm","application/x-font-type1");
        addMapping("afp","application/vnd.ibm.modcap");
        addMapping("ai","application/postscript");
        addMapping("dsf","audio/dsd");
        addMapping("aif","audio/x-aiff");
        addMapping("aifc","audio/x-aiff");
        addMapping("aiff","audio/x-aiff");
        addMapping("air","application/vnd.adobe.air-application-installer-package+zip");
        addMapping("ami","application/vnd.amiga.ami");
        addMapping("apk","application/vnd.android.package-archive");
        // aar is registered for application/java-archive before jar, so
        // getExtensionForMimeType("application/java-archive") returns "aar".
        addMapping("aar","application/java-archive");
        addMapping("dex","application/x-dex");
        addMapping("application", "application/x-ms-application");
        addMapping("apr","application/vnd.lotus-approach");
        addMapping("asf","video/x-ms-asf");
        addMapping("asm","text/x-asm");
        addMapping("aso","application/vnd.accpac.simply.aso");
        addMapping("b4s","application/x-winamp");
        // asx holds three types; application/x-mplayer2, the first, is its preferred type. It is
        // also one of the six playlist extensions that isPlaylist lists.
        addMapping("asx","application/x-mplayer2");
        addMapping("asx","video/x-ms-asf");
        addMapping("asx","video/x-ms-asf-plugin");
        addMapping("atc","application/vnd.acucorp");
        addMapping("atom","application/atom+xml");
        addMapping("atomcat","application/atomcat+xml");
        addMapping("atomsvc","application/atomsvc+xml");
        addMapping("atx","application/vnd.antix.game-component");
        addMapping("au","audio/basic");
        // avi collects nine types on these lines, and video/avi, the first, is its preferred type.
        // Each of the other eight types maps back to avi.
        addMapping("avi","video/avi");
        addMapping("avi","audio/avi");
        addMapping("avi","video/vnd.avi");
        addMapping("avi","video/msvideo");
        addMapping("avi","video/x-msvideo");
        addMapping("avi","audio/aiff");
        addMapping("avi","application/x-troff-msvideo");
        addMapping("avi","video/xmpg2");
        addMapping("avi","image/avi");
        addMapping("iff", "application/x-iff");
        addMapping("iff", "application/iff");
        // Mobipocket
        addMapping("mobi", "application/x-mobipocket-ebook");
        addMapping("mobi", "application/x-mobipocket");
        addMapping("prc", "application/x-pilot-prc");
        addMapping("aw","application/applixware");
        addMapping("azf","application/vnd.airzip.filesecure.azf");
        addMapping("azs","application/vnd.airzip.filesecure.azs");
        addMapping("lrs","text/lrs");
        addMapping("lrf","application/x-sony-bbe");
        addMapping("pobi","application/x-mobipocket-subscription");
        addMapping("azw3","application/x-mobi8-ebook");
        addMapping("azw2","application/x-kindle-application");
        addMapping("azw1","application/x-topaz-ebook");
        addMapping("azw","application/vnd.amazon.ebook");
        addMapping("tpz","application/x-topaz-ebook");
        // bat is registered for two application/ types here. It counts as a text extension only
        // because getTextExtensions' fixed prefix names it.
        addMapping("bat","application/bat");
        addMapping("bat","application/x-bat");
        addMapping("bcpio","application/x-bcpio");
        addMapping("bdf","application/x-font-bdf");
        addMapping("bdm","application/vnd.syncml.dm+wbxml");
        addMapping("bh2","application/vnd.fujitsu.oasysprs");
        addMapping("hwt","application/octet-stream");
        addMapping("bin","application/octet-stream");
        addMapping("bmi","application/vnd.bmi");
        addMapping("bmp","image/bmp");
        addMapping("book","application/vnd.framemaker");
        addMapping("box","application/vnd.previewsystems.box");
        addMapping("bpk","application/octet-stream");
        addMapping("btif","image/prs.btif");
        addMapping("c","text/x-c");
        addMapping("c4d","application/vnd.clonk.c4group");
        addMapping("c4f","application/vnd.clonk.c4group");
        addMapping("c4g","application/vnd.clonk.c4group");
        addMapping("c4p","application/vnd.clonk.c4group");
        addMapping("c4u","application/vnd.clonk.c4group");
        addMapping("cab","application/vnd.ms-cab-compressed");
        addMapping("car","application/vnd.curl.car");
        addMapping("cat","application/vnd.ms-pki.seccat");
        addMapping("cc","text/x-c");
        addMapping("cct","application/x-director");
        addMapping("ccxml","application/ccxml+xml");
        addMapping("cdbcmsg","application/vnd.contact.cmsg");
        addMapping("cdf","application/x-netcdf");
        addMapping("cdkey","application/vnd.mediastation.cdkey");
        addMapping("cdx","chemical/x-cdx");
        addMapping("cdxml","application/vnd.chemdraw+xml");
        addMapping("cdy","application/vnd.cinderella");
        addMapping("cgm","image/cgm");
        addMapping("chat","application/x-chat");
        addMapping("chm","application/x-chm");
        addMapping("chm","application/vnd.ms-htmlhelp");
        // cbz has three types and cbr two. cbt, cba and cb7 are appended to application/x-cbr
        // after cbr, so getExtensionForMimeType("application/x-cbr") returns "cbr".
        addMapping("cbz","application/x-cbz");
        addMapping("cbz","application/x-cdisplay");
        addMapping("cbz","application/vnd.comicbook+zip");
        addMapping("cbr","application/x-cbr");
        addMapping("cbr","application/vnd.comicbook-rar");
        addMapping("cbt","application/x-cbr");
        addMapping("cba","application/x-cbr");
        addMapping("cb7","application/x-cbr");
        addMapping("chrt","application/vnd.kde.kchart");
        addMapping("cif","chemical/x-cif");
        addMapping("cii","application/vnd.anser-web-certificate-issue-initiation");
        addMapping("cil","application/vnd.ms-artgalry");
        addMapping("cla","application/vnd.claymore");
        addMapping("class","application/java-vm");
        addMapping("clkk","application/vnd.crick.clicker.keyboard");
        addMapping("clkp","application/vnd.crick.clicker.palette");
        addMapping("clkt","application/vnd.crick.clicker.template");
        addMapping("clkw","application/vnd.crick.clicker.wordbank");
        addMapping("clkx","application/vnd.crick.clicker");
        addMapping("clp","application/x-msclip");
        addMapping("cmc","application/vnd.cosmocaller");
        addMapping("cmdf","chemical/x-cmdf");
        addMapping("cml","chemical/x-cml");
        addMapping("cmp","application/vnd.yellowriver-custom-menu");
        addMapping("cmx","image/x-cmx");
        addMapping("cod","application/vnd.rim.cod");
        addMapping("dir","application/x-director");
        addMapping("dis","application/vnd.mobius.dis");
        addMapping("dist","application/octet-stream");
        addMapping("distz","application/octet-stream");
        addMapping("djv","image/vnd.djvu");
        addMapping("djvu","image/vnd.djvu");
        addMapping("dll","application/x-msdownload");
        addMapping("dmg","application/octet-stream");
        addMapping("dms","application/octet-stream");
        addMapping("dna","application/vnd.dna");
        // doc is the first extension for application/msword. dot, wiz, wbk, w6w and word append to
        // it later, so getExtensionForMimeType("application/msword") returns "doc".
        addMapping("doc","application/msword");
        addMapping("docm","application/vnd.ms-word.document.macroenabled.12");
        addMapping("docx","application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        // application/vnd.openxmlformats is shared. docx is registered for it here and xlsx four
        // lines down, so its list is [docx, xlsx] and the single-value lookup gives "docx".
        addMapping("docx","application/vnd.openxmlformats");
        // The Google Docs type maps only to docx. The spreadsheet and presentation Drive types
        // below likewise map to xlsx and pptx, so each resolves to one extension.
        addMapping("docx","application/vnd.google-apps.document");
        addMapping("xlsx","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        addMapping("xlsx","application/vnd.google-apps.spreadsheet");
        addMapping("xlsx","application/vnd.openxmlformats");
        addMapping("dotx","application/vnd.openxmlformats-officedocument.wordprocessingml.template");
        addMapping("potx","application/vnd.openxmlformats-officedocument.presentationml.template");
        addMapping("ppsx","application/vnd.openxmlformats-officedocument.presentationml.slideshow");
        addMapping("pptx","application/vnd.openxmlformats-officedocument.presentationml.presentation");
        addMapping("pptx","application/vnd.google-apps.presentation");
        addMapping("sldx","application/vnd.openxmlformats-officedocument.presentationml.slide");
        addMapping("xltx","application/vnd.openxmlformats-officedocument.spreadsheetml.template");
        addMapping("dot","application/msword");
        addMapping("dotm","application/vnd.ms-word.template.macroenabled.12");
        addMapping("dp","application/vnd.osgi.dp");
        addMapping("dpg","application/vnd.dpgraph");
        addMapping("dsc","text/prs.lines.tag");
        addMapping("dtb","application/x-dtbook+xml");
        addMapping("dtd","application/xml-dtd");
        addMapping("dts","audio/vnd.dts");
        addMapping("dtshd","audio/vnd.dts.hd");
        addMapping("dump","application/octet-stream");
        addMapping("dif","video/x-dv");
        addMapping("dv","video/x-dv");
        addMapping("dvi","application/x-dvi");
        // dwf, dwg and dxf each get an x- type here and a second type three lines down, so each
        // extension's preferred type is the x- one.
        addMapping("dwf","drawing/x-dwf");
        addMapping("dwg","image/x-dwg");
        addMapping("dxf","image/x-dxf");
        addMapping("dwf","model/vnd.dwf");
        addMapping("dwg","image/vnd.dwg");
        addMapping("dxf","image/vnd.dxf");
        addMapping("dxp","application/vnd.spotfire.dxp");
        addMapping("dxr","application/x-director");
        addMapping("ecelp4800","audio/vnd.nuera.ecelp4800");
        addMapping("ecelp7470","audio/vnd.nuera.ecelp7470");
        addMapping("ecelp9600","audio/vnd.nuera.ecelp9600");
        addMapping("ecma","application/ecmascript");
        addMapping("edm","application/vnd.novadigm.edm");
        addMapping("edx","application/vnd.novadigm.edx");
        addMapping("efif","application/vnd.picsel");
        addMapping("ei6","application/vnd.pg.osasli");
        addMapping("elc","application/octet-stream");
        addMapping("emma","application/emma+xml");
        addMapping("eol","audio/vnd.digital-winds");
        addMapping("eot","application/vnd.ms-fontobject");
        addMapping("eps","application/postscript");
        addMapping("epub","application/epub+zip");
        // epub holds application/epub+zip then application/epub; the first is what
        // getMimeTypeForExtension returns.
        addMapping("epub","application/epub");
        addMapping("es3","application/vnd.eszigno3+xml");
        addMapping("esf","application/vnd.epson.esf");
        addMapping("et3","application/vnd.eszigno3+xml");
        addMapping("etx","text/x-setext");
        // exe holds two types, with application/x-msdownload preferred. That type also collects
        // dll, com and msi, in registration order dll, exe, com, msi.
        addMapping("exe","application/x-msdownload");
        addMapping("exe","application/x-msdos-program");
        addMapping("com","application/x-msdownload");
        addMapping("ext","application/vnd.novadigm.ext");
        addMapping("ez","application/andrew-inset");
        addMapping("ez2","application/vnd.ezpix-album");
        addMapping("ez3","application/vnd.ezpix-package");
        addMapping("emd","audio/emd");
        addMapping("f","text/x-fortran");
        addMapping("f4v","video/x-f4v");
        addMapping("f77","text/x-fortran");
        addMapping("f90","text/x-fortran");
        addMapping("fbs","image/vnd.fastbidsheet");
        addMapping("fdf","application/vnd.fdf");
        addMapping("fe_launch","application/vnd.denovo.fcselayout-link");
        addMapping("fg5","application/vnd.fujitsu.oasysgp");
        addMapping("fgd","application/x-director");
        addMapping("fh","image/x-freehand");
        addMapping("fh4","image/x-freehand");
        addMapping("fh5","image/x-freehand");
        addMapping("fh7","image/x-freehand");
        addMapping("fhc","image/x-freehand");
        addMapping("fig","application/x-xfig");
        addMapping("fli","video/x-fli");
        addMapping("flo","application/vnd.micrografx.flo");
        addMapping("flv","video/x-flv");
        addMapping("flw","application/vnd.kde.kivio");
        addMapping("flx","text/vnd.fmi.flexstor");
        addMapping("fly","text/vnd.fly");
        addMapping("fm","application/vnd.framemaker");
        addMapping("fnc","application/vnd.frogans.fnc");
        addMapping("for","text/x-fortran");
        addMapping("fpx","image/vnd.fpx");
        addMapping("frame","application/vnd.framemaker");
        addMapping("fsc","application/vnd.fsc.weblaunch");
        addMapping("fst","image/vnd.fst");
        addMapping("ftc","application/vnd.fluxtime.clip");
        addMapping("fti","application/vnd.anser-web-funds-transfer-initiation");
        addMapping("fvt","video/vnd.fvt");
        addMapping("fzs","application/vnd.fuzzysheet");
        addMapping("g3","image/g3fax");
        addMapping("gac","application/vnd.groove-account");
        addMapping("gdl","model/vnd.gdl");
        addMapping("geo","application/vnd.dynageo");
        addMapping("gex","application/vnd.geometry-explorer");
        addMapping("ggb","application/vnd.geogebra.file");
        addMapping("ggt","application/vnd.geogebra.tool");
        addMapping("ghf","application/vnd.groove-help");
        addMapping("gif","image/gif");
        addMapping("apng","image/apng");
        addMapping("gim","application/vnd.groove-identity-message");
        addMapping("gmx","application/vnd.gmx");
        addMapping("gnumeric","application/x-gnumeric");
        addMapping("gph","application/vnd.flographit");
        addMapping("gqf","application/vnd.grafeq");
        addMapping("gqs","application/vnd.grafeq");
        addMapping("gram","application/srgs");
        addMapping("gre","application/vnd.geometry-explorer");
        addMapping("grv","application/vnd.groove-injector");
        addMapping("grxml","application/srgs+xml");
        addMapping("gsf","application/x-font-ghostscript");
        addMapping("gtm","application/vnd.groove-tool-message");
        addMapping("gtw","model/vnd.gtw");
        addMapping("gv","text/vnd.graphviz");
        addMapping("h","text/x-c");
        addMapping("h261","video/h261");
        addMapping("h263","video/h263");
        addMapping("h264","video/h264");
        addMapping("hbci","application/vnd.hbci");
        addMapping("hdf","application/x-hdf");
        addMapping("hh","text/x-c");
        addMapping("hlp","application/winhlp");
        addMapping("hpgl","application/vnd.hp-hpgl");
        addMapping("hpid","application/vnd.hp-hpid");
        addMapping("hps","application/vnd.hp-hps");
        addMapping("hqx","application/mac-binhex40");
        addMapping("htke","application/vnd.kenameaapp");
        // htm is registered for text/html before html, so getExtensionForMimeType("text/html")
        // returns "htm". Later text/html entries such as acgi, htmls, htx and shtml append after
        // them.
        addMapping("htm","text/html");
        addMapping("html","text/html");
        addMapping("hhc","text/plain");
        addMapping("hhk","text/plain");
        addMapping("hvd","application/vnd.yamaha.hv-dic");
        addMapping("hvp","application/vnd.yamaha.hv-voice");
        addMapping("hvs","application/vnd.yamaha.hv-script");
        addMapping("icc","application/vnd.iccprofile");
        addMapping("ice","x-conference/x-cooltalk");
        addMapping("icm","application/vnd.iccprofile");
        addMapping("ico","image/x-icon");
        // cur gets two bitmap types, so its preferred type is image/x-win-bitmap. isIcon and
        // isImage match cur from their own lists.
        addMapping("cur","image/x-win-bitmap");
        addMapping("cur","application/x-win-bitmap");
        addMapping("ics","text/calendar");
        addMapping("ief","image/ief");
        addMapping("ifb","text/calendar");
        addMapping("ifm","application/vnd.shana.informed.formdata");
        addMapping("iges","model/iges");
        addMapping("igl","application/vnd.igloader");
        addMapping("igs","model/iges");
        addMapping("igx","application/vnd.micrografx.igx");
        addMapping("iif","application/vnd.shana.informed.interchange");
        addMapping("imp","application/vnd.accpac.simply.imp");
        addMapping("ims","application/vnd.ms-ims");
        addMapping("in","text/plain");
        addMapping("ipk","application/vnd.shana.informed.package");
        addMapping("irm","application/vnd.ibm.rights-management");
        addMapping("irp","application/vnd.irepository.package+xml");
        addMapping("iso","application/x-cd-image");
        addMapping("itp","application/vnd.shana.informed.formtemplate");
        addMapping("ivp","application/vnd.immervision-ivp");
        addMapping("ivu","application/vnd.immervision-ivu");
        // Because jad's type starts with "text/", getTextExtensions picks jad up and isText("jad")
        // is true.
        addMapping("jad","text/vnd.sun.j2me.app-descriptor");
        addMapping("jam","application/vnd.jam");
        addMapping("java","text/x-java-source");
        addMapping("gradle","text/x-gradle");
        addMapping("groovy","text/x-java");
        addMapping("jisp","application/vnd.jisp");
        addMapping("jlt","application/vnd.hp-jlyt");
        addMapping("jnlp","application/x-java-jnlp-file");
        addMapping("joda","application/vnd.joost.joda-archive");
        addMapping("jxl","image/jxl");
        // jpg is the first extension for image/jpeg, so getExtensionForMimeType("Image/JPEG"),
        // lowercased to image/jpeg, returns "jpg". The Google Drive drawing type added to jpg near
        // the end of the block sits after image/jpeg, so jpg's own preferred type stays
        // image/jpeg.
        addMapping("jpg","image/jpeg");
        addMapping("jpeg","image/jpeg");
        addMapping("jpe","image/jpeg");
        addMapping("jpgm","video/jpm");
        addMapping("jpgv","video/jpeg");
        addMapping("jpm","video/jpm");
        // js holds application/javascript then text/javascript. The second entry alone would make
        // js a text extension, and the fixed prefix names it as well.
        addMapping("js","application/javascript");
        addMapping("js","text/javascript");
        addMapping("jsonml","application/jsonml+json");
        // json, mdr and macro share application/json in that order, so that type's preferred
        // extension is "json". micfg and mic append to it near the end of the block.
        addMapping("json","application/json");
        addMapping("mdr","application/json");
        addMapping("macro","application/json");
        addMapping("kar","audio/midi");
        addMapping("karbon","application/vnd.kde.karbon");
        addMapping("kfo","application/vnd.kde.kformula");
        addMapping("kia","application/vnd.kidspiration");
        addMapping("kil","application/x-killustrator");
        addMapping("kml","application/vnd.google-earth.kml+xml");
        addMapping("kmz","application/vnd.google-earth.kmz");
        addMapping("kne","application/vnd.kinar");
        addMapping("knp","application/vnd.kinar");
        addMapping("kon","application/vnd.kde.kontour");
        addMapping("kpr","application/vnd.kde.kpresenter");
        addMapping("kpt","application/vnd.kde.kpresenter");
        addMapping("ksh","text/plain");
        addMapping("ksp","application/vnd.kde.kspread");
        addMapping("ktr","application/vnd.kahootz");
        addMapping("ktz","application/vnd.kahootz");
        addMapping("kwd","application/vnd.kde.kword");
        addMapping("kwt","application/vnd.kde.kword");
        addMapping("latex","application/x-latex");
        addMapping("lbd","application/vnd.llamagraphics.life-balance.desktop");
        addMapping("lbe","application/vnd.llamagraphics.life-balance.exchange+xml");
        addMapping("les","application/vnd.hhe.lesson-player");
        addMapping("lha","application/octet-stream");
        addMapping("link66","application/vnd.route66.link66+xml");
        addMapping("list","text/plain");
        addMapping("list3820","application/vnd.ibm.modcap");
        addMapping("listafp","application/vnd.ibm.modcap");
        addMapping("log","text/plain");
        addMapping("lostxml","application/lost+xml");
        addMapping("lrf","application/octet-stream");
        addMapping("lrm","application/vnd.ms-lrm");
        addMapping("ltf","application/vnd.frogans.ltf");
        addMapping("lvp","audio/vnd.lucent.voice");
        addMapping("lwp","application/vnd.lotus-wordpro");
        addMapping("lzh","application/octet-stream");
        addMapping("m13","application/x-msmediaview");
        addMapping("m14","application/x-msmediaview");
        addMapping("m1v","video/mpeg");
        // mp3 is the first extension for audio/mpeg, ahead of m2a, m3a, mp2, mp2a and mpga, so
        // getExtensionForMimeType("audio/mpeg") returns "mp3".
        addMapping("mp3","audio/mpeg");
        addMapping("m2a","audio/mpeg");
        addMapping("m2v","video/mpeg");
        addMapping("m3a","audio/mpeg");
        // m3u and m3u8 each get the same four playlist types, m3u first. For each of those types
        // the list is [m3u, m3u8], so the single-value lookup gives "m3u".
        addMapping("m3u","application/x-mpegurl");
        addMapping("m3u","application/mpegurl");
        addMapping("m3u","audio/x-mpegurl");
        addMapping("m3u","audio/mpegurl");
        addMapping("m3u8","application/x-mpegurl");
        addMapping("m3u8","application/mpegurl");
        addMapping("m3u8","audio/x-mpegurl");
        addMapping("m3u8","audio/mpegurl");
        addMapping("m4u","video/vnd.mpegurl");
        addMapping("mxu","video/vnd.mpegurl");
        addMapping("m4v","video/x-m4v");
        addMapping("ma","application/mathematica");
        addMapping("mag","application/vnd.ecowin.chart");
        addMapping("maker","application/vnd.framemaker");
        addMapping("man","text/troff");
        addMapping("mathml","application/mathml+xml");
        addMapping("mb","application/mathematica");
        addMapping("mbk","application/vnd.mobius.mbk");
        addMapping("mbox","application/mbox");
        addMapping("mc1","application/vnd.medcalcdata");
        addMapping("mcd","application/vnd.mcd");
        addMapping("mcurl","text/vnd.curl.mcurl");
        addMapping("mdb","application/x-msaccess");
        addMapping("mdi","image/vnd.ms-modi");
        addMapping("me","text/troff");
        addMapping("mesh","model/mesh");
        addMapping("mfm","application/vnd.mfmp");
        addMapping("mgz","application/vnd.proteus.magazine");
        addMapping("maff","application/x-maff");
        addMapping("mts","model/vnd.mts");
        // mht, mhtml, eml, mime and nws share message/rfc822 in that order, so mht is that type's
        // preferred extension.
        addMapping("mht","message/rfc822");
        addMapping("mhtml","message/rfc822");
        addMapping("eml","message/rfc822");
        addMapping("mime","message/rfc822");
        addMapping("nws","message/rfc822");
        addMapping("msg","application/vnd.ms-outlook");
        addMapping("mid","audio/midi");
        addMapping("midi","audio/midi");
        addMapping("mif","application/vnd.mif");
        addMapping("mj2","video/mj2");
        addMapping("mjp2","video/mj2");
        addMapping("mlp","application/vnd.dolby.mlp");
        addMapping("mmd","application/vnd.chipnuts.karaoke-mmd");
        addMapping("mmf","application/vnd.smaf");
        addMapping("mmr","image/vnd.fujixerox.edmics-mmr");
        addMapping("mny","application/x-msmoney");
        addMapping("mov","video/quicktime");
        addMapping("movie","video/x-sgi-movie");
        addMapping("mp2","audio/mpeg");
        addMapping("mp2a","audio/mpeg");
        addMapping("mp4","video/mp4");
        addMapping("mp4","video/mp4v-es");
        // m4a gets audio/mp4a-latm here and audio/mp4 three lines below, so its preferred type is
        // audio/mp4a-latm. getExtensionForMimeType("audio/mp4") returns "m4a", which was
        // registered before mp4a.
        addMapping("m4a","audio/mp4a-latm");
        addMapping("m4b","audio/mp4a-latm");
        addMapping("m4p","audio/mp4a-latm");
        addMapping("m4a","audio/mp4");
        addMapping("mp4a","audio/mp4");
        addMapping("mp4s","application/mp4");
        addMapping("mp4v","video/mp4");
        addMapping("mpa","video/mpeg");
        // mpc maps to an audio type first and a certificate type on the next line, so
        // getMimeTypeForExtension("mpc") returns "audio/x-musepack".
        addMapping("mpc","audio/x-musepack");
        addMapping("mpc","application/vnd.mophun.certificate");
        addMapping("mp+","audio/x-musepack");
        addMapping("mpe","video/mpeg");
        addMapping("mpeg","video/mpeg");
        addMapping("mpg4","video/mp4");
        addMapping("mpga","audio/mpeg");
        addMapping("mpkg","application/vnd.apple.installer+xml");
        addMapping("mpm","application/vnd.blueice.multipass");
        addMapping("mpn","application/vnd.mophun.application");
        addMapping("mpp","application/vnd.ms-project");
        addMapping("mtp","application/vnd.ms-project");
        addMapping("mpy","application/vnd.ibm.minipay");
        addMapping("mqy","application/vnd.mobius.mqy");
        addMapping("mrc","application/marc");
        addMapping("ms","text/troff");
        addMapping("mscml","application/mediaservercontrol+xml");
        addMapping("mseed","application/vnd.fdsn.mseed");
        addMapping("mseq","application/vnd.mseq");
        addMapping("msf","application/vnd.epson.msf");
        addMapping("msh","model/mesh");
        addMapping("msi","application/x-msdownload");
        addMapping("msl","application/vnd.mobius.msl");
        addMapping("msty","application/vnd.muvee.style");
        addMapping("mus","application/vnd.musician");
        addMapping("musicxml","application/vnd.recordare.musicxml+xml");
        addMapping("mvb","application/x-msmediaview");
        addMapping("mwf","application/vnd.mfer");
        addMapping("mxf","application/mxf");
        addMapping("mxl","application/vnd.recordare.musicxml");
        addMapping("mxml","application/xv+xml");
        addMapping("mxs","application/vnd.triscape.mxs");
        addMapping("n-gage","application/vnd.nokia.n-gage.symbian.installUninstall");
        addMapping("nb","application/mathematica");
        addMapping("nc","application/x-netcdf");
        addMapping("ncx","application/x-dtbncx+xml");
        addMapping("ngdat","application/vnd.nokia.n-gage.data");
        addMapping("nlu","application/vnd.neurolanguage.nlu");
        addMapping("nml","application/vnd.enliven");
        addMapping("nnd","application/vnd.noblenet-directory");
        addMapping("nns","application/vnd.noblenet-sealer");
        addMapping("nnw","application/vnd.noblenet-web");
        addMapping("npx","image/vnd.net-fpx");
        addMapping("nsf","application/vnd.lotus-notes");
        addMapping("o","application/octet-stream");
        addMapping("oa2","application/vnd.fujitsu.oasys2");
        addMapping("oa3","application/vnd.fujitsu.oasys3");
        addMapping("oas","application/vnd.fujitsu.oasys");
        addMapping("obd","application/x-msbinder");
        // For obj and the 3D formats paired below, application/octet-stream is listed before the
        // specific image/x- type. getMimeTypeForExtension therefore returns the generic type,
        // while getExtensionForMimeType("image/x-obj") still finds obj directly.
        addMapping("obj","application/octet-stream");
        addMapping("obj", "image/x-obj");
        addMapping("prj", "application/octet-stream");
        addMapping("prj", "image/x-prj");
        addMapping("lwo", "application/octet-stream");
        addMapping("lwo", "image/x-lwo");
        addMapping("ldr", "application/octet-stream");
        addMapping("ldr", "image/x-ldr");
        addMapping("mpd", "application/octet-stream");
        addMapping("mpd", "image/x-mpd");
        addMapping("l3b", "application/octet-stream");
        addMapping("l3b", "image/x-l3b");
        addMapping("off", "application/octet-stream");
        addMapping("off", "image/x-off");
        addMapping("ply", "application/octet-stream");
        addMapping("ply", "image/x-ply");
        addMapping("oda","application/oda");
        addMapping("odb","application/vnd.oasis.opendocument.database");
        addMapping("odc","application/vnd.oasis.opendocument.chart");
        addMapping("odf","application/vnd.oasis.opendocument.formula");
        addMapping("odft","application/vnd.oasis.opendocument.formula-template");
        addMapping("odg","application/vnd.oasis.opendocument.graphics");
        addMapping("odi","application/vnd.oasis.opendocument.image");
        addMapping("odp","application/vnd.oasis.opendocument.presentation");
        addMapping("ods","application/vnd.oasis.opendocument.spreadsheet");
        addMapping("odt","application/vnd.oasis.opendocument.text");
        // oga is registered for audio/ogg before ogg, so getExtensionForMimeType("audio/ogg")
        // returns "oga". opus and spx join that same list further down.
        addMapping("oga","audio/ogg");
        addMapping("ogg","audio/ogg");
        addMapping("ogg","application/ogg");
        addMapping("ogg","audio/x-ogg");
        addMapping("ogg","application/x-ogg");
        addMapping("ogv","video/ogg");
        addMapping("ogm","video/ogg");
        // opus holds audio/opus first and then audio/ogg, which appends opus to the shared ogg
        // list.
        addMapping("opus","audio/opus");
        addMapping("opus","audio/ogg");
        addMapping("ogx","application/ogg");
        addMapping("onepkg","application/onenote");
        addMapping("onetmp","application/onenote");
        addMapping("onetoc","application/onenote");
        addMapping("onetoc2","application/onenote");
        addMapping("opf","application/oebps-package+xml");
        addMapping("oprc","application/vnd.palm");
        addMapping("org","application/vnd.lotus-organizer");
        addMapping("osf","application/vnd.yamaha.openscoreformat");
        addMapping("osfpvg","application/vnd.yamaha.openscoreformat.osfpvg+xml");
        addMapping("otc","application/vnd.oasis.opendocument.chart-template");
        addMapping("otf","application/x-font-otf");
        addMapping("otg","application/vnd.oasis.opendocument.graphics-template");
        addMapping("oth","application/vnd.oasis.opendocument.text-web");
        addMapping("oti","application/vnd.oasis.opendocument.image-template");
        addMapping("otm", "application/vnd.oasis.opendocument.text-master");
        addMapping("otp","application/vnd.oasis.opendocument.presentation-template");
        addMapping("ots","application/vnd.oasis.opendocument.spreadsheet-template");
        addMapping("ott","application/vnd.oasis.opendocument.text-template");
        addMapping("oxt","application/vnd.openofficeorg.extension");
        addMapping("p","text/x-pascal");
        addMapping("pas","text/x-pascal");
        addMapping("pbd","application/vnd.powerbuilder6");
        addMapping("pbm","image/x-portable-bitmap");
        addMapping("pcf","application/x-font-pcf");
        addMapping("pcl","application/vnd.hp-pcl");
        addMapping("pclxl","application/vnd.hp-pclxl");
        addMapping("pct","image/x-pict");
        addMapping("pcurl","application/vnd.curl.pcurl");
        addMapping("pcx","image/x-pcx");
        addMapping("pdb","application/vnd.palm");
        addMapping("pdf","application/pdf");
        addMapping("pfa","application/x-font-type1");
        addMapping("pfb","application/x-font-type1");
        addMapping("pfm","application/x-font-type1");
        addMapping("pfr","application/font-tdpfr");
        addMapping("pgm","image/x-portable-graymap");
        addMapping("pgn","application/x-chess-pgn");
        addMapping("pgp","application/pgp-encrypted");
        // gpg holds two types with application/gpg-encrypted preferred. Its second entry appends
        // gpg to application/pgp-encrypted after pgp, so that type still resolves to "pgp".
        addMapping("gpg","application/gpg-encrypted");
        addMapping("gpg","application/pgp-encrypted");
        addMapping("pic","image/x-pict");
        addMapping("pkg","application/octet-stream");
        addMapping("pki","application/pkixcmp");
        addMapping("pkipath","application/pkix-pkipath");
        addMapping("pl","text/plain");
        addMapping("plb","application/vnd.3gpp.pic-bw-large");
        addMapping("plc","application/vnd.mobius.plc");
        addMapping("plf","application/vnd.pocketlearn");
        // pls maps to an audio playlist type first and an XML type second; either type resolves
        // back to "pls".
        addMapping("pls","audio/x-scpls");
        addMapping("pls","application/pls+xml");
        addMapping("pml","application/vnd.ctc-posml");
        addMapping("png","image/png");
        addMapping("pnm","image/x-portable-anymap");
        addMapping("portpkg","application/vnd.macports.portpkg");
        addMapping("pot","application/vnd.ms-powerpoint");
        addMapping("potm","application/vnd.ms-powerpoint.template.macroenabled.12");
        addMapping("ppa","application/vnd.ms-powerpoint");
        addMapping("ppam","application/vnd.ms-powerpoint.addin.macroenabled.12");
        addMapping("ppd","application/vnd.cups-ppd");
        addMapping("ppm","image/x-portable-pixmap");
        addMapping("pps","application/vnd.ms-powerpoint");
        addMapping("ppsm","application/vnd.ms-powerpoint.slideshow.macroenabled.12");
        addMapping("ppt","application/vnd.ms-powerpoint");
        addMapping("pptm","application/vnd.ms-powerpoint.presentation.macroenabled.12");
        addMapping("pqa","application/vnd.palm");
        addMapping("pre","application/vnd.lotus-freelance");
        addMapping("prf","application/pics-rules");
        addMapping("ps","application/postscript");
        addMapping("psd","image/vnd.adobe.photoshop");
        addMapping("psf","application/x-font-linux-psf");
        addMapping("ptid","application/vnd.pvi.ptid1");
        addMapping("pub","application/x-mspublisher");
        addMapping("pvb","application/vnd.3gpp.pic-bw-var");
        addMapping("pwn","application/vnd.3m.post-it-notes");
        addMapping("pwz","application/vnd.ms-powerpoint");
        addMapping("py","text/x-python");
        addMapping("pya","audio/vnd.ms-playready.media.pya");
        addMapping("pyc","application/x-python-code");
        addMapping("pyo","application/x-python-code");
        addMapping("pyv","video/vnd.ms-playready.media.pyv");
        addMapping("qam","application/vnd.epson.quickanime");
        addMapping("qbo","application/vnd.intu.qbo");
        addMapping("qfx","application/vnd.intu.qfx");
        addMapping("qps","application/vnd.publishare-delta-tree");
        addMapping("qt","video/quicktime");
        addMapping("qwd","application/vnd.quark.quarkxpress");
        addMapping("qwt","application/vnd.quark.quarkxpress");
        addMapping("qxb","application/vnd.quark.quarkxpress");
        addMapping("qxd","application/vnd.quark.quarkxpress");
        addMapping("qxl","application/vnd.quark.quarkxpress");
        addMapping("qxt","application/vnd.quark.quarkxpress");
        addMapping("ra","audio/x-pn-realaudio");
        addMapping("ram","audio/x-pn-realaudio");
        addMapping("ras","image/x-cmu-raster");
        addMapping("rcprofile","application/vnd.ipunplugged.rcprofile");
        addMapping("rdf","application/rdf+xml");
        addMapping("rdz","application/vnd.data-vision.rdz");
        addMapping("rep","application/vnd.businessobjects");
        addMapping("res","application/x-dtbresource+xml");
        addMapping("rgb","image/x-rgb");
        addMapping("rif","application/reginfo+xml");
        addMapping("rl","application/resource-lists+xml");
        addMapping("rlc","image/vnd.fujixerox.edmics-rlc");
        addMapping("rld","application/resource-lists-diff+xml");
        addMapping("rm","application/vnd.rn-realmedia");
        addMapping("rmi","audio/midi");
        addMapping("rmp","audio/x-pn-realaudio-plugin");
        addMapping("rms","application/vnd.jcp.javame.midlet-rms");
        addMapping("rnc","application/relax-ng-compact-syntax");
        addMapping("roff","text/troff");
        addMapping("rpm","application/x-rpm");
        addMapping("rpss","application/vnd.nokia.radio-presets");
        addMapping("rpst","application/vnd.nokia.radio-preset");
        addMapping("rq","application/sparql-query");
        addMapping("rs","application/rls-services+xml");
        addMapping("rsd","application/rsd+xml");
        addMapping("rss","application/rss+xml");
        addMapping("rtf","application/rtf");
        addMapping("rtx","text/richtext");
        addMapping("s","text/x-asm");
        addMapping("saf","application/vnd.yamaha.smaf-audio");
        addMapping("sbml","application/sbml+xml");
        addMapping("sc","application/vnd.ibm.secure-container");
        addMapping("scd","application/x-msschedule");
        addMapping("scm","application/vnd.lotus-screencam");
        addMapping("scq","application/scvp-cv-request");
        addMapping("scs","application/scvp-cv-response");
        addMapping("scurl","text/vnd.curl.scurl");
        addMapping("sda","application/vnd.stardivision.draw");
        addMapping("sdc","application/vnd.stardivision.calc");
        addMapping("sdd","application/vnd.stardivision.impress");
        addMapping("sdkd","application/vnd.solent.sdkm+xml");
        addMapping("sdkm","application/vnd.solent.sdkm+xml");
        addMapping("sdp","application/sdp");
        addMapping("sdw","application/vnd.stardivision.writer");
        addMapping("see","application/vnd.seemail");
        addMapping("seed","application/vnd.fdsn.seed");
        addMapping("sema","application/vnd.sema");
        addMapping("semd","application/vnd.semd");
        addMapping("semf","application/vnd.semf");
        addMapping("ser","application/java-serialized-object");
        addMapping("setpay","application/set-payment-initiation");
        addMapping("setreg","application/set-registration-initiation");
        addMapping("sfd-hdstx","application/vnd.hydrostatix.sof-data");
        addMapping("sfs","application/vnd.spotfire.sfs");
        addMapping("sgl","application/vnd.stardivision.writer-global");
        addMapping("sgm","text/sgml");
        addMapping("sgml","text/sgml");
        addMapping("sh","application/x-sh");
        addMapping("shar","application/x-shar");
        addMapping("shf","application/shf+xml");
        addMapping("si","text/vnd.wap.si");
        addMapping("sic","application/vnd.wap.sic");
        addMapping("sig","application/pgp-signature");
        addMapping("silo","model/mesh");
        addMapping("sis","application/vnd.symbian.installUninstall");
        addMapping("sisx","application/vnd.symbian.installUninstall");
        addMapping("sit","application/x-stuffit");
        addMapping("sitx","application/x-stuffitx");
        addMapping("skd","application/vnd.koan");
        addMapping("skm","application/vnd.koan");
        addMapping("skp","application/vnd.koan");
        addMapping("skt","application/vnd.koan");
        addMapping("sl","text/vnd.wap.sl");
        addMapping("slc","application/vnd.wap.slc");
        addMapping("sldm","application/vnd.ms-powerpoint.slide.macroenabled.12");
        addMapping("slt","application/vnd.epson.salt");
        addMapping("smf","application/vnd.stardivision.math");
        addMapping("snd","audio/basic");
        addMapping("snf","application/x-font-snf");
        addMapping("so","application/octet-stream");
        addMapping("spf","application/vnd.yamaha.smaf-phrase");
        addMapping("spl","application/x-futuresplash");
        addMapping("spot","text/vnd.in3d.spot");
        addMapping("spp","application/scvp-vp-response");
        addMapping("spq","application/scvp-vp-request");
        addMapping("spx","audio/ogg");
        addMapping("src","application/x-wais-source");
        addMapping("srx","application/sparql-results+xml");
        addMapping("sse","application/vnd.kodak-descriptor");
        addMapping("ssf","application/vnd.epson.ssf");
        addMapping("ssml","application/ssml+xml");
        addMapping("stc","application/vnd.sun.xml.calc.template");
        addMapping("std", "application/vnd.sun.xml.draw.template");
        addMapping("stf","application/vnd.wt.stf");
        addMapping("sti", "application/vnd.sun.xml.impress.template");
        addMapping("stk","application/hyperstudio");
        addMapping("str","application/vnd.pg.format");
        addMapping("stw","application/vnd.sun.xml.writer.template");
        addMapping("sus","application/vnd.sus-calendar");
        addMapping("susp","application/vnd.sus-calendar");
        addMapping("sv4cpio","application/x-sv4cpio");
        addMapping("sv4crc","application/x-sv4crc");
        addMapping("svd","application/vnd.svd");
        // tgs has a single type here. isTgs and isImage match it through their own lists, and
        // isTgs also accepts paths ending in ".tgs.uncompressed".
        addMapping("tgs", "image/tgs+xml");
        // svg and svgz share image/svg+xml, so that type resolves to "svg".
        addMapping("svg","image/svg+xml");
        addMapping("svgz","image/svg+xml");
        addMapping("swa","application/x-director");
        addMapping("swf","application/x-shockwave-flash");
        addMapping("swi","application/vnd.arastra.swi");
        addMapping("sxc","application/vnd.sun.xml.calc");
        addMapping("sxd","application/vnd.sun.xml.draw");
        addMapping("sxg","application/vnd.sun.xml.writer.global");
        addMapping("sxi","application/vnd.sun.xml.impress");
        addMapping("sxm","application/vnd.sun.xml.math");
        addMapping("sxw","application/vnd.sun.xml.writer");
        addMapping("t","text/troff");
        addMapping("tao","application/vnd.tao.intent-module-archive");
        addMapping("tcap","application/vnd.3gpp2.tcap");
        addMapping("tcl","application/x-tcl");
        addMapping("teacher","application/vnd.smart.teacher");
        addMapping("tex","application/x-tex");
        addMapping("texi","application/x-texinfo");
        addMapping("texinfo","application/x-texinfo");
        addMapping("text","text/plain");
        addMapping("tfm","application/x-tex-tfm");
        // tif and tiff alternate over three types, so each type's list is [tif, tiff] and
        // getExtensionForMimeType("image/tiff") returns "tif".
        addMapping("tif",  "image/tiff");
        addMapping("tiff",  "image/tiff");
        addMapping("tif",  "image/x-tiff");
        addMapping("tiff",  "image/x-tiff");
        addMapping("tif",  "application/tiff");
        addMapping("tiff",  "application/tiff");
        addMapping("tmo","application/vnd.tmobile-livetv");
        addMapping("tpl","application/vnd.groove-tool-template");
        addMapping("tpt","application/vnd.trid.tpt");
        addMapping("tr","text/troff");
        addMapping("tra","application/vnd.trueapp");
        addMapping("trm","application/x-msterminal");
        addMapping("tsv","text/tab-separated-values");
        addMapping("ttc","application/x-font-ttf");
        addMapping("ttf","application/x-font-ttf");
        // The woff types begin with "font/", so the application/ and image/ lookups never return
        // them.
        addMapping("woff2", "font/woff2");
        addMapping("woff", "font/woff");
        addMapping("twd","application/vnd.simtech-mindmapper");
        addMapping("twds","application/vnd.simtech-mindmapper");
        addMapping("txd","application/vnd.genomatix.tuxedo");
        addMapping("txf","application/vnd.mobius.txf");
        addMapping("u32","application/x-authorware-bin");
        addMapping("udeb","application/x-debian-package");
        addMapping("ufd","application/vnd.ufdl");
        addMapping("ufdl","application/vnd.ufdl");
        addMapping("umj","application/vnd.umajin");
        addMapping("unityweb","application/vnd.unity");
        addMapping("uoml","application/vnd.uoml+xml");
        addMapping("uri","text/uri-list");
        addMapping("uris","text/uri-list");
        addMapping("urls","text/uri-list");
        addMapping("ustar","application/x-ustar");
        addMapping("utz","application/vnd.uiq.theme");
        addMapping("uu","text/x-uuencode");
        addMapping("vcd","application/x-cdlink");
        addMapping("vcf","text/x-vcard");
        addMapping("vcg","application/vnd.groove-vcard");
        addMapping("vcs","text/x-vcalendar");
        addMapping("vcx","application/vnd.vcx");
        addMapping("vis","application/vnd.visionary");
        addMapping("viv","video/vnd.vivo");
        addMapping("vor","application/vnd.stardivision.writer");
        addMapping("vox","application/x-authorware-bin");
        addMapping("vrml","model/vrml");
        addMapping("vsd","application/vnd.visio");
        addMapping("vss","application/vnd.visio");
        addMapping("vst","application/vnd.visio");
        addMapping("vsw","application/vnd.visio");
        addMapping("vtu","model/vnd.vtu");
        addMapping("vxml","application/voicexml+xml");
        addMapping("w3d","application/x-director");
        addMapping("wad","application/x-doom");
        addMapping("wav","audio/x-wav");
        addMapping("wax","audio/x-ms-wax");
        addMapping("wbmp","image/vnd.wap.wbmp");
        addMapping("wbs","application/vnd.criticaltools.wbs+xml");
        addMapping("wbxml","application/vnd.wap.wbxml");
        addMapping("wcm","application/vnd.ms-works");
        addMapping("wdb","application/vnd.ms-works");
        addMapping("wiz","application/msword");
        addMapping("wbk","application/msword");
        addMapping("wks","application/vnd.ms-works");
        addMapping("wm","video/x-ms-wm");
        addMapping("wma","audio/x-ms-wma");
        addMapping("wmd","application/x-ms-wmd");
        addMapping("wmf","application/x-msmetafile");
        addMapping("wml","text/vnd.wap.wml");
        addMapping("wmlc","application/vnd.wap.wmlc");
        addMapping("wmls","text/vnd.wap.wmlscript");
        addMapping("wmlsc","application/vnd.wap.wmlscriptc");
        addMapping("wmv","video/x-ms-wmv");
        addMapping("wmx","video/x-ms-wmx");
        addMapping("wmz","application/x-ms-wmz");
        addMapping("wpd","application/vnd.wordperfect");
        addMapping("wpl","application/vnd.ms-wpl");
        addMapping("wps","application/vnd.ms-works");
        addMapping("wqd","application/vnd.wqd");
        addMapping("wri","application/x-mswrite");
        addMapping("wrl","model/vrml");
        addMapping("wsdl","application/wsdl+xml");
        addMapping("wspolicy","application/wspolicy+xml");
        addMapping("wtb","application/vnd.webturbo");
        addMapping("wvx","video/x-ms-wvx");
        addMapping("x32","application/x-authorware-bin");
        addMapping("x3d","application/vnd.hzn-3d-crossword");
        addMapping("xap","application/x-silverlight-app");
        addMapping("xar","application/vnd.xara");
        addMapping("xbap","application/x-ms-xbap");
        addMapping("xbd","application/vnd.fujixerox.docuworks.binder");
        addMapping("xbm","image/x-xbitmap");
        addMapping("xdm","application/vnd.syncml.dm+xml");
        addMapping("xdp","application/vnd.adobe.xdp+xml");
        addMapping("xdw","application/vnd.fujixerox.docuworks");
        addMapping("xenc","application/xenc+xml");
        addMapping("xer","application/patch-ops-error+xml");
        addMapping("xfdf","application/vnd.adobe.xfdf");
        addMapping("xfdl","application/vnd.xfdl");
        addMapping("xht","application/xhtml+xml");
        addMapping("xhtml","application/xhtml+xml");
        addMapping("xhvml","application/xv+xml");
        addMapping("xif","image/vnd.xiff");
        addMapping("xla","application/vnd.ms-excel");
        addMapping("xlam","application/vnd.ms-excel.addin.macroenabled.12");
        addMapping("xlb","application/vnd.ms-excel");
        addMapping("xlc","application/vnd.ms-excel");
        addMapping("xlm","application/vnd.ms-excel");
        addMapping("xls","application/vnd.ms-excel");
        addMapping("xlsb","application/vnd.ms-excel.sheet.binary.macroenabled.12");
        addMapping("xlsm","application/vnd.ms-excel.sheet.macroenabled.12");
        addMapping("xlt","application/vnd.ms-excel");
        addMapping("xltm","application/vnd.ms-excel.template.macroenabled.12");
        addMapping("xlw","application/vnd.ms-excel");
        addMapping("xll","application/excel");
        addMapping("xll","application/x-excel");
        addMapping("xll","application/x-dos_ms_excel");
        addMapping("xll","application/vnd.ms-excel");
        // xml holds application/xml then text/xml. text/xml also collects fb2, webloc and mra
        // further down, and every one of those becomes a text extension.
        addMapping("xml","application/xml");
        addMapping("xml","text/xml");
        addMapping("fxml","text/fxml");
        addMapping("fb2","application/x-fictionbook");
        addMapping("fb2","application/fb2+xml");
        // Registering fb2 for text/xml makes isText("fb2") true, in addition to isEbook("fb2").
        addMapping("fb2","text/xml");
        addMapping("xo","application/vnd.olpc-sugar");
        addMapping("xop","application/xop+xml");
        addMapping("xpdl","application/xml");
        addMapping("xpi","application/x-xpinstall");
        addMapping("xpm","image/x-xpixmap");
        addMapping("xpr","application/vnd.is-xpr");
        addMapping("xps","application/vnd.ms-xpsdocument");
        addMapping("xpw","application/vnd.intercon.formnet");
        addMapping("xpx","application/vnd.intercon.formnet");
        addMapping("xsl","application/xml");
        addMapping("xslt","application/xslt+xml");
        addMapping("xsm","application/vnd.syncml+xml");
        addMapping("xspf","application/xspf+xml");
        addMapping("xul","application/vnd.mozilla.xul+xml");
        addMapping("xvm","application/xv+xml");
        addMapping("xvml","application/xv+xml");
        addMapping("xwd","image/x-xwindowdump");
        addMapping("xyz","chemical/x-xyz");
        addMapping("zaz","application/vnd.zzazz.deck+xml");
        addMapping("zir","application/vnd.zul");
        addMapping("zirz","application/vnd.zul");
        addMapping("zmm","application/vnd.handheld-entertainment+xml");
        addMapping("vro","application/octet-stream");
        addMapping("vob","video/dvd");
        addMapping("mpg","video/mpeg");
        addMapping("vob","video/mpeg");
        addMapping("trp","application/octet-stream");
        addMapping("tod","application/octet-stream");
        addMapping("tp","video/tp");
        addMapping("nsv","application/x-winamp");
        addMapping("mpv","video/mpv");
        addMapping("mpeg4","video/mp4");
        addMapping("mpeg2","video/mpeg2");
        addMapping("mod","video/mod");
        addMapping("mod","audio/mod");
        addMapping("mod","audio/x-mod");
        // Google Drive mime types
        addMapping("jpg", "application/vnd.google-apps.drawing");
        addMapping("site", "application/vnd.google-apps.site");
        // map gets the Drive type here and application/x-navimap later, so its preferred type is
        // the Drive one.
        addMapping("map", "application/vnd.google-apps.map");
        addMapping("form", "application/vnd.google-apps.form");
        addMapping("script", "application/vnd.google-apps.script");
        addMapping("jam", "application/vnd.google-apps.jam");
        addMapping("zoo","application/octet-stream");
        addMapping("vendor","application/octet-stream");
        addMapping("php", "application/x-php");
        addMapping("php", "application/x-httpd-php");
        addMapping("tcl", "application/x-tcl");
        addMapping("liz", "application/x-liz");
        addMapping("zst", "application/x-zst");
        addMapping("lz4", "application/x-lz4");
        addMapping("lz5", "application/x-lz5");
        addMapping("xz", "application/x-xz");
        addMapping("br", "application/x-br");
        addMapping("7z", "application/x-7z-compressed");
        // zip is the first extension for application/zip. zipx, zip001, yaf, afs, mcpack, mil,
        // mit, mia, apkm, apks, xapk, mrc and novabackup append to it in that order, which is
        // exactly the array getExtensionsForMimeType("application/zip") returns.
        addMapping("zip", "application/zip");
        addMapping("zip", "application/x-zip");
        addMapping("zip", "application/x-zip-compressed");
        addMapping("zip", "application/x-compressed");
        addMapping("zip", "application/x-compress");
        addMapping("zip", "multipart/x-zip");
        addMapping("zip", "application/x-winzip");
        addMapping("zipx", "application/zip");
        addMapping("zipx", "application/gzipped");
        addMapping("zipx", "application/x-gunzip");
        addMapping("zip001", "application/zip");
        addMapping("rar", "application/x-rar-compressed");
        addMapping("rar", "application/application/rar");
        addMapping("gtar", "application/x-gtar");
        addMapping("tar", "application/x-tar");
        addMapping("bz2", "application/x-bzip2");
        addMapping("boz", "application/x-bzip2");
        addMapping("bz2", "application/x-bz2");
        addMapping("bz", "application/x-bzip");
        addMapping("bzip2", "application/x-bzip2");
        // jar appends to application/java-archive after aar, so jar is its second extension, not
        // its preferred one.
        addMapping("jar", "application/java-archive");
        addMapping("mtz", "application/miui-mtz");
        addMapping("obb", "application/octet-stream");
        addMapping("gzip", "application/gzip");
        addMapping("gz", "application/x-gzip");
        addMapping("tgz", "application/x-compressed-tar");
        addMapping("gzip", "application/x-gzip-compressed");
        addMapping("gzip", "application/gzip-compressed");
        addMapping("gzip", "gzip/document");
        addMapping("crx", "application/x-chrome-extension");
        addMapping("deb", "application/x-deb");
        addMapping("click", "application/x-deb");
        addMapping("ear", "application/x-ear");
        addMapping("war", "application/x-war");
        // webloc and url sit under text/ types and are also named in getTextExtensions' fixed
        // prefix, so both count as text. They make up shortcutExtensions as well.
        addMapping("webloc", "text/xml");
        addMapping("url", "text/url");
        addMapping("yaf", "application/zip");
        addMapping("afs", "application/zip");
        addMapping("mcpack", "application/zip");
        addMapping("shed", "application/vnd.lawnchair.backup");
        // 3D models
        addMapping("fbx", "application/octet-stream");
        addMapping("fbx", "application/vnd.ms-pkistl");
        addMapping("gltf", "application/octet-stream");
        addMapping("dae", "model/vnd.collada+xml");
        addMapping("ase", "application/octet-stream");
        addMapping("glb", "application/octet-stream");
        addMapping("unlimit3d", "application/octet-stream");
        addMapping("spa", "application/octet-stream");
        addMapping("vartstd", "application/octet-stream");
        addMapping("vdx", "application/octet-stream");
        addMapping("vsdx", "application/octet-stream");
        addMapping("3dm", "x-world/x-3dmf");
        addMapping("3dmf", "x-world/x-3dmf");
        addMapping("3ds", "image/x-3ds");
        addMapping("abc", "text/vnd.abc");
        addMapping("ac", "application/pkix-attr-cert");
        addMapping("acgi", "text/html");
        addMapping("afl", "video/animaflex");
        addMapping("ahead", "application/vnd.ahead.space");
        addMapping("aim", "application/x-aim");
        addMapping("aip", "text/x-audiosoft-intra");
        addMapping("ait", "application/vnd.dvb.ait");
        addMapping("ani", "application/x-navi-animation");
        addMapping("aos", "application/x-nokia-9000-communicator-add-on-software");
        addMapping("appcache", "text/cache-manifest");
        addMapping("aps", "application/mime");
        addMapping("arc", "application/x-freearc");
        addMapping("arj", "application/arj");
        addMapping("arj", "application/octet-stream");
        addMapping("art", "image/x-jg");
        addMapping("asp", "text/asp");
        addMapping("avs", "video/avs-video");
        addMapping("bed", "application/vnd.realvnc.bed");
        addMapping("blb", "application/x-blorb");
        addMapping("blorb", "application/x-blorb");
        // bm appends to image/bmp after bmp, so that type still resolves to "bmp".
        addMapping("bm", "image/bmp");
        addMapping("boo", "application/book");
        addMapping("bsh", "application/x-bsh");
        addMapping("buffer", "application/octet-stream");
        addMapping("c11amc", "application/vnd.cluetrust.cartomobile-config");
        addMapping("c11amz", "application/vnd.cluetrust.cartomobile-config-pkg");
        addMapping("caf", "audio/x-caf");
        addMapping("cap", "application/vnd.tcpdump.pcap");
        addMapping("ccad", "application/clariscad");
        addMapping("cco", "application/x-cocoa");
        addMapping("cdmia", "application/cdmi-capability");
        addMapping("cdmic", "application/cdmi-container");
        addMapping("cdmid", "application/cdmi-domain");
        addMapping("cdmio", "application/cdmi-object");
        addMapping("cdmiq", "application/cdmi-queue");
        addMapping("cfs", "application/x-cfs-compressed");
        addMapping("cha", "application/x-chat");
        addMapping("cryptonote", "application/vnd.rig.cryptonote");
        addMapping("dart", "application/vnd.dart");
        addMapping("dbk", "application/docbook+xml");
        addMapping("deepv", "application/x-deepv");
        addMapping("dgc", "application/x-dgc-compressed");
        addMapping("dl", "video/dl");
        addMapping("dl", "video/x-dl");
        addMapping("dmp", "application/vnd.tcpdump.pcap");
        addMapping("dra", "audio/vnd.dra");
        addMapping("drw", "application/drafting");
        addMapping("dssc", "application/dssc+der");
        addMapping("dvb", "video/vnd.dvb.file");
        addMapping("el", "text/x-script.elisp");
        addMapping("emf", "application/x-msmetafile");
        addMapping("emz", "application/x-msmetafile");
        addMapping("env", "application/x-envoy");
        addMapping("es", "application/x-esrehber");
        addMapping("esa", "application/vnd.osgi.subsystem");
        addMapping("eva", "application/x-eva");
        addMapping("event-stream", "text/event-stream");
        addMapping("evy", "application/envoy");
        addMapping("evy", "application/x-envoy");
        addMapping("exi", "application/exi");
        addMapping("fcdt", "application/vnd.adobe.formscentral.fcdt");
        addMapping("fcs", "application/vnd.isac.fcs");
        addMapping("fif", "application/fractals");
        addMapping("fif", "image/fif");
        addMapping("fmf", "video/x-atomic3d-feature");
        addMapping("frl", "application/freeloader");
        addMapping("funk", "audio/make");
        addMapping("fxp", "application/vnd.adobe.fxp");
        addMapping("fxpl", "application/vnd.adobe.fxp");
        // This single-letter extension and the later "m" join text/plain, so both count as text
        // extensions.
        addMapping("g","text/plain");
        addMapping("g2w", "application/vnd.geoplan");
        addMapping("g3w", "application/vnd.geospace");
        addMapping("gam", "application/x-tads");
        addMapping("gbr", "application/rpki-ghostbusters");
        addMapping("gca", "application/x-gca-compressed");
        addMapping("gl", "video/gl");
        addMapping("gl", "video/x-gl");
        addMapping("gml", "application/gml+xml");
        addMapping("gpx", "application/gpx+xml");
        addMapping("gramps", "application/x-gramps-xml");
        addMapping("gsd", "audio/x-gsm");
        addMapping("gsm", "audio/x-gsm");
        addMapping("gsp", "application/x-gsp");
        addMapping("gss", "application/x-gss");
        addMapping("gxf", "application/gxf");
        addMapping("gxt", "application/vnd.geonext");
        addMapping("hal", "application/vnd.hal+xml");
        addMapping("help", "application/x-helpfile");
        addMapping("hgl", "application/vnd.hp-hpgl");
        addMapping("hlb", "text/x-script");
        addMapping("hpg", "application/vnd.hp-hpgl");
        addMapping("hta", "application/hta");
        addMapping("htc", "text/x-component");
        addMapping("htmls", "text/html");
        addMapping("htt", "text/webviewhtml");
        addMapping("htx", "text/html");
        addMapping("i2g", "application/vnd.intergeo");
        addMapping("idc", "text/plain");
        addMapping("iefs", "image/ief");
        addMapping("igm", "application/vnd.insors.igm");
        addMapping("ima", "application/x-ima");
        addMapping("imap", "application/x-httpd-imap");
        addMapping("inf", "application/inf");
        addMapping("ink", "application/inkml+xml");
        addMapping("inkml", "application/inkml+xml");
        addMapping("ins", "application/x-internett-signup");
        addMapping("install", "application/x-install-instructions");
        addMapping("iota", "application/vnd.astraea-software.iota");
        addMapping("ip", "application/x-ip2");
        addMapping("ipfix", "application/ipfix");
        addMapping("isu", "video/x-isvideo");
        addMapping("it", "audio/it");
        addMapping("iv", "application/x-inventor");
        addMapping("ivr", "i-world/i-vrml");
        addMapping("ivy", "application/x-livescreen");
        addMapping("jav", "text/plain");
        addMapping("jav", "text/x-java-source");
        addMapping("jcm", "application/x-java-commerce");
        addMapping("jfif", "image/jpeg");
        addMapping("jp2", "image/jp2");
        addMapping("jpx", "image/jpx");
        addMapping("jfif", "image/pjpeg");
        addMapping("pjpeg", "image/pjpeg");
        addMapping("pjp", "image/pjpeg");
        addMapping("jfif-tbnl", "image/jpeg");
        addMapping("jps", "image/x-jps");
        addMapping("jut", "image/jutvision");
        addMapping("kpxx", "application/vnd.ds-keypoint");
        addMapping("cttf", "image/cttf");
        addMapping("ktx2", "image/ktx2");
        addMapping("ktx", "image/ktx");
        addMapping("la", "audio/nspaudio");
        addMapping("la", "audio/x-nspaudio");
        addMapping("lam", "audio/x-liveaudio");
        addMapping("lasxml", "application/vnd.las.las+xml");
        addMapping("lhx", "application/octet-stream");
        addMapping("lma", "audio/nspaudio");
        addMapping("lma", "audio/x-nspaudio");
        addMapping("lnk", "application/x-ms-shortcut");
        addMapping("lsp", "application/x-lisp");
        addMapping("lsp", "text/x-script.lisp");
        addMapping("lst", "text/plain");
        addMapping("lsx", "text/x-la-asf");
        addMapping("ltx", "application/x-latex");
        addMapping("lua", "text/x-lua");
        addMapping("luac", "application/x-lua-bytecode");
        addMapping("lz", "application/x-lzip");
        addMapping("lzx", "application/lzx");
        addMapping("lzx", "application/octet-stream");
        addMapping("lzx", "application/x-lzx");
        // m holds text/plain then text/x-m, so both entries add it to the text extensions.
        addMapping("m", "text/plain");
        addMapping("m", "text/x-m");
        addMapping("m21", "application/mp21");
        addMapping("mads", "application/mads+xml");
        addMapping("manifest", "text/cache-manifest");
        addMapping("map", "application/x-navimap");
        addMapping("mar", "application/octet-stream");
        addMapping("mbd", "application/mbedlet");
        addMapping("mc", "application/x-magic-cap-package-1.0");
        addMapping("mcf", "image/vasa");
        addMapping("mcf", "text/mcf");
        addMapping("mcp", "application/netmc");
        addMapping("meta4", "application/metalink4+xml");
        addMapping("metalink", "application/metalink+xml");
        addMapping("mets", "application/mets+xml");
        addMapping("mft", "application/rpki-manifest");
        addMapping("mgp", "application/vnd.osgeo.mapguide.package");
        addMapping("mie", "application/x-mie");
        addMapping("mjf", "audio/x-vnd.audioexplosion.mjuicemediafile");
        addMapping("mjpg", "video/x-motion-jpeg");
        addMapping("mkd", "text/x-markdown");
        addMapping("mm", "application/base64");
        addMapping("mm", "application/x-meme");
        addMapping("mme", "application/base64");
        addMapping("mng", "video/x-mng");
        addMapping("mods", "application/mods+xml");
        addMapping("moov", "video/quicktime");
        addMapping("mp21", "application/mp21");
        addMapping("mpt", "application/vnd.ms-project");
        addMapping("mpx", "application/x-project");
        addMapping("mrcx", "application/marcxml+xml");
        addMapping("mv", "video/x-sgi-movie");
        addMapping("my", "audio/make");
        addMapping("mzz", "application/x-vnd.audioexplosion.mzz");
        addMapping("n3", "text/n3");
        addMapping("nap", "image/naplps");
        addMapping("naplps", "image/naplps");
        addMapping("nbp", "application/vnd.wolfram.player");
        addMapping("ncm", "application/vnd.nokia.configuration-message");
        addMapping("nfo", "text/x-nfo");
        addMapping("nif", "image/x-niff");
        addMapping("niff", "image/x-niff");
        addMapping("nitf", "application/vnd.nitf");
        addMapping("nix", "application/x-mix-transfer");
        addMapping("nsc", "application/x-conference");
        addMapping("ntf", "application/vnd.nitf");
        addMapping("nvd", "application/x-navidoc");
        addMapping("nzb", "application/x-nzb");
        addMapping("odm", "application/vnd.oasis.opendocument.text-master");
        addMapping("omc", "application/x-omc");
        addMapping("omcd", "application/x-omcdatamaker");
        addMapping("omcr", "application/x-omcregerator");
        addMapping("omdoc", "application/omdoc+xml");
        addMapping("opml", "text/x-opml");
        addMapping("oxps", "application/oxps");
        addMapping("part", "application/pro_eng");
        addMapping("paw", "application/vnd.pawaafile");
        addMapping("pcap", "application/vnd.tcpdump.pcap");
        addMapping("pfunk", "audio/make");
        addMapping("pict", "image/pict");
        addMapping("pko", "application/vnd.ms-pki.pko");
        addMapping("plx", "application/x-pixclscript");
        addMapping("pm", "image/x-xpixmap");
        addMapping("pm", "text/x-script.perl-module");
        addMapping("pm4", "application/x-pagemaker");
        addMapping("pm5", "application/x-pagemaker");
        addMapping("pov", "model/x-pov");
        addMapping("ppz", "application/mspowerpoint");
        addMapping("prt", "application/pro_eng");
        addMapping("pskcxml", "application/pskc+xml");
        addMapping("psk", "application/octet-stream");
        addMapping("psa", "application/octet-stream");
        addMapping("pvu", "paleovu/x-pv");
        addMapping("qcp", "audio/vnd.qcelp");
        addMapping("qd3", "x-world/x-3dmf");
        addMapping("qd3d", "x-world/x-3dmf");
        addMapping("qif", "image/x-quicktime");
        addMapping("qtc", "video/x-qtc");
        addMapping("qti", "image/x-quicktime");
        addMapping("qtif", "image/x-quicktime");
        addMapping("rast", "image/cmu-raster");
        addMapping("rexx", "text/x-script.rexx");
        addMapping("rf", "image/vnd.rn-realflash");
        addMapping("rip", "audio/vnd.rip");
        addMapping("ris", "application/x-research-info-systems");
        addMapping("rmm", "audio/x-pn-realaudio");
        addMapping("rng", "application/ringing-tones");
        addMapping("rng", "application/vnd.nokia.ringing-tone");
        addMapping("rnx", "application/vnd.rn-realplayer");
        addMapping("roa", "application/rpki-roa");
        addMapping("rp", "image/vnd.rn-realpix");
        addMapping("rp9", "application/vnd.cloanto.rp9");
        addMapping("rt", "text/richtext");
        addMapping("rt", "text/vnd.rn-realtext");
        addMapping("rv", "video/vnd.rn-realvideo");
        addMapping("s3m", "audio/s3m");
        addMapping("saveme", "application/octet-stream");
        addMapping("sbk", "application/x-tbook");
        addMapping("sdml", "text/plain");
        addMapping("sdr", "application/sounder");
        addMapping("sea", "application/sea");
        addMapping("sea", "application/x-sea");
        addMapping("set", "application/set");
        addMapping("sfv", "text/x-sfv");
        addMapping("sgi", "image/sgi");
        addMapping("shtml", "text/html");
        addMapping("shtml", "text/x-server-parsed-html");
        addMapping("sid", "image/x-mrsid-image");
        addMapping("sil", "audio/silk");
        addMapping("sm", "application/vnd.stepmania.stepchart");
        addMapping("smv", "video/x-smv");
        addMapping("smzip", "application/vnd.stepmania.package");
        addMapping("sol", "application/solids");
        addMapping("spr", "application/x-sprite");
        addMapping("sprite", "application/x-sprite");
        addMapping("sql", "application/x-sql");
        addMapping("sru", "application/sru+xml");
        addMapping("ssdl", "application/ssdl+xml");
        addMapping("ssi", "text/x-server-parsed-html");
        addMapping("ssm", "application/streamingmedia");
        addMapping("st", "application/vnd.sailingtracker.track");
        addMapping("step", "application/step");
        addMapping("stp", "application/step");
        addMapping("svc", "application/vnd.dvb.service");
        addMapping("svf", "image/vnd.dwg");
        addMapping("svf", "image/x-dwg");
        addMapping("svr", "application/x-world");
        addMapping("svr", "x-world/x-svr");
        addMapping("t3","application/x-t3vm-image");
        addMapping("taglet", "application/vnd.mynfc");
        addMapping("talk", "text/x-speech");
        addMapping("tbk", "application/toolbook");
        addMapping("tbk", "application/x-tbook");
        addMapping("tcsh", "text/x-script.tcsh");
        addMapping("tei", "application/tei+xml");
        addMapping("teicorpus", "application/tei+xml");
        addMapping("tfi", "application/thraud+xml");
        addMapping("thm", "application/vnd.eri.thm");
        addMapping("thmx", "application/vnd.ms-officetheme");
        addMapping("tsd", "application/timestamped-data");
        addMapping("tsi", "audio/tsp-audio");
        addMapping("tsp", "application/dsptype");
        addMapping("tsp", "audio/tsplayer");
        addMapping("ttl", "text/turtle");
        addMapping("turbot", "image/florian");
        addMapping("uil", "text/x-uil");
        addMapping("ulx", "application/x-glulx");
        addMapping("uni", "text/uri-list");
        addMapping("unis", "text/uri-list");
        addMapping("unv", "application/i-deas");
        addMapping("uue", "text/x-uuencode");
        addMapping("uva", "audio/vnd.dece.audio");
        addMapping("uvd", "application/vnd.dece.data");
        addMapping("uvf", "application/vnd.dece.data");
        addMapping("uvg", "image/vnd.dece.graphic");
        addMapping("uvh", "video/vnd.dece.hd");
        addMapping("uvi", "image/vnd.dece.graphic");
        addMapping("uvm", "video/vnd.dece.mobile");
        addMapping("uvp", "video/vnd.dece.pd");
        addMapping("uvs", "video/vnd.dece.sd");
        addMapping("uvt", "application/vnd.dece.ttml+xml");
        addMapping("uvu", "video/vnd.uvvu.mp4");
        addMapping("uvv", "video/vnd.dece.video");
        addMapping("uvva", "audio/vnd.dece.audio");
        addMapping("uvvd", "application/vnd.dece.data");
        addMapping("uvvf", "application/vnd.dece.data");
        addMapping("uvvg", "image/vnd.dece.graphic");
        addMapping("uvvh", "video/vnd.dece.hd");
        addMapping("uvvi", "image/vnd.dece.graphic");
        addMapping("uvvm", "video/vnd.dece.mobile");
        addMapping("uvvp", "video/vnd.dece.pd");
        addMapping("uvvs", "video/vnd.dece.sd");
        addMapping("uvvt", "application/vnd.dece.ttml+xml");
        addMapping("uvvu", "video/vnd.uvvu.mp4");
        addMapping("uvvv", "video/vnd.dece.video");
        addMapping("uvvx", "application/vnd.dece.unspecified");
        addMapping("uvvz", "application/vnd.dece.zip");
        addMapping("uvx", "application/vnd.dece.unspecified");
        addMapping("uvz", "application/vnd.dece.zip");
        addMapping("vcard", "text/vcard");
        addMapping("vda", "application/vda");
        addMapping("vdo", "video/vdo");
        addMapping("vew", "application/groupwise");
        addMapping("vivo", "video/vivo");
        addMapping("vivo", "video/vnd.vivo");
        addMapping("vmd", "application/vocaltec-media-desc");
        addMapping("vmf", "application/vocaltec-media-file");
        addMapping("voc", "audio/voc");
        addMapping("voc", "audio/x-voc");
        addMapping("vos", "video/vosaic");
        addMapping("vqe", "audio/x-twinvq-plugin");
        addMapping("vqf", "audio/x-twinvq");
        addMapping("vql", "audio/x-twinvq-plugin");
        addMapping("vrt", "x-world/x-vrt");
        addMapping("w60", "application/wordperfect6.0");
        addMapping("w61", "application/wordperfect6.1");
        addMapping("w6w", "application/msword");
        addMapping("wb1", "application/x-qpro");
        addMapping("wdp", "image/vnd.ms-photo");
        addMapping("web", "application/vnd.xara");
        addMapping("weba", "audio/webm");
        addMapping("webapp", "application/x-web-app-manifest+json");
        addMapping("wg", "application/vnd.pmi.widget");
        addMapping("wgt", "application/widget");
        addMapping("wk1", "application/x-123");
        addMapping("word", "application/msword");
        addMapping("wp", "application/wordperfect");
        addMapping("wp5", "application/wordperfect");
        addMapping("wp5", "application/wordperfect6.0");
        addMapping("wp6", "application/wordperfect");
        addMapping("wq1", "application/x-lotus");
        addMapping("wrz", "model/vrml");
        addMapping("wrz", "x-world/x-vrml");
        addMapping("wsc", "text/scriplet");
        addMapping("wsrc", "application/x-wais-source");
        addMapping("wtk", "application/x-wintalk");
        // x-png appends to image/png after png, so getExtensionForMimeType("image/png") still
        // returns "png".
        addMapping("x-png", "image/png");
        addMapping("x3db", "model/x3d+binary");
        addMapping("x3dbz", "model/x3d+binary");
        addMapping("x3dv", "model/x3d+vrml");
        addMapping("x3dvz", "model/x3d+vrml");
        addMapping("x3dz", "model/x3d+xml");
        addMapping("xaml", "application/xaml+xml");
        addMapping("xdf", "application/xcap-diff+xml");
        addMapping("xdr", "video/x-amt-demorun");
        addMapping("xdssc", "application/dssc+xml");
        addMapping("xgz", "xgl/drawing");
        addMapping("xl", "application/excel");
        addMapping("xld", "application/excel");
        addMapping("xld", "application/x-excel");
        addMapping("xlf", "application/x-xliff+xml");
        addMapping("xlk", "application/excel");
        addMapping("xlk", "application/x-excel");
        addMapping("xlv", "application/excel");
        addMapping("xlv", "application/x-excel");
        addMapping("xm", "audio/xm");
        addMapping("xmz", "xgl/movie");
        addMapping("xpix", "application/x-vnd.ls-xpix");
        addMapping("xpl", "application/xproc+xml");
        addMapping("xsr", "video/x-amt-showrun");
        addMapping("yang", "application/yang");
        addMapping("yin", "application/yin+xml");
        // z holds application/x-compress then application/x-compressed. Both types were first
        // registered for zip, so neither resolves to z.
        addMapping("z", "application/x-compress");
        addMapping("z", "application/x-compressed");
        addMapping("z1", "application/x-zmachine");
        addMapping("z2", "application/x-zmachine");
        addMapping("z3", "application/x-zmachine");
        addMapping("z4", "application/x-zmachine");
        addMapping("z5", "application/x-zmachine");
        addMapping("z6", "application/x-zmachine");
        addMapping("z7", "application/x-zmachine");
        addMapping("z8", "application/x-zmachine");
        addMapping("zsh", "text/x-script.zsh");
        // cryptography
        addMapping("vsf", "application/vnd.vsf");
        addMapping("stl", "application/vnd.ms-pki.stl");
        addMapping("sst", "application/vnd.ms-pki.certstore");
        // asc appends to application/pgp-signature after sig, so that type resolves to "sig".
        addMapping("asc", "application/pgp-signature");
        addMapping("p10", "application/pkcs10");
        addMapping("csr", "application/pkcs10");
        addMapping("p12", "application/x-pkcs12");
        addMapping("pfx", "application/x-pkcs12");
        addMapping("p7b", "application/x-pkcs7-certificates");
        addMapping("spc", "application/x-pkcs7-certificates");
        addMapping("p7c", "application/pkcs7-mime");
        addMapping("p7m", "application/pkcs7-mime");
        addMapping("p7r", "application/x-pkcs7-certreqresp");
        addMapping("p7s", "application/pkcs7-signature");
        addMapping("p7a", "application/x-pkcs7-signature");
        addMapping("p8", "application/pkcs8");
        addMapping("pk8", "application/pkcs8");
        // key, p8 and pk8 share application/pkcs8 (order p8, pk8, key). isKeystore lists all three
        // independently of this map.
        addMapping("key", "application/pkcs8");
        addMapping("cer", "application/pkix-cert");
        // crl gets three types, with application/pkix-crl preferred.
        addMapping("crl", "application/pkix-crl");
        addMapping("crl", "application/x-pkcs7-crl");
        addMapping("crl", "application/x-x509-user-cert");
        addMapping("crt", "application/x-x509-ca-cert");
        addMapping("der", "application/x-x509-ca-cert");
        // This second pem type sits after text/plain, so it never becomes pem's preferred type.
        addMapping("pem", "application/x-pem-file");
        addMapping("jks", "application/x-jks");
        addMapping("bks", "application/x-bks");
        addMapping("uber", "application/x-uber");
        addMapping("ubr", "application/x-uber");
        addMapping("srt", "application/x-subrip");
        // sub's type starts with "text/", so it counts as a text extension; srt's type on the line
        // above does not.
        addMapping("sub", "text/vnd.dvb.subtitle");
        addMapping("psb","application/vnd.3gpp.pic-bw-small");
        addMapping("smi","application/smil+xml");
        addMapping("smil","application/smil+xml");
        addMapping("ttml","application/ttml+xml");
        addMapping("vtt","text/vtt");
        // db and db3 share application/x-sqlite3, so that type resolves to "db".
        addMapping("db","application/x-sqlite3");
        addMapping("db3","application/x-sqlite3");
        addMapping("ntfs", "application/x-ntfs-image");
        addMapping("micfg", "application/json");
        addMapping("mic", "application/json");
        addMapping("mip", "application/mix-archive");
        addMapping("mib", "application/mix-archive");
        addMapping("mil", "application/zip");
        addMapping("mit", "application/zip");
        addMapping("mia", "application/zip");
        // sig already had application/pgp-signature, so this entry is its second type. sig and
        // sig256 make up the whole file/download list.
        addMapping("sig", "file/download");
        addMapping("sig256", "file/download");
        // apkm, apks and xapk append to application/zip. isSplitPackage recognises them, together
        // with mib, from its own token list.
        addMapping("apkm", "application/zip");
        addMapping("apks", "application/zip");
        addMapping("xapk", "application/zip");
        // mrc gains application/zip after application/marc, so getMimeTypeForExtension("mrc")
        // still returns "application/marc".
        addMapping("mrc", "application/zip");
        addMapping("mrm", "application/json");
        addMapping("mra", "text/xml");
        addMapping("novabackup", "application/zip");
    }


    // Arrays.asList gives a fixed-size list: set works but add and remove throw
    // UnsupportedOperationException. Entries are lowercase and undotted, like the map keys.
    public static final List<String> webArchiveExtensions =
            Arrays.asList("mht", "mhtml", "mts", "mime", "nws", "eml");

    // A fixed-size list like webArchiveExtensions. Both entries are also registered under text/
    // types above.
    public static final List<String> shortcutExtensions =
            Arrays.asList("webloc", "url");


    // Returns every type registered for any of the given extensions, merged into one set. Passing
    // a null set fails with a NullPointerException as soon as contains is called.
    public static HashSet<String> getMimeTypesForExtensions(final HashSet<String> extensions) {
        final HashSet<String> mimeTypes = new HashSet<>();
        // The loop walks every registry key, not the input set, so the cost grows with the
        // registry size rather than with the number of extensions asked for.
        for (final String key : MimeTypeRegistry.mimeTypesByExtension.keySet()) {
            // Only the key is lowercased; the caller's set is tested with contains as it stands.
            // Mixed-case input such as {"MP3"} therefore matches nothing, while {"mp3"} does.
            final String keyChecked = key.toLowerCase(Locale.ROOT);
            if (extensions.contains(keyChecked)) {
                final List<String> extensionMimeTypes = MimeTypeRegistry.mimeTypesByExtension.get(keyChecked);
                // The lookup uses the lowercased key. A key with capitals whose lowercase form is
                // not itself a key returns null here and is skipped.
                if(extensionMimeTypes!=null)
                    mimeTypes.addAll(extensionMimeTypes);
            }
        }
        // A HashSet drops order and merges shared types: {"mp3","m2a"} yields just {"audio/mpeg"},
        // and an empty input yields an empty set.
        return mimeTypes;
    }

    // Returns exactly what getMimeTypesForExtensions returns.
    public static HashSet<String> mimeTypesFor(final HashSet<String> extensions) { return getMimeTypesForExtensions(extensions); }

    public static boolean isSplitPackage(String extension) {
        // Like most predicates below, this one tests the extension against a literal token list
        // that starts and ends with a comma and separates entries with bare commas, and passes
        // Locale.ROOT. The maps are never consulted, so adding a mapping does not change the
        // answer. The list here is apks, apkm, xapk and mib.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",apks,apkm,xapk,mib,");
    }

    // Returns the preferred type, or null when TextUtil.isEmpty reports the extension empty or
    // nothing is registered.
    public static String getMimeTypeForExtension(final String extension) {
       if (!TextUtil.isEmpty(extension)) {
            // Locale.ROOT makes lowercasing independent of the device language, so "TIF" becomes
            // "tif" even under a Turkish locale.
            final String extensionChecked = extension.toLowerCase(Locale.ROOT);
            final List<String> types = MimeTypeRegistry.mimeTypesByExtension.get(extensionChecked);
            // Entry 0 is the first registered type: "heic" gives "image/heif" and "jpg" gives
            // "image/jpeg". An unknown extension such as "xyz1" leaves types null and falls
            // through to null.
            if (types != null && types.size() > 0) return types.get(0);
        }
        return null;
    }

    /**
     * @param extension extension to check
     * @return whether the extension is "tga"
     */
    public static boolean isTga(final String extension) {
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",tga,");
    }

    /**
     * @param extension extension to check
     * @param absolutePathChecked absolute path checked
     * @return whether the extension is "tgs" or the path ends with ".tgs.uncompressed"
     */
    public static boolean isTgs(final String extension, final String absolutePathChecked) {
        // && binds tighter than ||, so the path test stands on its own. For example, extension
        // "uncompressed" with path "/a/s.tgs.uncompressed" returns true, and a null path with
        // extension "tgs" also returns true.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",tgs,") || absolutePathChecked != null && absolutePathChecked.endsWith(".tgs.uncompressed");
    }

    public static boolean isRawImage(final String extension) {
        // This list is separate from the raw-camera mappings and is what isImage, under the
        // feature flag, and isAddonImage consult.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",3fr,ari,arw,bay,crw,cr2,cr3,cap,data,dcs,dcr,dng,drf,eip,erf,fff,gpr,iiq,k25,kdc,mdc,mef,mos,mrw,nef,nrw,obm,orf,pef,ptx,pxn,r3d,raf,raw,rwl,rw2,rwz,sr2,srf,srw,x3f,");
    }

    public static boolean isTiff(final String extension) {
        // Only tif and tiff match; isReaderDecodable, isAddonImage and isImage all reuse this
        // check or the same two entries.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",tif,tiff,");
    }

    /**
     * Whether pictures with the extension are decoded by the image addon's general reader: the
     * addon formats that have no decoder of their own here (TIFF, JPEG 2000, BPG, FLIF, FUIF,
     * Photo CD, EPS).
     */
    public static boolean isReaderDecodable(final String extension) {
        // TIFF goes through isTiff, and the seven other formats through the token list.
        // isAddonImage repeats this same list, so every extension accepted here is also an add-on
        // image.
        return isTiff(extension)
                || !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",jp2,jpx,bpg,flif,fuif,pcd,eps,");
    }

    public static boolean isSvg(final String extension) {
        // Only svg matches; svgz, although mapped to the same type, is not in the list.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",svg,");
    }

    public static boolean isWebp(final String extension) {
        // Only webp matches. isImage lists webp as well, while isAddonImage does not.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",webp,");
    }

    /** Whether the text editor opens files with the extension: the text extensions (see isText). */
    public static boolean isEditable(final String extension) { return isText(extension); }

    // Text means any extension in the cached getTextExtensions string. The first call therefore
    // builds that cache by scanning every registered type.
    public static boolean isText(final String extension) {
        if (TextUtil.isEmpty(extension)) return false;
        // The cached string has no comma at either end, so it is wrapped to match the ",a,b," form
        // every other token list uses. For example, isText("csv") is true through text/csv and
        // isText("docx") is false.
        final String text = "," + getTextExtensions() + ",";
        return TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", text);
    }

    // Registers the extension for every given mime type in both lookup maps.
    public static void addMapping(final String extension, final String... mimeTypes) {
        // Called with no types, the loop does nothing and neither map changes. Each type is added
        // to both maps before the next one is handled.
        for (final String mimeType : mimeTypes) {
            final List<String> extensions;
            if (extensionsByMimeType.containsKey(mimeType)) {
                extensions = extensionsByMimeType.get(mimeType);
                assert extensions != null;
                // Nothing checks for duplicates, so registering the same pair twice lists the
                // extension twice for that type and the type twice for that extension.
                extensions.add(extension);
            } else {
                // A new list starts with this extension, so no list addMapping creates is ever
                // empty, which is why the lookups can read entry 0.
                extensions = new ArrayList<>();
                extensions.add(extension);
                extensionsByMimeType.put(mimeType, extensions);
            }

            final List<String> mimeTypesForExtension;
            // This mirrors the block above in the other direction: the type is appended to the
            // extension's list, and its position there decides getMimeTypeForExtension's answer.
            if (mimeTypesByExtension.containsKey(extension)) {
                mimeTypesForExtension = mimeTypesByExtension.get(extension);
                assert mimeTypesForExtension != null;
                mimeTypesForExtension.add(mimeType);
            } else {
                mimeTypesForExtension = new ArrayList<>();
                mimeTypesForExtension.add(mimeType);
                mimeTypesByExtension.put(extension, mimeTypesForExtension);
            }
        }
    }

    public static boolean isMatroska(final String extension) {
        // mkv, mka, webm and mk3d match; mks is mapped to video/x-matroska above but is not in
        // this list.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",mkv,mka,webm,mk3d,");
    }

    /** Whether the extension (in any case) is one of the audio types the media store lists. */
    public static boolean isAudio(final String extension) {
        // Unlike the token-list checks, this lowercases with Locale.ROOT and asks
        // MediaHelper.audioExts, so the answer follows that collection rather than anything in
        // this class.
        return !TextUtil.isEmpty(extension) && MediaHelper.audioExts.contains(extension.toLowerCase(Locale.ROOT));
    }

    public static boolean isVideo(final String extension) {
        // Five container extensions only; webm is matched by isMatroska, and avi, mpg and ts match
        // neither.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",3g2,mov,3gp,m4v,mp4,");
    }

    public static boolean isMediaFile(final String extension) {
        // The ebook branch means isMediaFile("pdf") and isMediaFile("epub") are true. mp4 is
        // matched by isVideo before the list below is reached.
        return isMatroska(extension) || isVideo(extension) || isEbook(extension) ||
                !TextUtil.isEmpty(extension) &&
                        TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",mp4,ogg,oga,mp3,flac,m4a,m4p,wmv,wma,wav,ra,rm,m4b,aif,aiff,aifc,dsf,opus,");
    }

    // Returns the first extension registered for the mime type; a trailing "/*" matches any subtype.
    public static String getExtensionForMimeType(final String mimeType) {
        // Lowercasing with Locale.US lets "Video/MP4" find "video/mp4". Keys stored with capitals
        // in the map cannot be reached this way.
        String mimeTypeChecked;
        final List<String> types;
        if (!TextUtil.isEmpty(mimeType)) {
            mimeTypeChecked = mimeType.toLowerCase(Locale.US);
            boolean wildcard = mimeTypeChecked.endsWith("/*");
            if (wildcard) {
                // The prefix comes from StringHelper.trimEnds applied to the lowercased type, and
                // the loop compares each map key against it with startsWith.
                final String prefix = StringHelper.trimEnds(1, 0, mimeTypeChecked);
                types = new ArrayList<>();
                for (final String key : extensionsByMimeType.keySet()) {
                    if (key.startsWith(prefix)) {
                        // Keys are scanned in registration order, and the scan stops at the first
                        // match, taking that key's first extension. A wildcard lookup therefore
                        // yields at most one candidate.
                        types.add(extensionsByMimeType.get(key).get(0));
                        break;
                    }
                }
            } else types = extensionsByMimeType.get(mimeTypeChecked);
            // types is null when an exact type is not a key, and empty when a wildcard matched no
            // key; both cases return null.
            if (types != null && types.size() > 0) {
                String result = types.get(0);
                if (types.size() > 1 && "application/octet-stream".equalsIgnoreCase(result))
                    result = types.get(1);
                return result;
            }
        }
        return null;
    }

    // Returns all extensions registered for the mime type; a trailing "/*" matches any subtype.
    public static String[] getExtensionsForMimeType(final String mimeType) {
        // The exact or wildcard lookup returns every extension rather than just the first, and an
        // empty array instead of null.
        final List<String> types;
        if (!TextUtil.isEmpty(mimeType)) {
            // This method does not lowercase its argument, so the type and any wildcard prefix are
            // compared in the caller's case: "TEXT/PLAIN" finds nothing and yields an empty array.
            boolean wildcard = mimeType.endsWith("/*");
            if (wildcard) {
                final String prefix = StringHelper.trimEnds(1, 0, mimeType);
                types = new ArrayList<>();
                for (final String key : extensionsByMimeType.keySet()) {
                    if (key.startsWith(prefix)) {
                        final List<String> key1 = extensionsByMimeType.get(key);
                        // Lists from all matching keys are concatenated in key order, so an
                        // extension registered under several matching types, such as tga, appears
                        // once for each.
                        if (key1 != null) types.addAll(key1);
                    }
                }
            } else types = extensionsByMimeType.get(mimeType);
            if (types != null && types.size() > 0) {
                // ArrayList.toArray copies into a new array, so callers can change the result
                // without touching the registry's lists.
                return types.toArray(new String[0]);
            }
        }
        // Returning an empty array rather than null lets getTextExtensions pass the result
        // straight to TextUtils.join.
        return new String[]{};
    }

    // Returns the server's Content-Type header for the URL, null when the response has no such
    // header, and "" when anything fails. Callers can tell a missing header from a failure by the
    // result.
    public static String fetchContentType(final String url) {
        HttpURLConnection connection = null;
        try {
            // A URL whose connection is not an HttpURLConnection, such as a file: URL, throws
            // ClassCastException here. A malformed URL throws from new URL. Both end in the catch.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading are each limited to 5000 ms, so an unreachable or stalled
            // server fails after about five seconds per phase instead of blocking indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            // getContentType sends the request implicitly and returns the header text unchanged,
            // parameters included. A value like "text/html; charset=utf-8" is therefore not a key
            // getExtensionForMimeType would match.
            String contentType = connection.getContentType();
            connection.disconnect();
            return contentType;
        } catch (final Throwable t) {
            if (connection != null) connection.disconnect();
            return "";
        }
    }

    /** The content type the server gives for the URL; see {@link #fetchContentType(String)}. */
    public static String guess(final String url) { return fetchContentType(url); }

    // Built on first use and cached in textExtensions. Later calls return the cache even if
    // mappings were added in between.
    public static String getTextExtensions() {
        if (MimeTypeRegistry.textExtensions == null) {
            // The fixed prefix names extensions that have no text/ mapping, such as json, php or
            // bat, and some with no mapping at all, such as htaccess or nomedia. The three string
            // pieces join into one comma-separated list ending in "ovpn".
            String prefix = ("micfg,mic,xml,json,php,htaccess,kt,kts,smali,java,groovy,kotlin,gradle,js,prop,nomedia,conf,sw,config,log,ini,rc,sh,csh,py,bat,md,mdown,markdown,cfg,c,h,"
                    + ("cpp,hpp,inf,sql,opf,tcl,pl,dsc,s,ebuild,src,url,webloc") + ("," + "ovpn"));
            final StringBuilder extensions = new StringBuilder(prefix);
            // Every key starting with "text/" adds a comma and its extensions in registration
            // order; text/markdown, for example, adds ",md,mdown,markdown". Duplicates with the
            // prefix are harmless for membership tests.
            for (final String mimeType : extensionsByMimeType.keySet()) {
                if (mimeType.startsWith("text/"))
                    extensions.append(",").append(TextUtils.join(",", getExtensionsForMimeType(mimeType)));
            }
            // The result is stored without synchronisation, so simultaneous first calls can each
            // build it. Each build produces the same text as long as the maps are unchanged.
            MimeTypeRegistry.textExtensions = extensions.toString();
        }
        return MimeTypeRegistry.textExtensions;
    }

    public static boolean isDocumentOrComic(String extension) {
        // Matches docx, odt, cbr and cbz only; doc, xlsx and cbt fall outside this list.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",docx,odt,cbr,cbz,");
    }

    public static boolean isComicArchive(String extension) {
        // Four comic formats: cbz, cbr, cbt and cb7. isConvertible uses this check.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",cbz,cbr,cbt,cb7,");
    }

    public static boolean isPreviewable(String extension) {
        // The cheap token lists run first. isText comes last, so the text cache is built only when
        // no earlier check matched. Among keystores only jks, bks, p12, pfx and uber are
        // previewable, not the full isKeystore list.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",cbr,")
                || !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",jks,bks,p12,pfx,uber,")
                || isImage(extension)
                || isPdf(extension)
                || isText(extension);
    }

    public static boolean isImage(String extension) {
        // && binds tighter than ||, so raw camera files count only when
        // FeatureFlags.rawImagesEnabled() is true. The listed formats, including tga, dds, svg,
        // psd and tgs, count regardless. The first string piece ends with a comma, so "dds," joins
        // "pcd," without a separator.
        return FeatureFlags.rawImagesEnabled() && isRawImage(extension) ||
                !TextUtil.isEmpty(extension) &&
                        TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",png,jpg,jpeg,jpe,jpf,jps,jfif,gif,apng,bmp,wbmp,webp,tif,tiff,pjp,pjpeg,jxl,picture,ico,cur,tga,flif,fuif,bpg,dxt,dds,"
                                + ("pcd,svg,jp2,jpx,psd,eps,heic,heif,avif,tgs,"));
    }

    public static boolean isDds(String extension) {
        // Only dds matches; dxt is an image for isImage but not for this check.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",dds,");
    }

    public static boolean isEbook(String extension) {
        // Six entries, including pdf, so isDocument and isMediaFile both accept PDFs through this
        // check.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",",
                ",pdf,epub,fb2,mobi,prc,azw,");
    }

    public static boolean isFont(String extension) {
        // ttf, otf and ttc only; woff and woff2 are registered above but are not listed here.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",ttf,otf,ttc,");
    }

    public static boolean isHeif(String extension) {
        // avif is grouped with heic and heif, so isHeif("avif") and isAvif("avif") are both true.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",heic,heif,avif,");
    }

    public static boolean isIcon(String extension) {
        // ico and cur; isIco returns the same answer.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",ico,cur,");
    }

    public static boolean isJxl(String extension) {
        // Only jxl matches; isAddonImage calls this check.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",jxl,");
    }

    public static boolean isKeystore(String extension) {
        // The first piece ends in a comma, so joining it to "pk8," keeps every entry separated.
        // Names such as jks, bks, ks, jceks and keystore match here even though some have no
        // mapping in the maps.
        return !TextUtil.isEmpty(extension) &&
                TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",jks,bks,ks,jce,jceks,keystore,ubr,uber,"
                        + "pk8,p8,p12,pfx,p10,csr,p7b,spc,p7c,p7m,p7r,p7s,p7a,key,cer,crl,crt,der,pem,");
    }

    public static boolean isKindleEbook(String extension) {
        // mobi, prc and azw only. Each of them also satisfies isEbook, so this is a narrower
        // check.
        return !TextUtil.isEmpty(extension) &&
                TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",mobi,prc,azw,");
    }

    /** A document whose metadata the editor reads: an e-book, a PDF or an office document. */
    public static boolean isDocument(String extension) {
        return isEbook(extension) || isPdf(extension) || isOfficeDocument(extension);
    }

    /**
     * A file the convert task takes as its source: text (to PDF), PDF (to text), an image, a
     * comic archive or a key store.
     */
    public static boolean isConvertible(String extension) {
        // The checks run left to right and stop at the first true one. isConvertible("cbz") fails
        // text, PDF and image, then succeeds through isComicArchive.
        return isText(extension) || isPdf(extension) || isImage(extension) || isComicArchive(extension) || isKeystore(extension);
    }

    public static boolean isOfficeDocument(String extension) {
        // This list is split into two literals. The first ends in "xla," and the second begins
        // with "xlam", so the joined string stays correctly comma-separated.
        return !TextUtil.isEmpty(extension) &&
                TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",doc,dot,wbk,docx,docm,dotx,dotm,docb,xls,xlt,xlm,xlsx,xlsm,xltx,xltm,xlsb,xla,"
                        + "xlam,xll,xlw,ppt,pot,pps,pptx,pptm,potx,potm,ppam,ppsx,ppsm,sldx,sldm,odt,ods,odp,");
    }

    public static boolean isPdf(String extension) {
        // Only pdf matches. isEbook lists pdf too, so in isDocument this check is reached only for
        // extensions isEbook already rejected.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",pdf,");
    }

    /**
     * Whether only the image add-on reads the format: raw camera files, TIFF, PSD, SVG, TGA,
     * DDS, JPEG XL and the other formats the platform's decoder has no support for.
     */
    public static boolean isAddonImage(String extension) {
        // This is a superset of isReaderDecodable: it adds raw camera files, PSD, SVG, TGA, DDS
        // and JPEG XL to the same TIFF and seven-format list. Unlike isImage, the raw branch here
        // does not depend on the feature flag.
        return isRawImage(extension) || isTiff(extension) || isPsd(extension) || isSvg(extension) || isTga(extension)
                || isDds(extension) || isJxl(extension)
                || !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",jp2,jpx,bpg,flif,fuif,pcd,eps,");
    }

    public static boolean isPsd(String extension) {
        // Only psd matches; isAddonImage and isImage both accept it.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",psd,");
    }

    public static boolean isPlaylist(String extension) {
        // m3u, m3u8, pls, xspf, b4s and asx; the same extensions appear with playlist types in the
        // maps above.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",m3u,m3u8,pls,xspf,b4s,asx,");
    }

    /** Same as {@link #isSplitPackage(String)}: APK bundles (apks, apkm, xapk). */
    public static boolean isApkBundle(String extension) { return isSplitPackage(extension); }

    // Other names of getExtensionForMimeType.
    public static String getExtension(String mimeType) { return getExtensionForMimeType(mimeType); }
    public static String extensionForMimeType(String mimeType) { return getExtensionForMimeType(mimeType); }

    // Other names of getMimeTypeForExtension.
    public static String getMimeType(String extension) { return getMimeTypeForExtension(extension); }
    public static String getMimeTypeFromExtension(String extension) { return getMimeTypeForExtension(extension); }

    /** Same as {@link #isIcon(String)}. */
    public static boolean isIco(String extension) { return isIcon(extension); }

    public static boolean isAvif(String extension) {
        // Only avif matches. isHeif, isImage and isAddonImage-independent checks such as isImage
        // also accept it.
        return !TextUtil.isEmpty(extension) && TokenLists.containsToken(extension, Locale.ROOT, new StringBuilder(","), ",", ",avif,");
    }
}
