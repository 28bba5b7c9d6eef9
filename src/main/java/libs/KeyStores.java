package libs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.io.ByteArrayInputStream;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

/**
 * Key store files holding the app's own key: made once with a new RSA key and a self-signed
 * certificate, then read back, whatever type they were written in.
 */
public final class KeyStores {

    /** The alias the made key is stored under. */
    public static final String ALIAS = "key";

    private KeyStores() {
    }

    /**
     * Makes file a PKCS12 key store holding a new 2048-bit RSA key with a self-signed
     * certificate valid for 30 years, unless the file exists already.
     */
    public static void ensure(File file, char[] storePassword, char[] keyPassword) throws IOException, GeneralSecurityException {
        if (file.exists()) {
            return;
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, new SecureRandom());
        KeyPair pair = generator.generateKeyPair();
        Certificate certificate = selfSigned(pair, "CN=" + AppContext.context.getPackageName());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, storePassword);
        store.setKeyEntry(ALIAS, pair.getPrivate(), keyPassword, new Certificate[]{certificate});
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, storePassword);
        }
    }

    /** A certificate for pair's public key, issued to and by subject and signed with SHA-256 and RSA. */
    public static Certificate selfSigned(KeyPair pair, String subject) throws IOException, GeneralSecurityException {
        long now = System.currentTimeMillis();
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
        X500Name name = new X500Name(subject);
        V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
        tbs.setSerialNumber(new ASN1Integer(BigInteger.valueOf(now)));
        tbs.setIssuer(name);
        tbs.setSubject(name);
        tbs.setStartDate(new Time(new Date(now - 86400000L)));
        tbs.setEndDate(new Time(new Date(now + 30L * 365 * 86400000L)));
        tbs.setSignature(algorithm);
        tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
        TBSCertificate body = tbs.generateTBSCertificate();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(body.getEncoded("DER"));
        ASN1EncodableVector parts = new ASN1EncodableVector();
        parts.add(body);
        parts.add(algorithm);
        parts.add(new DERBitString(signer.sign()));
        byte[] der = new DERSequence(parts).getEncoded("DER");
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
    }

    /**
     * The key store of that type read from in with password. in is left open.
     */
    public static KeyStore load(InputStream in, char[] password, String type) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance(type);
        store.load(in, password);
        return store;
    }

    /**
     * The type of the key store in by its first bytes: JKS (0xFEEDFEED), JCEKS (0xCECECECE),
     * BKS (a version number 1 or 2) or PKCS12 (a DER sequence). in must support mark; it is
     * reset to where it was.
     */
    public static String detectType(InputStream in) throws IOException {
        in.mark(4);
        byte[] head = new byte[4];
        int n = 0;
        try {
            while (n < 4) {
                int r = in.read(head, n, 4 - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
        } finally {
            in.reset();
        }
        int magic = (head[0] & 0xFF) << 24 | (head[1] & 0xFF) << 16 | (head[2] & 0xFF) << 8 | head[3] & 0xFF;
        if (n == 4 && magic == 0xFEEDFEED) {
            return "JKS";
        }
        if (n == 4 && magic == 0xCECECECE) {
            return "JCEKS";
        }
        if (n == 4 && (magic == 1 || magic == 2)) {
            return "BKS";
        }
        return "PKCS12";
    }
}
