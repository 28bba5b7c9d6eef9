/*
 * Encodes two BigIntegers as a two-element Asn1Sequence through a DerWriter and returns the
 * resulting bytes. The writer is flushed after writing and closed in finally, so it is closed even
 * when writing throws.
 */
package libs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;

public abstract class DerIntegerPairAlgorithm extends NamedAlgorithm {
    public DerIntegerPairAlgorithm(java.lang.String first, java.lang.String second) {
        super(first, second);
    }

    public static byte[] encodeIntegers(BigInteger first, BigInteger second) throws IOException {
        ArrayList values = new ArrayList();
        values.add(new Save(first));
        values.add(new Save(second));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DerWriter writer = new DerWriter(new Asn1Tag((byte) 24), out);
        try {
            writer.writeObject(new Asn1Sequence(values));
            writer.flush();
        } finally {
            IoUtil.closeQuietly(writer);
        }

        return out.toByteArray();
    }
}
