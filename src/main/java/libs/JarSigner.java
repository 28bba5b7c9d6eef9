/*
 * Produces the pieces of a signed archive: a manifest with a Base64 SHA1-Digest per content entry,
 * a signature file digesting that manifest and each of its sections, and a PKCS#7 signature block.
 * The path runs buildManifest or createManifest, then writeSignatureFile, then
 * writeSignatureBlock. Both manifest builders overwrite the static sourceManifest. The
 * MessageDigest in signature.fifth is fed the signature file bytes by writeSignatureFile and
 * finished by writeSignatureBlock, so the file must be written first. keyName chooses a key by
 * shared user id, and readPrivateKey loads a PKCS#8 key.
 */
package libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.DigestOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public abstract class JarSigner {

    /**
     * The group (.*) can span slashes, so any name under META-INF ending in .SF, .RSA or .DSA
     * matches, for example "META-INF/x/KEY.DSA".
     */
    public static final Pattern SIGNATURE_FILE_PATTERN = Pattern.compile(
            "^META-INF/(.*)[.](SF|RSA|DSA)$");

    /**
     * Static and reset by each manifest build. It stays null when the archive has no manifest, and
     * calls running at once share it.
     */
    public static Manifest sourceManifest;

    /**
     * Reads the central directory through random access, so entries are digested in directory
     * order, and the listener hears about each entry only after its digest is stored.
     */
    public static Manifest buildManifest(FileInfo file, EntryCallback listener) throws IOException
            , NoSuchAlgorithmException
    { 
        Base64Encoder encoder = new Base64Encoder();
        RandomAccessStream zip = new RandomAccessStream(file, "r");

        // Read the central directory into an ordered name -> entry map.
        ZipArchiveStream reader = new ZipArchiveStream();
        reader.file = new LinkedHashMap<>();
        reader.stream = zip;
        // The end-of-central-directory search starts from the file length, and the directory is
        // then read from the offset that record gives.
        reader.position = zip.length();
        try {
            zip.seek(reader.findEndOfCentralDirectory(256));
            EndOfCentralDirectory endRecord = EndOfCentralDirectory.readEndOfCentralDirectory(reader);
            reader.entry = endRecord;
            zip.seek(endRecord.centralDirectoryOffset);
            for (int i = 0; i < ((EndOfCentralDirectory) reader.entry).totalEntries; i++) {
                CentralDirectoryEntry entry = CentralDirectoryEntry.read(reader);
                ((LinkedHashMap) reader.file).put(entry.name, entry);
            }
        } catch (Throwable t) {
            // Any failure while parsing the directory, runtime errors included, reaches the caller
            // as an IOException.
            throw new IOException(t);
        }
        LinkedHashMap entries = (LinkedHashMap) reader.file;
        CentralDirectoryEntry manifestEntry = (CentralDirectoryEntry) entries.get("META-INF/MANIFEST.MF");
        // Cleared first so that a manifest from an earlier call can't leak into this archive.
        sourceManifest = null;
        if (manifestEntry != null) {
            InputStream manifestStream = manifestEntry.open();
            try {
                (sourceManifest = new Manifest()).read(manifestStream);
            } finally {
                ByteUtils2.closeStream(manifestStream);
            }
        }

        Manifest m = new Manifest();
        Attributes main = m.getMainAttributes();
        if (sourceManifest != null) {
            main.putAll(sourceManifest.getMainAttributes());
        } else {
            main.putValue("Manifest-Version", "1.0");
            main.putValue("Created-By", "FenbeMex");
        }

        // One digest, reused for every entry.
        MessageDigest md = MessageDigest.getInstance("SHA1");

        final int bsize = file.bufferSize();
        final byte[] buf = new byte[bsize];
        int n;
        Attributes attr;

        for (CentralDirectoryEntry e : (Collection<CentralDirectoryEntry>) entries.values()) {
            final String name = e.name;
            // Directories, the manifest, signature outputs and otacert are skipped, so re-signing
            // a signed archive never digests its old signature files.
            if (name.endsWith("/")
                    || name.equals("META-INF/MANIFEST.MF")
                    || name.equals("META-INF/CERT.SF")
                    || name.equals("META-INF/CERT.RSA")
                    || name.equals("META-INF/com/android/otacert")
                    || SIGNATURE_FILE_PATTERN.matcher(name).matches()) {
                continue;
            }

            InputStream inputStream = e.open();
            try {
                while ((n = inputStream.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            } finally {
                ByteUtils2.closeStream(inputStream);
            }

            attr = sourceManifest != null ? sourceManifest.getAttributes(name) : null;
            // The source attributes are copied, so adding SHA1-Digest leaves sourceManifest
            // untouched. A SHA1-Digest already present is replaced.
            attr = attr != null ? new Attributes(attr) : new Attributes();
            attr.putValue("SHA1-Digest", encoder.encode(md.digest()));
            m.getEntries().put(name, attr);
            listener.onEntry(e);
        }
        return m;
    }

    /**
     * Builds the manifest of the archive file as {@link #buildManifest} does (main attributes
     * and per-entry attributes kept from its own manifest, a SHA1-Digest for each entry that is
     * no folder and no signature file) and copies each such entry, stored, into the writer.
     */
    public static Manifest createManifest(FileInfo file, ZipWriter writer) throws IOException, NoSuchAlgorithmException {
        // ZipInputStream can only read forward, so the archive is opened twice. The first pass
        // stops at the manifest, and the second digests and copies the entries.
        sourceManifest = null;
        java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(file.openInput(0L));
        try {
            java.util.zip.ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                if (e.getName().equals("META-INF/MANIFEST.MF")) {
                    (sourceManifest = new Manifest()).read(in);
                    break;
                }
            }
        } finally {
            ByteUtils2.closeStream(in);
        }

        Manifest m = new Manifest();
        Attributes main = m.getMainAttributes();
        if (sourceManifest != null) {
            main.putAll(sourceManifest.getMainAttributes());
        } else {
            main.putValue("Manifest-Version", "1.0");
            main.putValue("Created-By", "FenbeMex");
        }

        MessageDigest md = MessageDigest.getInstance("SHA1");
        byte[] buf = new byte[file.bufferSize()];
        int n;
        in = new java.util.zip.ZipInputStream(file.openInput(0L));
        try {
            java.util.zip.ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String name = e.getName();
                if (name.endsWith("/")
                        || name.equals("META-INF/MANIFEST.MF")
                        || name.equals("META-INF/CERT.SF")
                        || name.equals("META-INF/CERT.RSA")
                        || name.equals("META-INF/com/android/otacert")
                        || SIGNATURE_FILE_PATTERN.matcher(name).matches()) {
                    continue;
                }
                ZipEntryData copy = new ZipEntryData(name);
                copy.setTime(e.getTime());
                // Each entry's bytes are buffered whole in memory, updating copy.checksum as they
                // pass, so putEntry receives data and checksum together.
                copy.output = new ChecksumOutputStream(copy.checksum, new java.io.ByteArrayOutputStream());
                while ((n = in.read(buf)) > 0) {
                    // Each chunk goes to both the digest and the copy, so the SHA1-Digest
                    // describes exactly the bytes written.
                    md.update(buf, 0, n);
                    copy.output.write(buf, 0, n);
                }
                writer.putEntry(copy);

                Attributes attr = sourceManifest != null ? sourceManifest.getAttributes(name) : null;
                attr = attr != null ? new Attributes(attr) : new Attributes();
                attr.putValue("SHA1-Digest", java.util.Base64.getEncoder().encodeToString(md.digest()));
                m.getEntries().put(name, attr);
            }
        } finally {
            ByteUtils2.closeStream(in);
        }
        return m;
    }

    /**
     * The bundled key an APK is signed with in AUTO mode, by the shared user id its manifest
     * asks for: PLATFORM for android.uid.system, SHARED for android.uid.shared, MEDIA for
     * android.media, TESTKEY for any other (and when the APK can't be read).
     */
    public static String keyName(FileInfo apk) {
        // A null PackageInfo leaves sharedUserId null, which falls through to TESTKEY.
        android.content.pm.PackageInfo info = AppContext.context.getPackageManager().getPackageArchiveInfo(apk.path, 0);
        String sharedUserId = info == null ? null : info.sharedUserId;
        if ("android.uid.system".equals(sharedUserId)) {
            return "PLATFORM";
        }
        if ("android.uid.shared".equals(sharedUserId)) {
            return "SHARED";
        }
        if ("android.media".equals(sharedUserId)) {
            return "MEDIA";
        }
        return "TESTKEY";
    }

    /** Same as {@link #readPrivateKey}. */
    public static PrivateKey loadPrivateKey(InputStream file) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException { return readPrivateKey(file); }

    public static PrivateKey readPrivateKey(InputStream file)
            throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        // The whole stream is read into memory and parsed as PKCS#8 DER.
        byte[] b = Codec.readBytes(file, 1024);
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(b);
        try {
            // An InvalidKeySpecException from RSA falls through to DSA, and if DSA fails too, its
            // exception reaches the caller.
            return KeyFactory.getInstance("RSA").generatePrivate(spec);
        } catch (InvalidKeySpecException ex) {
            // Not a RSA key
        }
        return KeyFactory.getInstance("DSA").generatePrivate(spec);
    }

    public static void writeSignatureBlock(UsbHelper signature, X509Certificate publicKey,
            OutputStream out)
            throws IOException , BadPaddingException, IllegalBlockSizeException {
        // The issuer name and serial number identify the signing certificate inside the signer
        // info.
        X500Name issuer = new X500Name(publicKey.getIssuerX500Principal().getName());
        BigInteger serialNumber = publicKey.getSerialNumber();
        Digests cn = Digests.forName("SHA1");
        Digests cn7 = Digests.forName("RSA");
        // The cipher in fourth takes the byte arrays in second, first and third, then the finished
        // digest from fifth. writeSignatureFile must already have fed fifth, and digest() resets
        // it.
        Cipher cipher = (Cipher) signature.fourth;
        cipher.update((byte[]) signature.second);
        cipher.update((byte[]) signature.first);
        cipher.update((byte[]) signature.third);
        cipher.update(((MessageDigest) signature.fifth).digest());
        byte[] signedDigest = cipher.doFinal();
        Pkcs7SignerInfo si = new Pkcs7SignerInfo();
        // The same version 1 goes into both SignerInfo and SignedData.
        BigInteger version = BigInteger.ONE;
        si.version = version;
        si.issuer = issuer;
        si.serialNumber = serialNumber;
        si.digestAlgorithm = cn;
        si.signatureAlgorithm = cn7;
        si.encryptedDigest = signedDigest;
        Pkcs7SignerInfo[] signerInfos = { si };
        Digests[] digestAlgorithms = { Digests.forName("SHA1")};
        ContentInfo contentInfo = new ContentInfo(ContentInfo.DATA, null);
        X509Certificate[] certificates = { publicKey };

        DerWriter outer = new DerWriter();
        DerWriter signedData = new DerWriter();
        signedData.writeInteger(version);
        // Tag 49 is 0x31, the DER SET tag, used here for the digest algorithm set.
        signedData.writeTaggedArray((byte) 49, digestAlgorithms);
        contentInfo.encodeTo(signedData);
        EncodedCertificate[] encodedCertificates = new EncodedCertificate[1];
        Certificate certificate = certificates[0];
        // On a CertificateException, the method reports and returns without writing anything to
        // out, and the caller gets no exception.
        if (certificate instanceof EncodedCertificate) {
            encodedCertificates[0] = (EncodedCertificate) certificate;
        } else {
            try {
                byte[] encoded = certificate.getEncoded();
                encodedCertificates[0] = new EncodedCertificate(encoded);
            } catch (CertificateException e) {
                ErrorLog.report(e.getMessage());
                return;
            }
        }
        // Tag -96 is 0xA0, the context-specific [0] tag for the certificates field.
        signedData.writeTaggedArray((byte) -96, encodedCertificates);
        signedData.writeTaggedArray((byte) 49, signerInfos);

             // The SignedData body is wrapped with tag 48 (0x30, DER SEQUENCE). out is written
             // once at the end, so it stays untouched until encoding succeeds.
             ContentInfo contentInfo1 = new ContentInfo(
                    ContentInfo.SIGNED_DATA,
                    new Asn1Set(
                        48
                            ,signedData.toByteArray()));
             contentInfo1.encodeTo(outer);

            out.write(outer.toByteArray());
    }

    public static void writeSignatureFile(Manifest manifest, java.io.ByteArrayOutputStream out,
            UsbHelper signature)
            throws IOException
            , NoSuchAlgorithmException
    {
        Manifest sf = new Manifest();
        Attributes main = sf.getMainAttributes();
        main.putValue("Signature-Version", "1.0");
        Base64Encoder encode = new Base64Encoder();

        // Digest of the entire manifest
        MessageDigest md = MessageDigest.getInstance("SHA1");
        PrintStream print = new PrintStream(
                new DigestOutputStream(new java.io.ByteArrayOutputStream(), md), true, "UTF-8");
        manifest.write(print);
        print.flush();
        // digest() resets md, so each section below is hashed alone.
        main.putValue("SHA1-Digest-Manifest", encode.encode(md.digest()));

        for (Map.Entry<String, Attributes> entry : manifest.getEntries().entrySet()) {
         
            // Each section is rebuilt by hand and hashed. For entry a.txt with digest X, md sees
            // "Name: a.txt\r\nSHA1-Digest: X\r\n\r\n".
            print.print("Name: " + entry.getKey() + "\r\n");
            for (Map.Entry<Object, Object> att : entry.getValue().entrySet()) {
                print.print(att.getKey() + ": " + att.getValue() + "\r\n");
            }
            print.print("\r\n");
            print.flush();
            Attributes sfAttr = new Attributes();
            sfAttr.putValue("SHA1-Digest", encode.encode(md.digest()));
            sf.getEntries().put(entry.getKey(), sfAttr);
          
        }

        // Everything out holds is then fed to signature.fifth, so out must contain only this
        // signature file.
        sf.write(out);

        // Add an extra CRLF if the length of the signature file
        // is a multiple of 1024 bytes.
        byte[] d=out.toByteArray();
        int l=d.length;
        ((MessageDigest) signature.fifth).update(d, 0, l);
        // For example, a 2048-byte file gives x = 0, so a CRLF is added to reach 2050 bytes. Those
        // two bytes also go into fifth, so the signature covers exactly what out holds.
        int x=l%1024;
        
 
        if ((x == 0)) {
        	out.write('\r');
            out.write('\n');
            ((MessageDigest) signature.fifth).update(new byte[] { '\r', '\n' });
        }
    }

}
