/*
 * A SignatureBase that converts between two signature encodings. verify takes the form that
 * SignatureBlob.extract unpacks for the algorithm header, reads two big integers from it and
 * re-encodes them before passing them to the verifier. toRawSignature does the reverse of that
 * packing: it reads the first two integers of an ASN.1 sequence and writes them out one after the
 * other.
 */
package libs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.SignatureException;

public final class RsaSignatureVerifier extends SignatureBase {

    public final String algorithmName;

    public RsaSignatureVerifier(String key, String algHeader) {
        super(key, algHeader);
        this.algorithmName = algHeader;
    }

    @Override // libs.SignatureBase
    public final boolean verify(byte[] signature) {
        try {
            // The two readBigInteger calls run left to right, so the first value read becomes the
            // first argument.
            DataBuffer baos = new ByteArrayOutput(true, SignatureBlob.extract(this.algorithmName, signature));
            return this.verifier.verify(SignatureBase.encodeIntegers(baos.readBigInteger(), baos.readBigInteger()));
        } catch (SignatureException e) {
            Assertions.logError(e.getMessage(), e);
            return false;
        } catch (IOException e2) {
            Assertions.logError(e2.getMessage(), e2);
            return false;
        }
    }

    @Override // libs.SignatureBase
    public final byte[] toRawSignature(byte[] signature) {
        DataBuffer output;
        ByteArrayInputStream bais = new ByteArrayInputStream(signature);
        Asn1Reader reader = new Asn1Reader(new ReaderOptions((byte) 16), bais);
        try {
            // Only the first two elements of the sequence are read, and they must be integers or
            // the cast fails.
            Asn1SequenceValue sequence = (Asn1SequenceValue) reader.readObject();
            Asn1IntegerValue r = (Asn1IntegerValue) sequence.getObject(0);
            Asn1IntegerValue s = (Asn1IntegerValue) sequence.getObject(1);
            output = new ByteArrayOutput();
            output.writeBigInteger(r.value);
            output.writeBigInteger(s.value);
            return output.toByteArray();
        } finally {
            // Closes the reader and the stream whether parsing succeeds or throws.
            Closer.closeAll(reader, bais);
        }
    }
}
