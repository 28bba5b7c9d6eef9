package libs;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * Reads ASN.1 objects (BER or DER) from a stream; Bouncy Castle's ASN1InputStream does the
 * parsing. An INTEGER comes back as an {@link Asn1IntegerValue}, a SEQUENCE as an
 * {@link Asn1SequenceValue} of such items, anything else as Bouncy Castle's object.
 */
public final class Asn1Reader implements Closeable {
    public final ReaderOptions options;
    private final ASN1InputStream in;

    public Asn1Reader(ReaderOptions options, InputStream in) {
        this.options = options;
        this.in = new ASN1InputStream(in);
    }

    /**
     * The next object of the stream, or null at its end; bytes that are no ASN.1 encoding throw
     * UncheckedIOException.
     */
    public java.lang.Object readObject() {
        try {
            ASN1Encodable object = in.readObject();
            return object == null ? null : convert(object);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static java.lang.Object convert(ASN1Encodable object) {
        if (object instanceof ASN1Integer) {
            return new Asn1IntegerValue(((ASN1Integer) object).getValue());
        }
        if (object instanceof ASN1Sequence) {
            ASN1Sequence sequence = (ASN1Sequence) object;
            ArrayList items = new ArrayList(sequence.size());
            for (int i = 0; i < sequence.size(); i++) {
                items.add(convert(sequence.getObjectAt(i)));
            }
            return new Asn1SequenceValue(items);
        }
        return object;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
