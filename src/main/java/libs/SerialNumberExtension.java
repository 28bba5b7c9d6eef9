/*
 * Writes the serial number as an integer through a fresh buffer copied into the output, under the
 * fixed name serialNumber.
 */
package libs;

import java.io.IOException;

public final class SerialNumberExtension implements KeyStoreLoader {
    public SerialNumberHolder serial;

    @Override
    public java.lang.String getName() {
        return "serialNumber";
    }

    @Override
    public void load(ByteWriter output) throws IOException {
        ByteWriter inner = new ByteWriter();
        inner.writeInteger(serial.value);
        output.write(inner.toByteArray());
    }

    @Override
    public java.lang.String toString() {
        // A null serial prints as empty text rather than failing.
        return serial == null ? "" : serial.toString();
    }
}
