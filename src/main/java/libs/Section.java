/*
 * Adds to Asn1Convertible and Sized a method that opens an InputStream.
 */
package libs;

import java.io.InputStream;

public interface Section extends Asn1Convertible, Sized {
    InputStream openStream();
}
