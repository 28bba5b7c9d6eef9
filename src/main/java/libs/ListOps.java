package libs;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** List operations of the document reader and the signer: mapping, flattening and joining lists. */
public final class ListOps {

    private ListOps() {
    }

    /** A new list of each item mapped through the function (a ValueMapper or a Function). */
    public static List map(Iterable items, Object function) {
        return ChunkHeader2.map(items, function);
    }

    /** A new list of the items of every list the function returns for each item, in order. */
    public static List flatMap(Iterable items, Object function) {
        return ChunkHeader2.transformAll(items, function);
    }

    /** A new list holding the items of the first list followed by those of the second. */
    public static List concat(List first, List second) {
        return ChunkHeader2.concat(first, second);
    }

    /** A part name as a package's parts are keyed: without its leading "/". */
    public static String normalizePartName(String partName) {
        return partName.startsWith("/") ? partName.substring(1) : partName;
    }

    /** The encoded form of each certificate, in order. */
    public static List encodeAll(Collection certificates) throws CertificateEncodingException {
        ArrayList result = new ArrayList(certificates.size());
        for (Object certificate : certificates) {
            result.add(((Certificate) certificate).getEncoded());
        }
        return result;
    }
}
