/*
 * Combines an ordered set of IdParts into one Labeled value: getId joins every part's id in
 * insertion order, while getLabel builds display text from only the first two parts.
 */
package libs;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedHashSet;

public final class CompositeId implements Labeled {
    /**
     * The LinkedHashSet keeps insertion order and drops duplicates, so the order of addPart calls
     * decides both the id and the label.
     */
    public final LinkedHashSet<IdPart> parts = new LinkedHashSet<>();

    @Override // libs.Labeled
    public final boolean isResolved() {
        return true;
    }

    @Override // libs.Labeled
    public final java.lang.String getLabel() {
        StringBuilder sb = new StringBuilder();
        Iterator<IdPart> it = this.parts.iterator();
        sb.append(it.next().value.text());
        BasePart part = it.next();
        // Needs at least two parts. With first text "AB" and second text "1234", the label is
        // "AB-34-12", or "AB-34" when monthOnly is set. A second text of another length adds
        // nothing.
        if (part.value.text().length() == 4) {
            sb.append("-");
            sb.append(part.value.text().substring(2, 4));
            if (!part.value.monthOnly) {
                sb.append("-");
                sb.append(part.value.text().substring(0, 2));
            }
        }
        return sb.toString();
    }

    @Override // libs.Labeled
    public final byte[] toBytes() throws UnsupportedEncodingException {
        // There is no byte form, and every call throws.
        throw new UnsupportedEncodingException();
    }

    public final void addPart(IdPart idPart) {
        this.parts.add(idPart);
    }

    @Override // libs.Labeled
    public final java.lang.String getId() {
        StringBuilder sb = new StringBuilder();
        Iterator<IdPart> it = this.parts.iterator();
        while (it.hasNext()) {
            sb.append(it.next().id);
        }
        return sb.toString();
    }

    @Override // libs.Labeled
    public final boolean isEmpty() {
        return false;
    }
}
