/*
 * Writes the attribute id, then the number 8, then the value, which must be a WindowsFileTime or
 * the cast fails.
 */
package libs;

public final class HeaderWriter extends AvPair {
    public HeaderWriter(AvId id) {
        super(id);
    }

    @Override
    public final void writeTo(OutputBuffer buffer) {
        buffer.write((int) this.attributeId.value);
        buffer.write(8);
        CancelChecks.writeEntry(((WindowsFileTime) this.value).value, buffer);
    }
}
