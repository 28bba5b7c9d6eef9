package libs;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The NTLM authenticate message (type 3) that answers a server's challenge: the LM and NT
 * responses worked out from the password, then the domain, user and workstation names.
 * With target information from the server the responses are NTLMv2 (LMv2 and NTLMv2); otherwise,
 * when extended session security was agreed, the NTLM2 session response; otherwise the plain LM
 * and NTLM responses.
 */
public final class NtlmType3Message {

    /** NTLMSSP_NEGOTIATE_EXTENDED_SESSIONSECURITY (NTLM2 session response). */
    public static final int FLAG_EXTENDED_SESSION_SECURITY = 0x00080000;

    public final int flags;
    public final byte[] lmResponse;
    public final byte[] ntResponse;
    public final String domain;
    public final String user;
    public final String workstation;

    public NtlmType3Message(NtlmType2Message type2, String password, String domain, String user, String workstation, int flags) {
        this.flags = flags;
        this.domain = domain == null ? "" : domain;
        this.user = user == null ? "" : user;
        this.workstation = workstation == null ? "" : workstation;
        String pass = password == null ? "" : password;
        byte[] clientChallenge = new byte[8];
        new SecureRandom().nextBytes(clientChallenge);
        try {
            if (type2.targetInfo != null) {
                byte[] v2Hash = ntlmV2Hash(pass, this.user, this.domain);
                this.lmResponse = lmV2Response(v2Hash, type2.challenge, clientChallenge);
                this.ntResponse = ntlmV2Response(v2Hash, type2.challenge, clientChallenge, type2.targetInfo);
            } else if ((type2.flags & FLAG_EXTENDED_SESSION_SECURITY) != 0) {
                byte[] lm = new byte[24];
                System.arraycopy(clientChallenge, 0, lm, 0, 8);
                this.lmResponse = lm;
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(type2.challenge);
                md5.update(clientChallenge);
                byte[] sessionHash = new byte[8];
                System.arraycopy(md5.digest(), 0, sessionHash, 0, 8);
                this.ntResponse = desResponse(ntHash(pass), sessionHash);
            } else {
                this.lmResponse = desResponse(lmHash(pass), type2.challenge);
                this.ntResponse = desResponse(ntHash(pass), type2.challenge);
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("NTLM response could not be computed", e);
        }
    }

    /**
     * The message as sent: the header with its six buffers and the flags, then domain, user and
     * workstation (UTF-16LE when the flags say Unicode, OEM otherwise), then the LM and NT
     * responses. No session key is sent.
     */
    public final byte[] toByteArray() {
        boolean unicode = (this.flags & NtlmType2Message.FLAG_UNICODE) != 0;
        Charset charset = unicode ? StandardCharsets.UTF_16LE : StandardCharsets.US_ASCII;
        byte[] domainBytes = (unicode ? this.domain : this.domain.toUpperCase(Locale.ROOT)).getBytes(charset);
        byte[] userBytes = (unicode ? this.user : this.user.toUpperCase(Locale.ROOT)).getBytes(charset);
        byte[] hostBytes = (unicode ? this.workstation : this.workstation.toUpperCase(Locale.ROOT)).getBytes(charset);
        int domainAt = 64;
        int userAt = domainAt + domainBytes.length;
        int hostAt = userAt + userBytes.length;
        int lmAt = hostAt + hostBytes.length;
        int ntAt = lmAt + this.lmResponse.length;
        int end = ntAt + this.ntResponse.length;
        NtlmWriter w = new NtlmWriter(end, 3);
        w.putBuffer(this.lmResponse, lmAt);
        w.putBuffer(this.ntResponse, ntAt);
        w.putBuffer(domainBytes, domainAt);
        w.putBuffer(userBytes, userAt);
        w.putBuffer(hostBytes, hostAt);
        w.putBuffer(new byte[0], end);
        w.putInt(this.flags);
        w.putBytes(domainBytes);
        w.putBytes(userBytes);
        w.putBytes(hostBytes);
        w.putBytes(this.lmResponse);
        w.putBytes(this.ntResponse);
        return w.bytes;
    }

    /** MD4 of the password in UTF-16LE. */
    static byte[] ntHash(String password) {
        return new Md4Digest().digest(password.getBytes(StandardCharsets.UTF_16LE));
    }

    /** The LM hash: "KGS!@#$%" DES-encrypted under each half of the upper-cased password. */
    static byte[] lmHash(String password) throws GeneralSecurityException {
        byte[] oem = password.toUpperCase(Locale.ROOT).getBytes(StandardCharsets.US_ASCII);
        byte[] key = new byte[14];
        System.arraycopy(oem, 0, key, 0, Math.min(oem.length, 14));
        byte[] magic = "KGS!@#$%".getBytes(StandardCharsets.US_ASCII);
        byte[] hash = new byte[16];
        System.arraycopy(des(key, 0, magic), 0, hash, 0, 8);
        System.arraycopy(des(key, 7, magic), 0, hash, 8, 8);
        return hash;
    }

    /** The 24-byte response: data DES-encrypted under each third of the 16-byte hash, zero-padded to 21. */
    static byte[] desResponse(byte[] hash, byte[] data) throws GeneralSecurityException {
        byte[] key = new byte[21];
        System.arraycopy(hash, 0, key, 0, 16);
        byte[] out = new byte[24];
        System.arraycopy(des(key, 0, data), 0, out, 0, 8);
        System.arraycopy(des(key, 7, data), 0, out, 8, 8);
        System.arraycopy(des(key, 14, data), 0, out, 16, 8);
        return out;
    }

    /** One DES block under the 56-bit key at key[at..at+7], spread over eight bytes. */
    static byte[] des(byte[] key, int at, byte[] data) throws GeneralSecurityException {
        byte[] k = new byte[8];
        k[0] = key[at];
        k[1] = (byte) (key[at] << 7 | (key[at + 1] & 0xFF) >>> 1);
        k[2] = (byte) (key[at + 1] << 6 | (key[at + 2] & 0xFF) >>> 2);
        k[3] = (byte) (key[at + 2] << 5 | (key[at + 3] & 0xFF) >>> 3);
        k[4] = (byte) (key[at + 3] << 4 | (key[at + 4] & 0xFF) >>> 4);
        k[5] = (byte) (key[at + 4] << 3 | (key[at + 5] & 0xFF) >>> 5);
        k[6] = (byte) (key[at + 5] << 2 | (key[at + 6] & 0xFF) >>> 6);
        k[7] = (byte) (key[at + 6] << 1);
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"));
        return cipher.doFinal(data, 0, 8);
    }

    static byte[] hmacMd5(byte[] key, byte[]... parts) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key, "HmacMD5"));
        for (byte[] part : parts) {
            mac.update(part);
        }
        return mac.doFinal();
    }

    /** HMAC-MD5 under the NT hash of the upper-cased user name and the domain, in UTF-16LE. */
    static byte[] ntlmV2Hash(String password, String user, String domain) throws GeneralSecurityException {
        return hmacMd5(ntHash(password), (user.toUpperCase(Locale.ROOT) + domain).getBytes(StandardCharsets.UTF_16LE));
    }

    /** HMAC-MD5 of both challenges, then the client challenge. */
    static byte[] lmV2Response(byte[] v2Hash, byte[] serverChallenge, byte[] clientChallenge) throws GeneralSecurityException {
        byte[] mac = hmacMd5(v2Hash, serverChallenge, clientChallenge);
        byte[] out = new byte[24];
        System.arraycopy(mac, 0, out, 0, 16);
        System.arraycopy(clientChallenge, 0, out, 16, 8);
        return out;
    }

    /**
     * The NTLMv2 blob (signature 0x0101, time in tenths of microseconds since 1601, client
     * challenge, target information) preceded by its HMAC-MD5 with the server challenge.
     */
    static byte[] ntlmV2Response(byte[] v2Hash, byte[] serverChallenge, byte[] clientChallenge, byte[] targetInfo) throws GeneralSecurityException {
        long time = (System.currentTimeMillis() + 11644473600000L) * 10000L;
        byte[] blob = new byte[28 + targetInfo.length + 4];
        blob[0] = 1;
        blob[1] = 1;
        for (int i = 0; i < 8; i++) {
            blob[8 + i] = (byte) (time >>> (8 * i));
        }
        System.arraycopy(clientChallenge, 0, blob, 16, 8);
        System.arraycopy(targetInfo, 0, blob, 28, targetInfo.length);
        byte[] mac = hmacMd5(v2Hash, serverChallenge, blob);
        byte[] out = new byte[16 + blob.length];
        System.arraycopy(mac, 0, out, 0, 16);
        System.arraycopy(blob, 0, out, 16, blob.length);
        return out;
    }
}
