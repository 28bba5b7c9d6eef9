/*
 * Signature engine that reverses the order of the signature's octets. Signing reverses the
 * superclass result before re-encoding it. Verifying reverses the received octets back before the
 * superclass checks them.
 */
package libs;

import java.io.IOException;
import java.security.SignatureException;

public class ReversingSignature extends SignatureEngine {
    /**
     * Swaps in place from both ends toward the middle; with an odd length the middle byte stays
     * put, so {1,2,3} becomes {3,2,1}.
     */
    public static void reverseBytes(byte[] bytes) {
        for (int i = 0; i < bytes.length / 2; i++) {
            byte b = bytes[i];
            bytes[i] = bytes[(bytes.length - 1) - i];
            bytes[(bytes.length - 1) - i] = b;
        }
    }

    @Override
    public final byte[] engineSign() throws SignatureException {
        // bytes2 is the same array, so it carries the reversal done below.
        byte[] bytes = ((Page) Page.parse(super.engineSign())).getOctets();
        byte[] bytes2 = bytes;
        reverseBytes(bytes);
        try {
            return new BinaryItem(bytes2).getEncoded();
        } catch (Exception e) {
            Assertions.fail(e);
            return null;
        }
    }

    @Override
    public final boolean engineVerify(byte[] bytes) throws SignatureException {
        try {
            // The parser may throw IOException without declaring it
            if (false) {
                throw (IOException) null;
            }
            // A parse failure lands in the IOException handler and yields false; a
            // SignatureException from the superclass propagates.
            byte[] bytes2 = ((Page) Style.fromBytes(bytes)).getOctets();
            reverseBytes(bytes2);
            try {
                return super.engineVerify(new BinaryItem(bytes2).getEncoded());
            } catch (SignatureException e) {
                throw e;
            } catch (Exception e) {
                Assertions.fail(e);
                return false;
            }
        } catch (IOException e) {
            Logger2.error("error decoding signature bytes.");
            return false;
        }
    }
}
