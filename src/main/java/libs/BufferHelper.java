/*
 * Gathers unrelated static helpers and one overridable callback chain. runSigner parses
 * apksigner-style options into signer, stamp-signer and JCA provider configs, installs the
 * providers, builds signers through buildSigner inside a SignerSession, and hands everything to
 * ApkSignJob. verifySignatures parses one signer block, checks its signature, certificate and
 * digest lists, and reports problems as numbered commands on an ActionQueue. Several routines do
 * arithmetic in GF(2^113) on long arrays, and others read length-prefixed or little-endian fields,
 * ID3 and MPEG headers, SRT subtitles and PDF dates, or count folder contents. The only shared
 * state is the constant arrays.
 */
package libs;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;

import com.fenbemex.AppImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Abstract only so that subclasses can override the instance callback chain at the bottom; every
 * other member is static and needs no instance.
 */
public abstract class BufferHelper {
    /**
     * Framework attribute ids for a vector drawable's root element. GROUP_ATTRS, PATH_ATTRS and
     * CLIP_PATH_ATTRS below list those of group, path and clip-path elements, and each array
     * starts with the name attribute.
     */
    public static final int[] VECTOR_ATTRS = {android.R.attr.name, android.R.attr.tint, android.R.attr.height,
            android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode,
            android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    public static final int[] GROUP_ATTRS = {android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY,
            android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX,
            android.R.attr.translateY};
    public static final int[] PATH_ATTRS = {android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData,
            android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart,
            android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap,
            android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha,
            android.R.attr.fillAlpha, android.R.attr.fillType};
    public static final int[] CLIP_PATH_ATTRS = {android.R.attr.name, android.R.attr.pathData};
    /**
     * Three-letter English month abbreviations; index 0 is January and index 11 is December.
     */
    public static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};
    /**
     * Three-letter day abbreviations; index 0 is Sunday, the same order as java.util.Calendar's
     * day constants minus one.
     */
    public static final String[] DAY_NAMES = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * One shared zero-length array, so callers that need an empty result do not allocate a new one
     * each time.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * Lowercase digits indexed by nibble value; toHex reads them, so its output is always
     * lowercase.
     */
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3',
            '4', '5', '6', '7',
            '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
    };

    /** MPEG audio bitrates in kbit/s by bitrate index 1 to 14, per version and layer. */
    private static final int[][] MPEG_BITRATES = {
        {32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
        {32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
        {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
        {32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
        {8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
    };

    /**
     * The bitrate in kbit/s of an MPEG audio frame header: bitrateIndex (1 to 14), the header's
     * layer bits (3 Layer I, 2 Layer II, 1 Layer III) and version (1.0 MPEG-1, 2.0 MPEG-2 and
     * 2.5). An index, layer or version the header leaves undefined gives 0.
     */
    public static int compute(int bitrateIndex, int layer, double version) {
        // Index 0, index 15 and layer bits 0 all fall outside the table, so they return 0 before
        // any row is picked.
        if (bitrateIndex < 1 || bitrateIndex > 14 || layer < 1 || layer > 3) {
            return 0;
        }
        int table;
        if (version == 1.0D) {
            table = 3 - layer;
        } else if (version == 2.0D || version == 2.5D) {
            table = layer == 3 ? 3 : 4;
        } else {
            // The exact == tests work because 1.0, 2.0 and 2.5 are exact doubles. Any other
            // version value gives 0.
            return 0;
        }
        return MPEG_BITRATES[table][bitrateIndex - 1];
    }

    public static void validateId3Header(byte[] header) {
        try {
            String val;
            byte version;
            // An ID3v2 header is 10 bytes, so a shorter buffer cannot hold the marker, version and
            // flags read below.
            if (header.length < 10) {
                throw new NoId3TagException("Buffer too short");
            }
            try {
                // If the encoding is unavailable, val stays null, the equality test below fails
                // and the method throws NoId3TagException.
                val = TextCodec.decodeString(0, 3, header);
            } catch (UnsupportedEncodingException e) {
                val = null;
            }
            if ("ID3".equals(val)) {
                // Byte 3 holds the major version and byte 4 the revision. Majors 2, 3 and 4 return
                // normally; any other major throws UnsupportedTagException with both bytes in its
                // message.
                version = header[3];
                if (!(version == (byte) 2 || version == (byte) 3)) {
                    if (version != (byte) 4) {
                        throw new UnsupportedTagException(Concat.joinFour("Unsupported version 2.", version, ".", header[4]));
                    }
                }
                return;
            }
            throw new NoId3TagException();
        } catch (Throwable th) {
            // Both tag exceptions leave through sneakyThrow unchanged, so callers can catch them
            // even though this method declares no checked exceptions.
            throw sneakyThrow(th);
        }
    }

    public static int readUnsignedShort(ByteBuffer in) {
        // getShort reads 2 bytes in the buffer's byte order and advances the position. The mask
        // turns the sign-extended value into 0..65535, so bytes FF FF give 65535, not -1.
        return in.getShort() & 65535;
    }

    public static File runSigner(String[] args, ByteProgressListener progressListener) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, BaseException, CssSyntaxException, CryptoException {
        // With no arguments it prints the help text and returns null, and --help/-h below does the
        // same. A null result therefore means nothing was signed.
        if (args.length == 0) {
            printResource("help_sign.txt");
            return null;
        }
        // curSigner collects key options until next-signer, signer-for-min-sdk-version or the end
        // of the options closes it into signerConfigs. curProvider works the same way for
        // providerConfigs, and curStampSigner is filled by the stamp-signer sub-loop.
        List<SignerConfigBuilder> signerConfigs = new ArrayList<>(1);
        SignerConfigBuilder curSigner = new SignerConfigBuilder();
        SignerConfigBuilder curStampSigner = new SignerConfigBuilder();
        List<ProviderConfig> providerConfigs = new ArrayList<ProviderConfig>();
        ProviderConfig curProvider = new ProviderConfig();
        Refresher2 ptr = new Refresher2(args);
        int signingMaxSdkVersion = Integer.MAX_VALUE;
        File inputApk = null;
        String currentOption = null;
        File outputFile = null;
        SigningLineage lineage = null;
        SigningLineage stampLineage = null;
        boolean deterministicDsaSigning = false;
        boolean minSdkVersionSpecified = false;
        int signingMinSdkVersion = 1;
        boolean v3SigningEnabled = true;
        boolean v4SigningEnabled = false;
        boolean forceStampOverwrite = false;
        boolean stampTimestampEnabled = true;
        boolean rotationTargetsDevRelease = false;
        boolean v1SigningEnabled = true;
        boolean v2SigningEnabled = true;
        boolean alignFileSize = false;
        boolean verityEnabled = false;
        boolean v4SigningEnabledExplicitly = false;
        boolean debuggableApkPermitted = true;
        boolean sourceStampSignerSpecified = false;
        boolean alignmentPreserved = false;
        int memoryPageSizeBytes = 16384;
        boolean appendSignature = false;
        int rotationMinSdkVersion = 33;
        boolean verbose = false;
        // Each pass takes one option name from ptr. currentOption keeps ptr.current for the error
        // messages. The loop ends when nextToken returns null, which leaves ptr.index at the first
        // token that was not read as an option.
        while (true) {
            String arg = ptr.nextToken();
            if (arg == null) {
                break;
            }
            currentOption = (String) ptr.current;
            if ("help".equals(arg) || "h".equals(arg)) {
                printResource("help_sign.txt");
                return null;
            }
            if ("out".equals(arg)) {
                outputFile = new File(ptr.requireString("Output file name"));
            } else if ("in".equals(arg)) {
                inputApk = new File(ptr.requireString("Input file name"));
            } else if ("min-sdk-version".equals(arg)) {
                signingMinSdkVersion = ptr.requireInt("Mininimum API Level");
                minSdkVersionSpecified = true;
            } else if ("max-sdk-version".equals(arg)) {
                signingMaxSdkVersion = ptr.requireInt("Maximum API Level");
            } else if ("rotation-min-sdk-version".equals(arg)) {
                rotationMinSdkVersion = ptr.requireInt("Minimum API Level for Rotation");
            } else if ("rotation-targets-dev-release".equals(arg)) {
                rotationTargetsDevRelease = ptr.parseFlag(true);
            } else if ("v1-signing-enabled".equals(arg)) {
                v1SigningEnabled = ptr.parseFlag(true);
            } else if ("v2-signing-enabled".equals(arg)) {
                v2SigningEnabled = ptr.parseFlag(true);
            } else if ("v3-signing-enabled".equals(arg)) {
                v3SigningEnabled = ptr.parseFlag(true);
            } else if ("v4-signing-enabled".equals(arg)) {
                v4SigningEnabled = ptr.parseFlag(true);
                v4SigningEnabledExplicitly = true;
            } else if ("force-stamp-overwrite".equals(arg)) {
                forceStampOverwrite = ptr.parseFlag(true);
            } else if ("stamp-timestamp-enabled".equals(arg)) {
                stampTimestampEnabled = ptr.parseFlag(true);
            } else if ("align-file-size".equals(arg)) {
                // align-file-size takes no value; its presence alone turns the setting on.
                alignFileSize = true;
            } else if ("verity-enabled".equals(arg)) {
                verityEnabled = ptr.parseFlag(true);
            } else if ("debuggable-apk-permitted".equals(arg)) {
                debuggableApkPermitted = ptr.parseFlag(true);
            } else if ("alignment-preserved".equals(arg)) {
                alignmentPreserved = ptr.parseFlag(true);
            } else if ("lib-page-alignment".equals(arg)) {
                memoryPageSizeBytes = ptr.requireInt("Native library page alignment size in bytes");
            } else if ("next-signer".equals(arg)) {
                // Only a builder that holds something is stored, so repeating next-signer never
                // adds empty signers.
                if (!curSigner.isEmpty()) {
                    signerConfigs.add(curSigner);
                    curSigner = new SignerConfigBuilder();
                }
            } else if ("signer-for-min-sdk-version".equals(arg)) {
                // Closes the current signer first, then sets minSdkVersion on the fresh builder.
                // The SDK level therefore applies to the key options that follow it, not to those
                // before it.
                if (!curSigner.isEmpty()) {
                    signerConfigs.add(curSigner);
                    curSigner = new SignerConfigBuilder();
                }
                curSigner.minSdkVersion = ptr.requireInt("Minimum API Level for signing config");
            } else if ("ks".equals(arg)) {
                curSigner.keystoreFile = ptr.requireString("KeyStore file");
            } else if ("ks-key-alias".equals(arg)) {
                curSigner.keyAlias = ptr.requireString("KeyStore key alias");
            } else if ("ks-pass".equals(arg)) {
                curSigner.keystorePassword = ptr.requireString("KeyStore password");
            } else if ("key-pass".equals(arg)) {
                curSigner.keyPassword = ptr.requireString("Key password");
            } else if ("pass-encoding".equals(arg)) {
                String passwordCharEncoding = ptr.requireString("Password character encoding");
                try {
                    // The Windows code page name cp65001 is treated as UTF-8. Any other name goes
                    // to Charset.forName, whose IllegalArgumentException for unknown or illegal
                    // names is turned into a CryptoException.
                    curSigner.passwordCharset = "cp65001".equalsIgnoreCase(passwordCharEncoding) ? CharsetConstants.UTF_8 : Charset.forName(passwordCharEncoding);
                } catch (IllegalArgumentException e2) {
                    throw new CryptoException(Concat.join("Unsupported password character encoding requested using --pass-encoding: ", passwordCharEncoding));
                }
            } else if ("v1-signer-name".equals(arg)) {
                curSigner.v1SignerName = ptr.requireString("JAR signature file basename");
            } else if ("ks-type".equals(arg)) {
                curSigner.keystoreType = ptr.requireString("KeyStore type");
            } else if ("ks-provider-name".equals(arg)) {
                curSigner.keystoreProviderName = ptr.requireString("JCA KeyStore Provider name");
            } else if ("ks-provider-class".equals(arg)) {
                curSigner.keystoreProviderClass = ptr.requireString("JCA KeyStore Provider class name");
            } else if ("ks-provider-arg".equals(arg)) {
                curSigner.keystoreProviderArg = ptr.requireString("JCA KeyStore Provider constructor argument");
            } else if ("kms-type".equals(arg)) {
                curSigner.kmsType = ptr.requireString("Key Management Service (KMS) type");
            } else if ("kms-key-alias".equals(arg)) {
                curSigner.kmsKeyAlias = ptr.requireString("Key Management Service (KMS) key alias");
            } else if ("key".equals(arg)) {
                curSigner.keyFile = ptr.requireString("Private key file");
            } else if ("cert".equals(arg)) {
                curSigner.certFile = ptr.requireString("Certificate file");
            } else if ("signer-lineage".equals(arg)) {
                // signer-lineage attaches a lineage to the current signer only, while lineage
                // below sets the one lineage the whole job uses.
                curSigner.lineage = readLineage(new File(ptr.requireString("Lineage file for signing config")));
            } else if ("lineage".equals(arg)) {
                lineage = readLineage(new File(ptr.requireString("Lineage file")));
            } else if ("v".equals(arg) || "verbose".equals(arg)) {
                verbose = ptr.parseFlag(true);
            } else if ("next-provider".equals(arg)) {
                // A provider is closed only when at least one of its three fields was set,
                // mirroring next-signer.
                if (curProvider.className != null || curProvider.constructorParam != null || curProvider.position != null) {
                    providerConfigs.add(curProvider);
                    curProvider = new ProviderConfig();
                }
            } else if ("provider-class".equals(arg)) {
                curProvider.className = ptr.requireString("JCA Provider class name");
            } else if ("provider-arg".equals(arg)) {
                curProvider.constructorParam = ptr.requireString("JCA Provider constructor argument");
            } else if ("provider-pos".equals(arg)) {
                curProvider.position = ptr.requireInt("JCA Provider position");
            } else if ("stamp-signer".equals(arg)) {
                // The inner loop consumes only stamp-signer options into a fresh builder. The
                // set-* flags are parsed and their values dropped. At the first other token the
                // saved cursor is restored, so the outer loop reads that token again.
                curStampSigner = new SignerConfigBuilder();
                while (true) {
                    String stampArg = ptr.nextToken();
                    if (stampArg == null) {
                        break;
                    }
                    if ("ks".equals(stampArg)) {
                        curStampSigner.keystoreFile = ptr.requireString("KeyStore file");
                    } else if ("ks-key-alias".equals(stampArg)) {
                        curStampSigner.keyAlias = ptr.requireString("KeyStore key alias");
                    } else if ("ks-pass".equals(stampArg)) {
                        curStampSigner.keystorePassword = ptr.requireString("KeyStore password");
                    } else if ("key-pass".equals(stampArg)) {
                        curStampSigner.keyPassword = ptr.requireString("Key password");
                    } else if ("pass-encoding".equals(stampArg)) {
                        String passwordCharEncoding2 = ptr.requireString("Password character encoding");
                        try {
                            curStampSigner.passwordCharset = "cp65001".equalsIgnoreCase(passwordCharEncoding2) ? CharsetConstants.UTF_8 : Charset.forName(passwordCharEncoding2);
                        } catch (IllegalArgumentException e4) {
                            throw new CryptoException(Concat.join("Unsupported password character encoding requested using --pass-encoding: ", passwordCharEncoding2));
                        }
                    } else if ("ks-type".equals(stampArg)) {
                        curStampSigner.keystoreType = ptr.requireString("KeyStore type");
                    } else if ("ks-provider-name".equals(stampArg)) {
                        curStampSigner.keystoreProviderName = ptr.requireString("JCA KeyStore Provider name");
                    } else if ("ks-provider-class".equals(stampArg)) {
                        curStampSigner.keystoreProviderClass = ptr.requireString("JCA KeyStore Provider class name");
                    } else if ("ks-provider-arg".equals(stampArg)) {
                        curStampSigner.keystoreProviderArg = ptr.requireString("JCA KeyStore Provider constructor argument");
                    } else if ("kms-type".equals(stampArg)) {
                        curStampSigner.kmsType = ptr.requireString("KMS Type");
                    } else if ("kms-key-alias".equals(stampArg)) {
                        curStampSigner.kmsKeyAlias = ptr.requireString("KMS Key Alias");
                    } else if ("key".equals(stampArg)) {
                        curStampSigner.keyFile = ptr.requireString("Private key file");
                    } else if ("cert".equals(stampArg)) {
                        curStampSigner.certFile = ptr.requireString("Certificate file");
                    } else if ("set-installed-data".equals(stampArg)) {
                        ptr.parseFlag(true);
                    } else if ("set-shared-uid".equals(stampArg)) {
                        ptr.parseFlag(true);
                    } else if ("set-permission".equals(stampArg)) {
                        ptr.parseFlag(true);
                    } else if ("set-rollback".equals(stampArg)) {
                        ptr.parseFlag(true);
                    } else if ("set-auth".equals(stampArg)) {
                        ptr.parseFlag(true);
                    } else {
                        // Not a stamp signer option: push it back for the outer loop
                        ptr.index = ptr.savedIndex;
                        ptr.current = (String) ptr.savedCurrent;
                        ptr.pending = (String) ptr.savedPending;
                        break;
                    }
                }
                // A stamp-signer given no recognised options is an error, not a silent no-op.
                if (curStampSigner.isEmpty()) {
                    throw new CryptoException("Signer specified without arguments");
                }
                sourceStampSignerSpecified = true;
            } else if ("stamp-lineage".equals(arg)) {
                stampLineage = readLineage(new File(ptr.requireString("Stamp Lineage File")));
            } else if ("deterministic-dsa-signing".equals(arg)) {
                deterministicDsaSigning = ptr.parseFlag(false);
            } else if ("append-signature".equals(arg)) {
                appendSignature = ptr.parseFlag(true);
            } else {
                // Any name not matched above ends parsing; currentOption carries the token as the
                // user typed it.
                throw new CryptoException(Messages.surround("Unsupported option: ", currentOption, ". See --help for supported options."));
            }
        }
        // Closes the builders still open when the options run out, using the same emptiness tests
        // as next-signer and next-provider.
        if (!curSigner.isEmpty()) {
            signerConfigs.add(curSigner);
        }
        if (!(curProvider.className == null && curProvider.constructorParam == null && curProvider.position == null)) {
            providerConfigs.add(curProvider);
        }
        if (signerConfigs.isEmpty()) {
            throw new CryptoException("At least one signer must be specified");
        }
        // The tokens from ptr.index onward are positional, and a leading "--" separator is
        // skipped. For example, trailing tokens "--" and "app.apk" give infileParams {"app.apk"}.
        int index = ptr.index;
        String[] allArgs = (String[]) ptr.args;
        String[] infileParams;
        if (index >= allArgs.length) {
            infileParams = new String[0];
        } else {
            int start = ptr.index;
            if ("--".equals(allArgs[index])) {
                start++;
            }
            infileParams = (String[]) ArrayOps.copyOfRange(allArgs, start, allArgs.length);
        }
        // The input comes either from --in, with no positional arguments allowed, or from exactly
        // one positional argument; zero or two or more positionals are errors.
        if (inputApk != null) {
            if (infileParams.length > 0) {
                throw new CryptoException(Messages.start("Unexpected parameter(s) after ", currentOption, ": ").append(infileParams[0]).toString());
            }
        } else if (infileParams.length < 1) {
            throw new CryptoException("Missing input APK");
        } else if (infileParams.length > 1) {
            throw new CryptoException(Concat.finish(new StringBuilder("Unexpected parameter(s) after input APK ("), infileParams[1], ")"));
        } else {
            inputApk = new File(infileParams[0]);
        }
        // The min/max check runs only when --min-sdk-version was given. The max defaults to
        // Integer.MAX_VALUE, so a lone --max-sdk-version is never compared.
        if (minSdkVersionSpecified && signingMinSdkVersion > signingMaxSdkVersion) {
            throw new CryptoException("Min API Level (" + signingMinSdkVersion + ") > max API Level (" + signingMaxSdkVersion + ")");
        }
        // Each provider class must extend java.security.Provider. With an argument, a String
        // constructor is tried first; without one, the class is built with its no-arg constructor
        // and the argument goes to configure(String). Without a position the provider is appended,
        // otherwise Security.insertProviderAt uses the 1-based preference position.
        for (ProviderConfig providerConfig : providerConfigs) {
            String className = providerConfig.className;
            if (className == null) {
                throw new CryptoException("JCA Provider class name (--provider-class) must be specified");
            }
            Class<Provider> providerClass = Provider.class;
            Class klass2 = Class.forName(className);
            if (!providerClass.isAssignableFrom(klass2)) {
                throw new CryptoException("JCA Provider class " + klass2 + " not subclass of " + Provider.class.getName());
            }
            Provider provider;
            if (providerConfig.constructorParam != null) {
                try {
                    provider = (Provider) klass2.getConstructor(String.class).newInstance(providerConfig.constructorParam);
                } catch (NoSuchMethodException e6) {
                    Provider instance = (Provider) klass2.getConstructor(new Class[0]).newInstance(new Object[0]);
                    provider = (Provider) klass2.getMethod("configure", String.class).invoke(instance, providerConfig.constructorParam);
                }
            } else {
                provider = (Provider) klass2.getConstructor(new Class[0]).newInstance(new Object[0]);
            }
            Integer position = providerConfig.position;
            if (position == null) {
                Security.addProvider(provider);
            } else {
                Security.insertProviderAt(provider, position);
            }
        }
        // Signers are named "signer #1", "signer #2" and so on in option order for the load error
        // messages. The session is closed in finally, even when one signer fails to load.
        List<LoadedSigner> signerInfos = new ArrayList<>(signerConfigs.size());
        SignerSession session = new SignerSession();
        LoadedSigner stampSignerInfo;
        try {
            int signer = 0;
            for (SignerConfigBuilder signerConfigBuilder : signerConfigs) {
                signer++;
                signerConfigBuilder.name = "signer #" + signer;
                signerInfos.add(buildSigner(signerConfigBuilder, session, deterministicDsaSigning));
            }
            if (sourceStampSignerSpecified) {
                curStampSigner.name = "stamp signer";
                stampSignerInfo = buildSigner(curStampSigner, session, deterministicDsaSigning);
            } else {
                stampSignerInfo = null;
            }
        } finally {
            session.close();
        }
        // Without --out the input is signed in place. When input and output resolve to the same
        // canonical path, the job writes to a temp file so the APK being read is not overwritten,
        // and that temp file is what the method returns.
        if (outputFile == null) {
            outputFile = inputApk;
        }
        File tmpOutputApk;
        if (inputApk.getCanonicalPath().equals(outputFile.getCanonicalPath())) {
            tmpOutputApk = File.createTempFile("apksigner", ".apk");
        } else {
            tmpOutputApk = outputFile;
        }
        if (signerInfos.isEmpty()) {
            ErrorLog.logError("At least one signer config must be provided");
            return null;
        }
        signerInfos.size();
        List<LoadedSigner> signerConfigs2 = new ArrayList<>(signerInfos);
        if (tmpOutputApk == null) {
            NullGuard.fail("outputApk == null");
            return null;
        }
        // True only when --v4-signing-enabled was given and left the flag on; the default-off v4
        // never counts as explicit.
        boolean v4SigningFlagsSet = v4SigningEnabled && v4SigningEnabledExplicitly;
        boolean v3SigningRequested;
        // A global lineage marks v3 as requested; without one the request follows
        // --v3-signing-enabled.
        if (lineage != null) {
            v3SigningRequested = true;
        } else {
            v3SigningRequested = v3SigningEnabled;
            lineage = null;
        }
        // Rotation minimums below 33 collapse to 28: 30 becomes 28, while 33 and 34 stay as they
        // are.
        int minSdkVersionForRotation = rotationMinSdkVersion < 33 ? 28 : rotationMinSdkVersion;
        // Without --min-sdk-version the override is null, and the job must read the minimum from
        // the APK; the MinSdkException handler below covers the case where it cannot.
        Integer minSdkVersionOverride = minSdkVersionSpecified ? Integer.valueOf(signingMinSdkVersion) : null;
        File v4SignatureFile;
        // The v4 signature goes beside the output file, named after its canonical path plus
        // ".idsig".
        if (v4SigningEnabled) {
            v4SignatureFile = new File(outputFile.getCanonicalPath() + ".idsig");
            SdStorage.prepareFile(v4SignatureFile, false);
        } else {
            v4SignatureFile = null;
        }
        if (stampSignerInfo == null) {
            stampSignerInfo = null;
            stampLineage = null;
        }
        if (!v3SigningEnabled && v3SigningEnabled) {
            Errors.reportError("Builder configured to both enable and disable APK Signature Scheme v3 signing");
            return null;
        }
        // Traced case by case, v3SigningEnabled2 ends equal to v3SigningEnabled: false gives false
        // and true gives true, whether or not a lineage was supplied.
        boolean v3SigningEnabled2 = !v3SigningEnabled ? false : v3SigningRequested;
        if (v3SigningEnabled) {
            v3SigningEnabled2 = true;
        }
        // v4 needs v2 or v3. If v4 was asked for explicitly, the conflict is reported and null
        // returned; if not, v4 is quietly switched off.
        if (v4SigningEnabled && !v2SigningEnabled && !v3SigningEnabled2) {
            if (v4SigningFlagsSet) {
                Errors.reportError("APK Signature Scheme v4 signing requires at least v2 or v3 signing to be enabled");
                return null;
            }
            v4SigningEnabled = false;
        }
        ApkSignJob engine = new ApkSignJob(signerConfigs2, stampSignerInfo, stampLineage, forceStampOverwrite, stampTimestampEnabled, minSdkVersionOverride, minSdkVersionForRotation, rotationTargetsDevRelease, v1SigningEnabled, v2SigningEnabled, v3SigningEnabled2, v4SigningEnabled, alignFileSize, verityEnabled, v4SigningFlagsSet, debuggableApkPermitted, appendSignature, alignmentPreserved, memoryPageSizeBytes, inputApk, tmpOutputApk, v4SignatureFile, lineage, progressListener);
        try {
            engine.sign();
        } catch (MinSdkException e8) {
            e8.getMessage().endsWith(".");
            throw new MinSdkException("Failed to determine APK's minimum supported platform version. Use --min-sdk-version to override", e8);
        }
        if (verbose) {
            AppLog.debugTagged("APK_SIGNER", "Signed");
        }
        // This runs only when the job did not write straight to outputFile, that is when a temp
        // file was used. The method still returns tmpOutputApk, not outputFile.
        if (!tmpOutputApk.getCanonicalPath().equals(outputFile.getCanonicalPath())) {
            SdStorage.prepareFile(outputFile, false);
        }
        return tmpOutputApk;
    }

    /**
     * Folds a 4-word product of up to 225 bits back to 113 bits in two words, using x^113 = x^9 +
     * 1: a bit at 113+k is XORed into bits k and k+9. Word 3 folds through shifts 49 and 40 into
     * word 2 and through 15 and 24 into word 1, and then word 2 folds the same way.
     */
    public static void reduceGf(long[] output, long[] reduced) {
        long d0 = output[0];
        long d1 = output[1];
        long d2 = output[2];
        long d3 = output[3];
        long ca = d2 ^ ((d3 >>> 40) ^ (d3 >>> 49));
        long cb = d1 ^ ((d3 << 15) ^ (d3 << 24)) ^ ((ca >>> 40) ^ (ca >>> 49));
        // cb still holds bits 113 to 127 above its low 49 bits; they fold into bits 0 and 9 of
        // word 0.
        long top = cb >>> 49;
        reduced[0] = d0 ^ ((ca << 15) ^ (ca << 24)) ^ top ^ (top << 9);
        // Keeps the low 49 bits, so word 1 holds exactly bits 64 to 112 and the result fits in 113
        // bits.
        reduced[1] = 562949953421311L & cb;
    }

    /**
     * Squares count times with reduction, giving z = x^(2^count). A count of 3 squares three
     * times, and a count of 0 or 1 still squares once. temp holds each unreduced square, so z may
     * be the same array as x.
     */
    public static void squareNTimes(long[] x, int count, long[] z) {
        long[] temp = new long[4];
        squareGf(x, temp);
        reduceGf(temp, z);
        while (true) {
            count--;
            if (count <= 0) {
                return;
            }
            squareGf(z, temp);
            reduceGf(temp, z);
        }
    }

    public static final String padTwoDigits(int i) {
        // Pads to two digits only: 5 gives "05" and 12 gives "12". Values of 100 or more keep
        // every digit, so 123 gives "123".
        String prefix = "0";
        if (i >= 10) {
            prefix = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(Integer.toString(i));
        return sb.toString();
    }

    public static void printResource(String res) {
        try {
            // The resource name resolves relative to this class's package. Each UTF-8 line goes to
            // the debug log under the APK_SIGNER tag, and the reader is closed in finally.
            BufferedReader br = new BufferedReader(new InputStreamReader(BufferHelper.class.getResourceAsStream(res), CharsetConstants.UTF_8));
            try {
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        return;
                    }
                    AppLog.debugTagged("APK_SIGNER", line);
                }
            } finally {
                br.close();
            }
        } catch (IOException e) {
            // A read failure is reported, not thrown, so the help path in runSigner still returns
            // null normally.
            Problems.report(Messages.surround("Failed to read ", res, " resource"));
        }
    }

    public static byte[] readLengthPrefixedBytes(ByteBuffer buf) throws BufferFormatException2 {
        // Reads a 4-byte length in the buffer's order and then copies that many bytes into a new
        // array. Unlike readLengthPrefixedBuffer it does not test for 4 remaining bytes, so a
        // short buffer fails with BufferUnderflowException from getInt.
        int len = buf.getInt();
        if (len < 0) {
            throw new BufferFormatException2("Negative length");
        } else if (len > buf.remaining()) {
            throw new BufferFormatException2(Concat.builder("Underflow while reading length-prefixed value. Length: ", len, ", available: ").append(buf.remaining()).toString());
        } else {
            byte[] result = new byte[len];
            buf.get(result);
            return result;
        }
    }

    public static String toHex(byte[] value) {
        StringBuilder sb = new StringBuilder(value.length * 2);
        for (byte b : value) {
            // Masking with 255 keeps negative bytes in 0..255, so the nibble indexes stay within
            // 0..15. For example, bytes 0x0F and 0xA0 give "0fa0", and an empty array gives "".
            int b2 = b & 255;
            sb.append(HEX_DIGITS[b2 >>> 4]);
            sb.append(HEX_DIGITS[b2 & 15]);
        }
        return sb.toString();
    }

    /**
     * Parses one signer record: signed data, then signatures, then the public key. It keeps the
     * supported signature with the preferred digest and checks it against the signed data, then
     * parses certificates, digests and attributes. Each problem is added to queue with a numeric
     * code and ends the method early. Results go into queue's lists and index and into
     * signedDigestAlgs.
     */
    public static void verifySignatures(ByteBuffer data, CertificateFactory certFactory, ActionQueue queue, HashSet<DigestKind> signedDigestAlgs) throws NoSuchAlgorithmException, BufferFormatException2 {
        ArrayList errors = queue.events;
        ByteBuffer signedData = readLengthPrefixedBuffer(data);
        // Reading signedData to its end and flipping it leaves position 0 with the same limit,
        // ready for Signature.update and the parsing further down.
        signedData.get(new byte[signedData.remaining()]);
        ((Buffer) signedData).flip();
        // These lists belong to queue and are the outputs: digest ids, certificates, and algorithm
        // ids seen in the signatures.
        ArrayList digestIds = queue.digestIds;
        ArrayList certs = queue.entries;
        ArrayList signedDigestIds = queue.results;
        ByteBuffer signatures = readLengthPrefixedBuffer(data);
        byte[] publicKeyBytes = readLengthPrefixedBytes(data);
        List<SignatureEntry> supportedSigs = new ArrayList<>(1);
        int size = 0;
        // Every record's algorithm id is recorded, supported or not. Unknown ids add error 40 but
        // do not stop parsing. A malformed record adds code 36 with its 1-based position and
        // stops.
        while (signatures.hasRemaining()) {
            size++;
            try {
                ByteBuffer signature = readLengthPrefixedBuffer(signatures);
                int sigAlgorithmId = signature.getInt();
                byte[] signatureBytes = readLengthPrefixedBytes(signature);
                signedDigestIds.add(new IntValue2(sigAlgorithmId));
                ApkSignatureAlgorithm result = null;
                ApkSignatureAlgorithm[] algorithms = ApkSignatureAlgorithm.values();
                int count = algorithms.length;
                int i2 = 0;
                while (true) {
                    if (i2 >= count) {
                        break;
                    } else if (algorithms[i2].ID == sigAlgorithmId) {
                        result = algorithms[i2];
                        break;
                    } else {
                        i2++;
                    }
                }
                if (result == null) {
                    errors.add(new ErrorRecord(40, new Object[]{sigAlgorithmId}));
                } else {
                    supportedSigs.add(new SignatureEntry(result, signatureBytes));
                }
            } catch (BufferFormatException2 | BufferUnderflowException e) {
                queue.addCommand(36, size);
                return;
            }
        }
        // Code 44 means the signatures section held no records at all.
        if (signedDigestIds.isEmpty()) {
            queue.addCommand(44);
            return;
        }
        // The first supported signature becomes the best. A later one replaces it only when its
        // digest ordinal is 1 and the best's is 0; ordinals other than 0 and 1 are reported and
        // abort. For example, digest ordinals 0, 1, 0 pick the second signature.
        ApkSignatureAlgorithm bestSigAlgorithm = null;
        byte[] bestSigAlgorithmSignatureBytes = null;
        for (SignatureEntry sig : supportedSigs) {
            ApkSignatureAlgorithm sigAlgorithm = sig.algorithm;
            if (bestSigAlgorithm != null) {
                // Keep the current best unless the candidate uses the stronger digest
                DigestKind candidateDigest = sigAlgorithm.digestAlgorithm;
                DigestKind bestDigest = bestSigAlgorithm.digestAlgorithm;
                int candidateOrdinal = candidateDigest.ordinal();
                if (candidateOrdinal == 0) {
                    int bestOrdinal = bestDigest.ordinal();
                    if (bestOrdinal != 0 && bestOrdinal != 1) {
                        Problems.reportValue(bestDigest, "Unknown alg2: ");
                        return;
                    }
                    continue;
                }
                if (candidateOrdinal != 1) {
                    Problems.reportValue(candidateDigest, "Unknown alg1: ");
                    return;
                }
                int bestOrdinal = bestDigest.ordinal();
                if (bestOrdinal != 0) {
                    if (bestOrdinal == 1) {
                        continue;
                    }
                    Problems.reportValue(bestDigest, "Unknown alg2: ");
                    return;
                }
            }
            bestSigAlgorithmSignatureBytes = sig.signature;
            bestSigAlgorithm = sigAlgorithm;
        }
        List<SignatureEntry> result2;
        // At most one signature is verified: the best one, or none when no algorithm was
        // supported.
        if (bestSigAlgorithm == null) {
            result2 = Collections.emptyList();
        } else {
            result2 = Collections.singletonList(new SignatureEntry(bestSigAlgorithm, bestSigAlgorithmSignatureBytes));
        }
        // Code 45: records existed, but none used a supported algorithm.
        if (result2.isEmpty()) {
            queue.addCommand(45);
            return;
        }
        // Decoding the X.509 public key failing gives code 34, a false verify gives 43, and JCA
        // key, parameter or signature exceptions give 42. Success stores the signature bytes under
        // the algorithm in queue.index and adds its digest to signedDigestAlgs.
        for (SignatureEntry signature2 : result2) {
            ApkSignatureAlgorithm sigAlgorithm2 = signature2.algorithm;
            JcaSignatureParams sigAlgAndParams = sigAlgorithm2.params;
            String jcaSignatureAlgorithm = (String) sigAlgAndParams.algorithm;
            AlgorithmParameterSpec jcaSignatureAlgorithmParams = (AlgorithmParameterSpec) sigAlgAndParams.spec;
            String jcaKeyAlgorithm = sigAlgorithm2.keyAlgorithm;
            PublicKey publicKey;
            try {
                publicKey = KeyFactory.getInstance(jcaKeyAlgorithm).generatePublic(new X509EncodedKeySpec(publicKeyBytes));
            } catch (Exception e2) {
                queue.addCommand(34, e2);
                return;
            }
            try {
                Signature sig2 = Signature.getInstance(jcaSignatureAlgorithm);
                sig2.initVerify(publicKey);
                if (jcaSignatureAlgorithmParams != null) {
                    sig2.setParameter(jcaSignatureAlgorithmParams);
                }
                ((Buffer) signedData).position(0);
                sig2.update(signedData);
                byte[] sigBytes = signature2.signature;
                if (sig2.verify(sigBytes)) {
                    queue.index.put(sigAlgorithm2, sigBytes);
                    signedDigestAlgs.add(sigAlgorithm2.digestAlgorithm);
                } else {
                    queue.addCommand(43, sigAlgorithm2);
                    return;
                }
            } catch (InvalidKeyException | InvalidAlgorithmParameterException | SignatureException e3) {
                queue.addCommand(42, sigAlgorithm2, e3);
                return;
            }
        }
        ((Buffer) signedData).position(0);
        // The position was reset again because update consumed signedData. It holds three
        // length-prefixed sections in this order: digests, certificates, attributes.
        ByteBuffer digests = readLengthPrefixedBuffer(signedData);
        ByteBuffer certificates = readLengthPrefixedBuffer(signedData);
        ByteBuffer attributes = readLengthPrefixedBuffer(signedData);
        // Starting at -1 gives a 0-based index. Code 35 gets both the 0-based and the 1-based
        // position of the certificate that failed to parse.
        int size2 = -1;
        while (certificates.hasRemaining()) {
            size2++;
            byte[] encodedCert = readLengthPrefixedBytes(certificates);
            X509Certificate certificate;
            try {
                certificate = (X509Certificate) certFactory.generateCertificate(new ByteSource2(encodedCert));
            } catch (CertificateException e) {
                queue.addCommand(35, size2, size2 + 1, e);
                return;
            }
            certs.add(new CertEntry(certificate, encodedCert));
        }
        // Code 46: a signer must carry at least one certificate.
        if (certs.isEmpty()) {
            queue.addCommand(46);
            return;
        }
        // The first certificate's encoded key must match the public key field byte for byte. On a
        // mismatch both keys are reported in hex.
        byte[] signerCertificatePublicKeyBytes = ((X509Certificate) certs.get(0)).getPublicKey().getEncoded();
        if (!Arrays.equals(publicKeyBytes, signerCertificatePublicKeyBytes)) {
            queue.addCommand(47, toHex(signerCertificatePublicKeyBytes), toHex(publicKeyBytes));
            return;
        }
        int size3 = 0;
        // Only each digest's algorithm id is kept; its value is read only to step past it. A
        // malformed record adds code 37 with its 1-based position.
        while (digests.hasRemaining()) {
            size3++;
            try {
                ByteBuffer digest = readLengthPrefixedBuffer(digests);
                int digestId = digest.getInt();
                readLengthPrefixedBytes(digest);
                digestIds.add(new DigestIdEntry(digestId));
            } catch (BufferFormatException2 | BufferUnderflowException e6) {
                queue.addCommand(37, size3);
                return;
            }
        }
        // List.equals needs the same ids in the same order and count. For example, signature ids
        // [1, 2] against digest ids [2, 1] fail with code 48.
        List<Integer> sigAlgorithmFoundDigestIds = new ArrayList<>(signedDigestIds.size());
        int count = signedDigestIds.size();
        for (int i3 = 0; i3 < count; i3++) {
            sigAlgorithmFoundDigestIds.add(Integer.valueOf(((IntValue2) signedDigestIds.get(i3)).value));
        }
        List<Integer> digestFoundDigestIds = new ArrayList<>(digestIds.size());
        count = digestIds.size();
        for (int i4 = 0; i4 < count; i4++) {
            digestFoundDigestIds.add(Integer.valueOf(((DigestIdEntry) digestIds.get(i4)).id));
        }
        if (!sigAlgorithmFoundDigestIds.equals(digestFoundDigestIds)) {
            queue.addCommand(48, sigAlgorithmFoundDigestIds, digestFoundDigestIds);
            return;
        }
        int size4 = 0;
        // Every attribute, whatever its id, adds an entry to queue.attributes and an error 41
        // record carrying its id. A malformed attribute adds code 38 and stops.
        while (attributes.hasRemaining()) {
            size4++;
            try {
                ByteBuffer attribute = readLengthPrefixedBuffer(attributes);
                int attributeId = attribute.getInt();
                readLengthPrefixedBytes(attribute);
                queue.attributes.add(new KeyTypeHolder((byte) 24));
                errors.add(new ErrorRecord(41, new Object[]{attributeId}));
            } catch (BufferFormatException2 | BufferUnderflowException e7) {
                queue.addCommand(38, size4);
                return;
            }
        }
    }

    public static int lookupParameter(int C, int D, double bias_coef) {
        int BIAS;
        // The table is rebuilt on every call. C picks the row and must be 1 to 14; any other value
        // throws ArrayIndexOutOfBoundsException.
        int[][] parameters = new int[14][6];
        parameters[0] = new int[]{32, 32, 32, 32, 32, 8};
        parameters[1] = new int[]{64, 48, 40, 64, 48, 16};
        parameters[2] = new int[]{96, 56, 48, 96, 56, 24};
        parameters[3] = new int[]{128, 64, 56, 128, 64, 32};
        parameters[4] = new int[]{160, 80, 64, 160, 80, 64};
        parameters[5] = new int[]{192, 96, 80, 192, 96, 80};
        parameters[6] = new int[]{224, 112, 96, 224, 112, 56};
        parameters[7] = new int[]{256, 128, 112, 256, 128, 64};
        parameters[8] = new int[]{288, 160, 128, 288, 160, 128};
        parameters[9] = new int[]{320, 192, 160, 320, 192, 160};
        parameters[10] = new int[]{352, 224, 192, 352, 224, 112};
        parameters[11] = new int[]{384, 256, 224, 384, 256, 128};
        parameters[12] = new int[]{416, 320, 256, 416, 320, 256};
        parameters[13] = new int[]{448, 384, 320, 448, 384, 320};
        // The column comes from bias_coef and D. With 2.0, D values 1, 2 and 3 give columns 5, 4
        // and 3; with 1.0, D values 1 and 2 give columns 2 and 1; every other case gives column 0.
        // For example, C 9, bias_coef 1.0 and D 1 read parameters[8][2], which is 128.
        if (bias_coef == 2.0d) {
            if (D == 1) {
                BIAS = 5;
            } else if (D == 2) {
                BIAS = 4;
            } else if (D == 3) {
                BIAS = 3;
            } else {
                BIAS = 0;
            }
        } else if (bias_coef != 1.0d) {
            BIAS = 0;
        } else if (D == 1) {
            BIAS = 2;
        } else if (D == 2) {
            BIAS = 1;
        } else {
            BIAS = 0;
        }
        return parameters[C - 1][BIAS];
    }

    public static short readUnsignedByte(ByteBuffer in) {
        // Reads one byte and returns it as 0..255; a short is wide enough, and the byte 0xFF gives
        // 255.
        return (short) (in.get() & 255);
    }

    public static void seekTo(ByteBuffer buf, long offset) {
        // The long offset is narrowed with Uint32.checkedInt. Buffer.position then throws
        // IllegalArgumentException for a negative offset or one past the limit.
        buf.position(Uint32.checkedInt(offset));
    }

    public static long readUnsignedInt(ByteBuffer buf) {
        // Widening to long before masking keeps the value unsigned: bytes FF FF FF FF read as
        // 4294967295, not -1. The position advances by 4.
        return ((long) buf.getInt()) & 4294967295L;
    }

    public static void addAllElements(Vector paramVector, Enumeration paramEnumeration) {
        // Drains the enumeration into the vector in order; an already consumed enumeration adds
        // nothing.
        while (paramEnumeration.hasMoreElements())
            paramVector.addElement(paramEnumeration.nextElement());
    }

    public static void xorGf(long[] x, long[] y, long[] z) {
        // Adds four-word values in GF(2), which is XOR word by word. Each word is read before it
        // is written, so z may be the same array as x or y.
        z[0] = x[0] ^ y[0];
        z[1] = x[1] ^ y[1];
        z[2] = x[2] ^ y[2];
        z[3] = x[3] ^ y[3];
    }

    public static int readLeShort(int offset, byte[] header512) {
        // Little-endian and unsigned: bytes 0x34 then 0x12 at offset give 0x1234, which is 4660.
        // The array needs offset + 1 in range.
        return (header512[offset + 1] & 255) << 8 | (header512[offset] & 255);
    }

    /** Same as {@link #countEntries}. */
    public static void handle(ArrayList list, ArchiveSource node) { countEntries(list, node); }

    /**
     * Counts the entries in list for node: files in counts.x, folders in counts.y and file bytes
     * in total. It then calls node.updateSizes with true to mark the final figures. Any throwable
     * is logged and zeroes every count before that update.
     */
    public static void countEntries(ArrayList list, ArchiveSource node) {
        int action;
        CountTracker tracker = new CountTracker();
        try {
            int s = node.mode;
            // Nodes not in mode 3 use action 3. In mode 3, missing properties give 0 and an
            // unparsable property value gives -1.
            action = 3;
            if (s == 3) {
                Properties prop = node.properties;
                if (prop == null) {
                    action = 0;
                } else {
                    action = AppContext.parseIntOrDefault(-1, prop.getProperty(ConfigKeys.PROPERTY_NAME, ConfigKeys.PROPERTY_DEFAULT));
                }
            }
            if (action != 4) {
                boolean traverse = shouldTraverse(node, action);
                int size = list.size();
                int index = 0;
                while (index < size) {
                    FileInfo fileEntry = (FileInfo) list.get(index);
                    index++;
                    // A folder found in the cache during a traversing count zeroes all counts and
                    // stops the loop, so only the final updateSizes runs.
                    if (traverse && fileEntry.isFolder() && !fileEntry.isExcluded() && fileEntry.getNode().lookupCache(fileEntry) != null) {
                        Point counts = tracker.counts;
                        counts.y = 0;
                        counts.x = 0;
                        tracker.total = 0L;
                        break;
                    }
                    // An active node stops the count early, and the figures gathered so far are
                    // reported as final.
                    if (node.isActive()) {
                        break;
                    }
                    countEntry(fileEntry.getNode(), fileEntry, traverse, node, tracker);
                }
            } else {
                // Action 4 skips traversal and counts every entry in the list as a folder.
                tracker.counts.y = list.size();
            }
        } catch (Throwable th) {
            AppLog.errorFormat("COUNT", "CALC", TextHelper.stackTraceOf(th));
            Point counts = tracker.counts;
            counts.y = 0;
            counts.x = 0;
            tracker.total = 0L;
        }

        node.updateSizes(tracker, node, true);
        AppLog.debugTagged("COUNT", "Total: " + node.totalSize + (node.updatesTargets ? " bytes" : ""));
    }

    /**
     * Folders that are not excluded add one to counts.y. When traverse is set, they take the
     * cached file count and bytes if present, and otherwise walk the children with a callback
     * sharing tracker. Everything else, excluded folders included, counts as one file of fi.size
     * bytes.
     */
    public static void countEntry(ArchiveOptions fs, FileInfo fi, boolean traverse, ArchiveSource node, CountTracker tracker) {
        Point counts = tracker.counts;
        if (fi.isFolder() && !fi.isExcluded()) {
            ++counts.y;
            if (traverse) {
                try {
                    CountTracker fromCache = fs.lookupCache(fi);
                    if (fromCache != null) {
                        // Only the cached file count and bytes are added; the cache's folder count
                        // is not.
                        counts.x += fromCache.counts.x;
                        tracker.total += fromCache.total;
                    } else {
                        fs.walkChildren(fi.path, new CountCallback(node, fs, tracker));
                    }
                } catch (Throwable th) {
                    // A failure inside one folder is logged with its path, and counting goes on
                    // with the next entry.
                    AppLog.errorTagged("COUNT", TextHelper.stackTraceOf(th) + " > " + fi.path);
                }
            }
            // Passes false to mark an intermediate update, made after each folder.
            node.updateSizes(tracker, node, false);
        } else {
            ++counts.x;
            tracker.total += fi.size;
        }
    }

    public static boolean shouldTraverse(ArchiveSource node, int sortKey) {
        int source = node.mode;
        Set allVisitors = node.links;
        // Modes 4, 9, 10, 11 and 12, and mode 3 with key 1, never traverse. Otherwise the first
        // link that is not URL-like sets hasLocalLink. In mode 2, a URL-like link on other
        // storage, or with a restricted root, stops the scan with both flags false.
        if ((source != 3 || sortKey != 1) && source != 4 && source != 11 && source != 12 && source != 9 && source != 10) {
            Iterator iterator = allVisitors.iterator();
            boolean hasLocalLink;
            boolean sameStorage;
            while (true) {
                if (iterator.hasNext()) {
                    String dst = (String) iterator.next();
                    if (TextHelper.isUrlLike(dst)) {
                        if (source == 2) {
                            StorageRegistry h = AppImpl.prefHandler;
                            String rootPath = node.rootPath;
                            if (StorageRegistry.isSameStorage(h.resolvePath(dst), h.resolvePath(rootPath)) && !FileAccessPolicy.isRestrictedPath(node.rootPath)) {
                                continue;
                            }
                            hasLocalLink = false;
                            sameStorage = false;
                            break;
                        }
                        continue;
                    }
                    hasLocalLink = true;
                } else {
                    hasLocalLink = false;
                }
                sameStorage = true;
                break;
            }
            // With a local link, traversal happens when every link is a storage path. Otherwise a
            // null root forbids it, and it is allowed only when no link matches the root.
            if (hasLocalLink) {
                Iterator iterator1 = allVisitors.iterator();
                do {
                    if (!iterator1.hasNext()) {
                        return true;
                    }
                } while (StorageRegistry.isStoragePath((String) iterator1.next()));
                if (node.rootPath == null) {
                    return false;
                }
                boolean matched = false;
                label139:
                for (String dst : (Set<String>) allVisitors) {
                    String src = node.rootPath;
                    if (dst.charAt(0) == '/') {
                        if (src.charAt(0) != '/') {
                            continue;
                        }
                    } else if (src.charAt(0) != '/') {
                        // Compare the first path segments (up to the third slash)
                        int slashes = 0;
                        for (int a1 = 0; a1 < Math.min(dst.length(), src.length()); ++a1) {
                            if (dst.charAt(a1) == '/') {
                                ++slashes;
                            }
                            if (slashes == 3) {
                                break;
                            }
                            if (dst.charAt(a1) != src.charAt(a1)) {
                                continue label139;
                            }
                        }
                        if (slashes < 2) {
                            continue;
                        }
                    } else if (dst.charAt(0) != '/') {
                        continue;
                    }
                    matched = true;
                }
                return !matched;
            }
            // Without a local link, non-mode-2 nodes traverse. Mode 2 traverses only when the link
            // scan stopped on a link on other storage or with a restricted root.
            return source != 2 || !sameStorage;
        }
        return false;
    }

    public static Id3v2Tag parseId3Tag(byte[] header) {
        try {
            // The header is checked first, so only majors 2, 3 and 4 reach the switch below.
            validateId3Header(header);
            byte b = header[3];
            if (b != 2) {
                if (b == 3) {
                    return new Id3v2Tag(header);
                } else if (b != 4) {
                    throw new UnsupportedTagException("Tag version not supported");
                } else {
                    return new Id3v2Tag(header);
                }
            } else {
                // For major 2, a tag parsed with no frames is parsed once more, and that second
                // attempt is returned whatever it holds.
                Id3v2Tag tag = new Id3v2Tag(header);
                if (tag.frames.size() == 0) {
                    return new Id3v2Tag(header);
                } else {
                    return tag;
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public static void logMessage(AsyncTaskBase task, Object... msg) {
        // The feature flag decides whether the message is logged at the flagged level or the
        // default level; the message objects are passed on unchanged.
        if (FeatureFlags.isEnabled()) {
            task.log(AsyncTaskBase.LEVEL_FLAGGED, msg);
            return;
        }
        task.log(AsyncTaskBase.LEVEL_DEFAULT, msg);
    }

    /**
     * The cache comes first, then the three resolvers, then AnssiCurves. Name keys are ASCII-lowercased.
     */
    public static LazyResult findByName(String name) {
        Asn1ObjectId newInfo;
        // Only the cache and AnssiCurves are keyed by the lowercased name; the three resolvers
        // receive the name as given.
        Asn1ObjectId info = (Asn1ObjectId) ConfigStore.cache.get(AsciiText.toAsciiLowerCase(name));
        LazyResult result = info == null ? null : ConfigStore.toInstance(info);
        // Each later resolver runs only while no result has been found. A match from
        // SecondResolver is turned into an instance by FirstResolver.toInstance.
        if (result == null) {
            newInfo = FirstResolver.resolve(name);
            if (newInfo == null) {
                result = null;
            } else {
                result = FirstResolver.toInstance(newInfo);
            }
        }
        if (result == null) {
            newInfo = SecondResolver.resolve(name);
            if (newInfo == null) {
                result = null;
            } else {
                result = FirstResolver.toInstance(newInfo);
            }
        }
        if (result == null) {
            newInfo = ThirdResolver.resolve(name);
            if (newInfo == null) {
                result = null;
            } else {
                result = ThirdResolver.toInstance(newInfo);
            }
        }
        if (result != null) {
            return result;
        }
        newInfo = (Asn1ObjectId) AnssiCurves.byName.get(AsciiText.toAsciiLowerCase(name));
        if (newInfo == null) {
            return null;
        }
        // A name that AnssiCurves knows but that has no lazy holder returns null, as an unknown
        // name does.
        LazyHolder lazyHolder = (LazyHolder) AnssiCurves.instances.get(newInfo);
        if (lazyHolder == null) {
            return null;
        }
        return lazyHolder.get();
    }

    public static ByteBuffer sliceBuffer(ByteBuffer buf, int length) {
        // A negative length is logged and gives null rather than an exception, so callers must
        // handle null.
        if (length < 0) {
            ErrorLog.logError(Labels.withNumber(length, "size: "));
            return null;
        }
        int originalLimit = buf.limit();
        int currentPosition = buf.position();
        int newPosition = currentPosition + length;
        // The first test catches int overflow: with position 10 and a length of Integer.MAX_VALUE
        // the sum wraps negative and throws, just as a length past the limit does.
        if (newPosition < currentPosition || newPosition > originalLimit) {
            throw new BufferUnderflowException();
        }
        ByteBuffer result;
        // The limit is narrowed so that slice covers exactly length bytes. The slice shares its
        // bytes with buf, and a fresh slice is always big-endian, so buf's order is copied onto
        // it.
        buf.limit(newPosition);
        try {
            result = buf.slice();
            result.order(buf.order());
            buf.position(newPosition);
        } finally {
            // Restored in finally, so buf keeps its original limit even if slicing fails. On
            // success buf ends up just past the slice.
            buf.limit(originalLimit);
        }
        return result;
    }

    public static int dpToPixels(Context ctx, int dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP. The cast truncates, so 3 dp at density 1.5 gives
        // 4.5, stored as 4.
        return (int) TypedValue.applyDimension(1, (float) dp, ctx.getResources().getDisplayMetrics());
    }

    /**
     * Reads a 4-byte length in buf's byte order, then slices that many bytes. Fewer than 4 bytes
     * or an over-long length throws. A negative length throws as well.
     */
    public static ByteBuffer readLengthPrefixedBuffer(ByteBuffer buf) throws BufferFormatException2 {
        if (buf.remaining() < 4) {
            throw new BufferFormatException2("Remaining buffer too short to contain length of length-prefixed field. Remaining: " + buf.remaining());
        }
        int len = buf.getInt();
        if (len < 0) {
            throw new BufferFormatException2("Negative length");
        } else if (len > buf.remaining()) {
            throw new BufferFormatException2(Concat.builder("Length-prefixed field longer than remaining buffer. Field length: ", len, ", remaining: ").append(buf.remaining()).toString());
        } else {
            // These checks repeat sliceBuffer's as format errors. The result shares bytes with
            // buf, and buf moves past the field.
            return sliceBuffer(buf, len);
        }
    }

    public static SigningLineage readLineage(File inputFile) throws CryptoException {
        try {
            RandomAccessFile in = new RandomAccessFile(inputFile, "r");
            SigningLineage lineage;
            try {
                // Files under 4 bytes cannot hold the marker read below and are rejected before
                // anything is mapped.
                if (in.length() < 4) {
                    throw new CryptoException("The input file is not a valid lineage file.");
                }
                FileChannel channel = in.getChannel();
                // The first 4 bytes are read as a little-endian int and compared with two known
                // values. One loads a lineage file directly; the other maps the whole file and
                // parses the lineage from that buffer.
                int magicNumber = new MappedBuffer(channel).readBuffer(4, 0L).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (magicNumber == 1056913873) {
                    lineage = SigningLineage.readFromFile(inputFile);
                } else if (magicNumber == 67324752) {
                    // This branch opens the file a second time; both handles are closed in their
                    // finally blocks.
                    RandomAccessFile file = new RandomAccessFile(inputFile, "r");
                    try {
                        long size = file.length();
                        lineage = SigningLineage.parseBuffer(new MappedBuffer(file.getChannel(), 0L, size));
                    } finally {
                        file.close();
                    }
                } else {
                    throw new CryptoException("The input file is not a valid lineage file.");
                }
            } finally {
                in.close();
            }
            return lineage;
        } catch (IOException | BaseException | IllegalArgumentException e) {
            // Read, format and argument failures become a CryptoException that keeps only the
            // message, not the cause.
            throw new CryptoException(e.getMessage());
        }
    }

    public static String readCString(int offset, byte[] header512) {
        int baseOffset = offset;
        offset = 0;
        // Scans for the first zero byte and counts the characters before it. For example, bytes
        // 'a', 'b', 0 at offset 5 decode as "ab". Without a zero byte the scan runs past the array
        // end and throws.
        while (header512[baseOffset + offset] != (byte) 0) {
            offset++;
        }
        return TextHelper.decodeRange(header512, baseOffset, offset, CharsetConstants.ASCII);
    }

    /** The same as readCString. */
    public static String readString(int offset, byte[] data) { return readCString(offset, data); }

    /** The unsigned little-endian 16-bit number at offset; hands on to LittleEndian.readShort. */
    public static int readShort(int offset, byte[] data) { return LittleEndian.readShort(offset, data); }
    /**
     * Same as readLeShort; readShort above goes to LittleEndian instead.
     */
    public static int readUInt16(int offset, byte[] data) { return readLeShort(offset, data); }

    public static LoadedSigner buildSigner(SignerConfigBuilder builder, SignerSession context, boolean deterministic) throws CryptoException {
        try {
            // Loads the key and certificates into builder. A load failure is logged with the
            // signer's name and rethrown unchanged.
            builder.load(context);
        } catch (CryptoException e) {
            AppLog.errorTagged("APK_SIGNER", "Failed to load signer \"" + builder.name + "\": " + e.getMessage());
            throw e;
        } catch (Exception e) {
            AppLog.errorTagged("APK_SIGNER", "Failed to load signer \"" + builder.name + "\"");
            throw e;
        }

        String signerName;
        // The signer name comes, in order, from the v1 signer name, the key alias, the key file's
        // name up to its first dot, and the KMS key alias. For example, key file "release.key.pk8"
        // gives "release".
        if (builder.v1SignerName != null) {
            signerName = builder.v1SignerName;
        } else if (builder.keyAlias != null) {
            signerName = builder.keyAlias;
        } else if (builder.keyFile != null) {
            String keyFileName = new File(builder.keyFile).getName();
            int delimiterIndex = keyFileName.indexOf('.');
            if (delimiterIndex == -1) {
                signerName = keyFileName;
            } else {
                signerName = keyFileName.substring(0, delimiterIndex);
            }
        } else if (builder.kmsKeyAlias != null) {
            signerName = builder.kmsKeyAlias;
        } else {
            Problems.report("Neither KeyStore key alias nor private key file available");
            return null;
        }
        InstallTask loadedConfig = new InstallTask(
                signerName,
                builder.privateKey,
                builder.certificates,
                deterministic);

        SigningLineage lineage = builder.lineage;

        int minSdkVersion = builder.minSdkVersion;
        // Only SDK-targeted signers, with a minimum above 0, get a rotation level and a lineage.
        // Minimums below 28 are refused, and from 28 to 32 the level becomes 28.
        if (minSdkVersion > 0) {
            ArrayList certificates = (ArrayList) loadedConfig.observers_;
            if (minSdkVersion < 28) {
                ErrorLog.logError("SDK targeted signing config is only supported with the V3 signature scheme on Android P (SDK version 28) and later");
                return null;
            }
            loadedConfig.requestId_ = minSdkVersion < 33 ? 28 : minSdkVersion;
            // The lineage must include the signer's first certificate, otherwise the config is
            // rejected with null.
            if (lineage != null && !lineage.contains((X509Certificate) certificates.get(0))) {
                Problems.reportAround("The provided lineage does not contain the signing certificate, ", ((X509Certificate) certificates.get(0)).getSubjectDN(), ", for this SignerConfig");
                return null;
            }
            loadedConfig.callback_ = lineage;
        }
        return new LoadedSigner(loadedConfig);
    }

    /** Same as {@link Tasks#execute}. */
    public static AsyncTaskBase execute(AsyncTaskBase task, java.lang.Object... args) { return Tasks.execute(task, args); }
    /**
     * Same as execute.
     */
    public static AsyncTaskBase submit(AsyncTaskBase task, java.lang.Object... args) { return execute(task, args); }

    /** Same as {@link #formatPdfDate}. */
    public static String formatDate(String rawDate) { return formatPdfDate(rawDate); }

    public static String formatPdfDate(String rawDate) {
        // Blank input gives null, and fewer than 4 characters after an optional "D:" give "0000".
        if (TextHelper.isBlank(rawDate)) {
            return null;
        }
        StringBuilder b = new StringBuilder();
        String y = rawDate;
        // Turns "D:YYYYMMDDHHmmSS+hh'mm'" into "YYYY-MM-DDTHH:mm:SS+hh:mm" and stops at the first
        // missing part. "YYYYMM" gives "YYYY-MM", an hour alone gets ":00Z", minutes without
        // seconds get "Z", and a suffix with no sign gets "Z".
        if (y.startsWith("D:")) {
            y = y.substring(2);
        }
        if (y.length() < 4) return "0000";
        b.append(y.substring(0, 4));
        y = y.substring(4);

        if (y.length() < 2) return b.toString();
        b.append('-').append(y.substring(0, 2));
        y = y.substring(2);

        if (y.length() < 2) return b.toString();
        b.append('-').append(y.substring(0, 2));
        y = y.substring(2);

        if (y.length() < 2) return b.toString();
        b.append('T').append(y.substring(0, 2));
        y = y.substring(2);

        if (y.length() < 2) return b.append(":00Z").toString();
        b.append(':').append(y.substring(0, 2));
        y = y.substring(2);

        if (y.length() < 2) return b.append('Z').toString();
        b.append(':').append(y.substring(0, 2));
        y = y.substring(2);

        if (!y.startsWith("-") && !y.startsWith("+")) return b.append('Z').toString();
        String tz = y.substring(0, 1);
        y = y.substring(1);

        if (y.length() < 2) return b.append('Z').toString();
        String tzH = y.substring(0, 2);
        String tzM = "00";
        // substring(3) skips the two hour digits and the apostrophe after them, so the next two
        // characters are the offset minutes; without them, "00" is used.
        y = y.length() > 2 ? y.substring(3) : "";
        if (y.length() >= 2) {
            tzM = y.substring(0, 2);
        }
        b.append(tz).append(tzH).append(':').append(tzM);
        return b.toString();
    }

    /** Same as {@link #rethrowRuntime}. */
    public static void rethrow(Throwable th) { rethrowRuntime(th); }

    public static void rethrowRuntime(Throwable th) {
        // Unchecked throwables are rethrown as they are, and checked ones are wrapped in a
        // RuntimeException.
        if (th instanceof RuntimeException) {
            throw ((RuntimeException) th);
        }
        if (th instanceof Error) {
            throw ((Error) th);
        }
        throw new RuntimeException(th);
    }

    // Karatsuba multiplication of two 113-bit field elements split into 57-bit halves
    public static void gfMultiply(long[] x, long[] y, long[] z) {
        long x0 = x[0];
        // The 113-bit value is stored as 64 + 49 bits and is regrouped here into two 57-bit
        // halves, the size carrylessMultiply takes.
        long x1 = (x[1] << 7 ^ x0 >>> 57) & 0x1ffffffffffffffL;
        x0 &= 0x1ffffffffffffffL;
        long y0 = y[0];
        long y1 = (y[1] << 7 ^ y0 >>> 57) & 0x1ffffffffffffffL;
        y0 &= 0x1ffffffffffffffL;
        long[] a0b0a1b1 = new long[6];
        // The three half products fill pairs of slots in a0b0a1b1: low times low, high times high,
        // and the XOR of the halves multiplied together.
        carrylessMultiply(x0, y0, a0b0a1b1, 0);
        carrylessMultiply(x1, y1, a0b0a1b1, 2);
        carrylessMultiply(x0 ^ x1, y0 ^ y1, a0b0a1b1, 4);
        // The middle term is the third product XOR both outer ones. The shifts by 57, 50, 43 and
        // the final 21 repack the 57-bit pieces into four 64-bit words of up to 225 bits, ready
        // for reduceGf.
        long mid = a0b0a1b1[1] ^ a0b0a1b1[2];
        long low = a0b0a1b1[0];
        long high = a0b0a1b1[3];
        long hm = a0b0a1b1[4] ^ low ^ mid;
        long hx = mid ^ (a0b0a1b1[5] ^ high);
        z[0] = low ^ hm << 57;
        z[1] = hm >>> 7 ^ hx << 50;
        z[2] = hx >>> 14 ^ high << 43;
        z[3] = high >>> 21;
    }

    // Carry-less 57x57-bit multiplication using a 3-bit window table
    public static void carrylessMultiply(long x, long y, long[] z, int zOff) {
        // u[i] holds the carry-less product of y with each 3-bit value i, so one lookup multiplies
        // y by three bits of x.
        long[] u = new long[8];
        u[1] = y;
        u[2] = y << 1;
        u[3] = u[2] ^ y;
        u[4] = y << 2;
        u[5] = u[4] ^ y;
        u[6] = u[3] << 1;
        u[7] = u[6] ^ y;
        // Bits 0 to 2 of x seed sum1. The loop then takes 9-bit chunks at k = 48, 39, 30, 21, 12
        // and 3, covering bits 3 to 56.
        long sum1 = u[(int) x & 7];
        long sum0 = 0L;
        int k = 48;
        do {
            int bits = (int) (x >>> k);
            long part = u[bits & 7] ^ u[bits >>> 3 & 7] << 3;
            long window = u[bits >>> 6 & 7] << 6 ^ part;
            sum1 ^= window << k;
            // Java masks the shift count to six bits, so >>> -k is >>> (64 - k) and collects the
            // bits that window << k pushed past bit 63.
            sum0 ^= window >>> -k;
            k -= 9;
        } while (k > 0);
        // The product of up to 114 bits is split: its low 57 bits go to z[zOff] and the rest to
        // z[zOff + 1].
        z[zOff] = 0x1ffffffffffffffL & sum1;
        z[zOff + 1] = ((x & 0x100804020100800L & y << 7 >> 63) >>> 8 ^ sum0) << 7 ^ sum1 >>> 57;
    }

    public static void squareGf(long[] x, long[] z) {
        // In GF(2), squaring moves bit i to bit 2i and needs no multiplication. Each input word
        // expands into two output words, at offsets 0 and 2 of z.
        ArrayOps.spreadBits(0, x[0], z);
        ArrayOps.spreadBits(2, x[1], z);
    }

    public static String joinWithPipe(ArrayList<String> parts) {
        Iterator<String> it = parts.iterator();
        // [a, b, c] gives "a|b|c" and an empty list gives "". A single null element gives null,
        // while nulls among several elements become empty segments, so [a, null, c] gives "a||c".
        if (it == null) {
            return null;
        }
        if (!it.hasNext()) {
            return "";
        }
        Object o = it.next();
        if (!it.hasNext()) {
            return o == null ? null : o.toString();
        }
        StringBuilder builder = new StringBuilder(256);
        if (o != null) {
            builder.append(o);
        }
        while (it.hasNext()) {
            builder.append("|");
            o = it.next();
            if (o != null) {
                builder.append(o);
            }
        }
        return builder.toString();
    }

    public static void multiplyAndReduce(long[] x, long[] y, long[] z) {
        // The unreduced product goes to a separate array, and gfMultiply reads its inputs into
        // locals first, so z may be the same array as x or y.
        long[] t = new long[4];
        gfMultiply(x, y, t);
        reduceGf(t, z);
    }

    /**
     * Adds two unreduced 4-word products: in GF(2^113) that is an XOR, word by word.
     */
    public static void addExt(long[] xx, long[] yy, long[] zz) {
        for (int i = 0; i < 4; i++) {
            zz[i] = xx[i] ^ yy[i];
        }
    }

    // The names the GF(2^113) element gives the routines above; each hands on to one of them.
    public static void multiply(long[] x, long[] y, long[] z) { multiplyAndReduce(x, y, z); }

    public static void multiplyExt(long[] x, long[] y, long[] zz) { gfMultiply(x, y, zz); }

    public static void squareExt(long[] x, long[] zz) { squareGf(x, zz); }

    public static void squareN(long[] x, int n, long[] z) { squareNTimes(x, n, z); }

    public static void reduce(long[] xx, long[] z) { reduceGf(xx, z); }

    /** The cues of an SRT file, read by {@link #parseSubtitles}; null when interrupted. */
    public static SubtitleData parseSrt(SubtitleSource source, Charset charset) {
        FileOperation parsed = parseSubtitles(source, charset);
        return parsed == null ? null : parsed.toSubtitleData();
    }

    public static FileOperation parseSubtitles(SubtitleSource form_data, Charset charset) {
        try {
            // Cues go into a TreeMap keyed by start time in milliseconds, and every problem is
            // appended as text to parsedSubs.cache. Index 1 is expected first, and the counter
            // grows after every non-blank block.
            FileOperation parsedSubs = new FileOperation((byte) 22);
            Caption curCaption = new Caption();
            SubtitleLineReader reader = new SubtitleLineReader(new InputStreamReader(form_data, charset));
            Thread thread = Thread.currentThread();
            String curLine = reader.nextLine();
            if (curLine != null) {
                // Only the first line may carry a byte order mark, and it is removed so the first
                // index parses as a number.
                curLine = curLine.replace("\ufeff", "");
            }
            int line = 0;
            int count = 1;
            try {
                while (curLine != null) {
                    // An interrupted thread closes the source and gets null, which parseSrt passes
                    // on.
                    if (thread.isInterrupted()) {
                        ByteUtils2.closeStream(form_data);
                        return null;
                    }
                    curLine = curLine.trim();
                    // exceptionCount follows the 1-based line number of the line being read, so
                    // each message names the line that failed.
                    int exceptionCount = line + 1;
                    if (!TextHelper.isBlank(curLine)) {
                        boolean noException;
                        try {
                            // An index other than the expected count is logged, and the counter
                            // still moves on. After a stray index the numbering continues from the
                            // next number, and the block is skipped by the blank-line loop below.
                            if (Integer.parseInt(curLine) != count) {
                                throw new Exception();
                            }
                            count++;
                            noException = true;
                        } catch (Exception e2) {
                            parsedSubs.cache = (String) parsedSubs.cache + count + " expected at line " + exceptionCount;
                            parsedSubs.cache = (String) parsedSubs.cache + "\n skipping to next line\n\n";
                            count++;
                            noException = false;
                        }
                        if (noException) {
                            exceptionCount = line + 2;
                            try {
                                curLine = reader.nextLine().trim();
                                // The start time is the first 12 characters and the end time the
                                // last 12, so the arrow between them is never parsed. A line
                                // shorter than 12 characters is logged as a bad time format.
                                String hour_start = curLine.substring(0, 12);
                                String hour_end = curLine.substring(curLine.length() - 12, curLine.length());
                                curCaption.start = new DialogHost("hh:mm:ss,ms", hour_start);
                                curCaption.end = new DialogHost("hh:mm:ss,ms", hour_end);
                            } catch (Exception e3) {
                                parsedSubs.cache = (String) parsedSubs.cache + "incorrect time format at line " + exceptionCount;
                                noException = false;
                            }
                        }
                        if (noException) {
                            exceptionCount += 1;
                            curLine = reader.nextLine().trim();
                            String captionText = "";
                            while (!TextHelper.isBlank(curLine)) {
                                // Every text line is prefixed with "<br />", including the first:
                                // lines "Hi" and "there" give "<br />Hi<br />there".
                                captionText = captionText + "<br />" + curLine;
                                curLine = reader.nextLine().trim();
                                exceptionCount++;
                            }
                            curCaption.text = captionText;
                            int x = curCaption.start.millis;
                            // A start time that is already taken moves up 1 ms at a time until it
                            // is free: two cues starting at 1000 ms are keyed 1000 and 1001, and
                            // the clash is logged.
                            while (((TreeMap) parsedSubs.engine).containsKey(x)) {
                                x++;
                            }
                            if (x != curCaption.start.millis) {
                                parsedSubs.cache = (String) parsedSubs.cache + "caption with same start time found...\n\n";
                            }
                            ((TreeMap) parsedSubs.engine).put(x, curCaption);
                        }
                        // Reads up to the blank line that ends the block, skipping whatever a
                        // failed index or time left behind.
                        while (!TextHelper.isBlank(curLine)) {
                            curLine = reader.nextLine().trim();
                            exceptionCount++;
                        }
                        curCaption = new Caption();
                    }
                    line = exceptionCount;
                    curLine = reader.nextLine();
                }
            } catch (NullPointerException e) {
                // nextLine returns null at the end of the input, and the trim on it throws here.
                // That is logged as a possibly incomplete last cue, and the cues parsed so far are
                // kept.
                parsedSubs.cache = (String) parsedSubs.cache + "unexpected end of file, maybe last caption is not complete.\n\n";
            } catch (Throwable e) {
                ByteUtils2.closeStream(form_data);
                throw e;
            }
            ByteUtils2.closeStream(form_data);
            return parsedSubs;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * A row or button was chosen. Subclasses override one of the names below; each hands on to
     * the next, and the last, onViewChanged, does nothing.
     */
    public void onSelect(View view, int position) {
        onItemClick(view, position);
    }

    public void onItemClick(View view, int position) {
        onItemAction(view, position);
    }

    public void onItemAction(View view, int position) {
        onOptionSelected(view, position);
    }

    public void onOptionSelected(View view, int position) {
        onItemRemoved(view, position);
    }

    public void onItemRemoved(View view, int position) {
        bindView(view, position);
    }

    public void bindView(View view, int position) {
        onPick(view, position);
    }

    public void onPick(View view, int position) {
        onAction(view, position);
    }

    public void onAction(View view, int position) {
        onItemSelected(view, position);
    }

    public void onItemSelected(View view, int position) {
        onViewChanged(view, position);
    }

    /**
     * The end of the chain. A subclass that overrides an earlier name cuts off all the later ones,
     * while one that overrides only this method receives every onSelect call.
     */
    public void onViewChanged(View view, int state) {
    }

    /** A row was long pressed; true when it was handled. Hands on to onItemLongClick. */
    public boolean onLongSelect(View view, int position) {
        return onItemLongClick(view, position);
    }

    public boolean onItemLongClick(View view, int position) {
        return canHandleView(view, position);
    }

    /**
     * By default long presses are not handled, unless a subclass overrides one of the three names.
     */
    public boolean canHandleView(View view, int state) {
        return false;
    }

    /**
     * Generics are erased, so the unchecked cast to T does nothing at run time and the throwable
     * leaves unchanged. The RuntimeException return type lets callers write "throw
     * sneakyThrow(th)" so the compiler sees that the path ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Other name of Tasks.execute: runs the task's operation args[0] with the other args. */
    public static AsyncTaskBase post(AsyncTaskBase task, java.lang.Object... args) { return Tasks.execute(task, args); }

    /** Other name of CurveRegistry.byName: the parameters of the named curve, or null. */
    public static CurveParameters lookup(String name) { return CurveRegistry.byName(name); }
}
