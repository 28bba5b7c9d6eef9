/*
 * Declares one method that writes the implementing object to a ByteWriter.
 */
package libs;

import java.io.IOException;

public interface Encodable {

    void encode(ByteWriter writer) throws IOException;
}
