package libs;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Holder shared by several callers, each using its own fields: an activity found for an intent
 * (resolveInfo, intent), a remembered default app (packageName, className,
 * excludeFromRecents), a file opened through the file provider (entry, proxyEnabled, request,
 * listener), and the player screen's bridge (activity, handler, buffering), whose show methods
 * post the matching {@link PlayerUiTask} to the screen's handler. Built with no arguments for a
 * signature class it is the Nyberg-Rueppel signer over an elliptic curve (IEEE P1363 ECNR).
 */
public class ResolvedActivity implements DsaSigner {
    public ResolveInfo resolveInfo;
    public Intent intent;

    /** Package and class of a remembered default app. */
    public Object packageName;
    public Object className;
    public boolean excludeFromRecents;

    /** The file opened through the provider, whether it goes through the proxy, and the request. */
    public Object entry;
    public boolean proxyEnabled;
    public Object request;
    /** Told when the opened file is closed. */
    public Object listener;

    /** The player screen and its handler; buffering is set while the player waits for data. */
    public Object activity;
    public Object handler;
    public boolean buffering;

    /** The signer's key: a {@link DsaKey} when signing, a {@link DsaPrivateKey} when verifying. */
    public DsaParams key;
    public SecureRandom random;

    public ResolvedActivity() {
    }

    public ResolvedActivity(ResolveInfo resolveInfo, Intent intent) {
        this.resolveInfo = resolveInfo;
        this.intent = intent;
    }

    /** Shows the play button (playback paused), on the screen's thread. */
    public void showPaused() {
        ((Handler) handler).post(new PlayerUiTask(this, (byte) 3));
    }

    /** Shows the pause button (playback running), on the screen's thread. */
    public void showResumed() {
        ((Handler) handler).post(new PlayerUiTask(this, (byte) 0));
    }

    public void showPlaying() {
        showResumed();
    }

    @Override
    public void init(boolean forSigning, CipherParams params) {
        if (forSigning) {
            key = (DsaKey) params;
            random = new SecureRandom();
        } else {
            key = (DsaPrivateKey) params;
        }
    }

    /** The message hash as a number; it must not be longer than the order. */
    private static BigInteger toNumber(BigInteger order, byte[] message) {
        BigInteger e = new BigInteger(1, message);
        if (e.bitLength() > order.bitLength()) {
            throw new IllegalArgumentException("input too large for ECNR key");
        }
        return e;
    }

    /**
     * r = (x(kG) + e) mod n and s = (k - r d) mod n for a fresh random k, where e is the message
     * hash and d the private value.
     */
    @Override
    public BigInteger[] sign(byte[] message) {
        DsaKey privateKey = (DsaKey) key;
        DomainParams domain = privateKey.domain;
        BigInteger n = domain.order;
        BigInteger e = toNumber(n, message);
        while (true) {
            BigInteger k;
            do {
                k = new BigInteger(n.bitLength(), random);
            } while (k.signum() == 0 || k.compareTo(n) >= 0);
            EcPoint v = domain.generator.multiply(k).normalize();
            BigInteger r = v.getAffineXCoord().toBigInteger().add(e).mod(n);
            if (r.signum() != 0) {
                BigInteger s = k.subtract(r.multiply(privateKey.privateValue)).mod(n);
                return new BigInteger[] {r, s};
            }
        }
    }

    /**
     * Recovers e' = (r - x(sG + rQ)) mod n and checks it equals the message hash.
     */
    @Override
    public boolean verify(BigInteger r, BigInteger s, byte[] message) {
        DsaPrivateKey publicKey = (DsaPrivateKey) key;
        DomainParams domain = publicKey.domain;
        BigInteger n = domain.order;
        if (r.compareTo(BigInteger.ONE) < 0 || r.compareTo(n) >= 0 || s.signum() < 0 || s.compareTo(n) >= 0) {
            return false;
        }
        BigInteger e = new BigInteger(1, message);
        if (e.bitLength() > n.bitLength()) {
            return false;
        }
        EcPoint p = CryptoHelper.sumOfTwoMultiplies(domain.generator, s, publicKey.publicPoint, r).normalize();
        if (p.isInfinity()) {
            return false;
        }
        return r.subtract(p.getAffineXCoord().toBigInteger()).mod(n).equals(e);
    }
}
