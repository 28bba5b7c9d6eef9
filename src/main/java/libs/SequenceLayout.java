/*
 * Sizes and writes its items as one DER element. The content length is summed once and cached, and
 * encodedLength and writeTo both reuse it.
 */
package libs;

import java.util.Enumeration;

/**
 * A SEQUENCE written in DER.
 */
public class SequenceLayout extends Layout
{
    public int cachedLength = -1;
    
    public SequenceLayout() {
    }
    
    public SequenceLayout(final Asn1Convertible value) {
        super(value);
    }
    
    public SequenceLayout(final Asn1Convertible[] values) {
        super(values);
    }
    
    public SequenceLayout(final TaggedHolder taggedHolder) {
        super(taggedHolder);
        this.cachedLength = -1;
    }
    
    public final int contentLength() {
        int cachedLength;
        // A value of -1 means not yet computed. The sum is never recomputed, so items must not
        // change after the first length call.
        if ((cachedLength = this.cachedLength) < 0) {
            cachedLength = 0;
            final Enumeration elements = this.items.elements();
            while (elements.hasMoreElements()) {
                cachedLength += ((Asn1Convertible)elements.nextElement()).toPrimitive().encodedLength();
            }
            this.cachedLength = cachedLength;
        }
        return cachedLength;
    }
    
    @Override
    public final int encodedLength() {
        final int contentLength = this.contentLength();
        // With items of 3 and 5 bytes the content is 8, which takes one length byte, so the total
        // is 1 + 8 + 1 = 10; a 200-byte content gives 1 + 200 + 2.
        return 1 + contentLength + VarIntCodec.varintLength(contentLength);
    }
    
    @Override
    public final void writeTo(final Media out) {
        final Media sub = out.getSubStream();
        final int contentLength = this.contentLength();
        // 48 is the DER tag for a constructed SEQUENCE (0x30).
        out.writeTag(48);
        out.writeLength(contentLength);
        final Enumeration elements = this.items.elements();
        while (elements.hasMoreElements()) {
            sub.writeObject((Asn1Convertible)elements.nextElement());
        }
    }
}
