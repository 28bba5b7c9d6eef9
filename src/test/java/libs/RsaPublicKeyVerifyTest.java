package libs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import org.junit.BeforeClass;
import org.junit.Test;

public class RsaPublicKeyVerifyTest {

    private static KeyPair pair;
    private static SshPublicKey key;
    private static final byte[] DATA = "exchange hash".getBytes(StandardCharsets.US_ASCII);

    private static void sshString(ByteArrayOutputStream out, byte[] value) {
        int n = value.length;
        out.write(n >>> 24);
        out.write(n >>> 16);
        out.write(n >>> 8);
        out.write(n);
        out.write(value, 0, n);
    }

    @BeforeClass
    public static void makeKey() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        pair = g.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) pair.getPublic();
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        sshString(blob, "ssh-rsa".getBytes(StandardCharsets.US_ASCII));
        sshString(blob, pub.getPublicExponent().toByteArray());
        sshString(blob, pub.getModulus().toByteArray());
        final byte[] encoded = blob.toByteArray();
        key = new SshPublicKey() {
            public byte[] getEncoded() { return encoded.clone(); }
            public String getKeyId() { return "test"; }
            public String getProviderName() { return "SunRsaSign"; }
        };
    }

    private static byte[] signature(String sshName, String jdkName, byte[] data) throws Exception {
        Signature s = Signature.getInstance(jdkName);
        s.initSign(pair.getPrivate());
        s.update(data);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        sshString(blob, sshName.getBytes(StandardCharsets.US_ASCII));
        sshString(blob, s.sign());
        return blob.toByteArray();
    }

    @Test
    public void goodRsaSha256SignatureVerifies() throws Exception {
        assertTrue(key.verify(signature("rsa-sha2-256", "SHA256withRSA", DATA), DATA));
    }

    @Test
    public void signatureOfOtherDataDoesNotVerify() throws Exception {
        byte[] other = "another hash".getBytes(StandardCharsets.US_ASCII);
        assertFalse(key.verify(signature("rsa-sha2-256", "SHA256withRSA", other), DATA));
    }

    @Test
    public void tamperedSignatureDoesNotVerify() throws Exception {
        byte[] sig = signature("rsa-sha2-256", "SHA256withRSA", DATA);
        sig[sig.length - 1] ^= 1;
        assertFalse(key.verify(sig, DATA));
    }

    @Test
    public void goodRsaSha512SignatureVerifies() throws Exception {
        assertTrue(key.verify(signature("rsa-sha2-512", "SHA512withRSA", DATA), DATA));
    }

    @Test
    public void keyTypeIsSshRsa() {
        org.junit.Assert.assertEquals("ssh-rsa", key.getKeyType());
    }
}
