/*
 * Wraps an Enumeration and converts each element through ElementConverter as it is fetched. The
 * wrapped source decides when elements run out.
 */
package libs;

public final class MappingEnumeration
        implements java.util.Enumeration {

    public final java.util.Enumeration source;

    public MappingEnumeration(java.util.Enumeration enumeration) {
        this.source = enumeration;
    }


    @Override
    public final boolean hasMoreElements() {
        return this.source.hasMoreElements();
    }


    @Override
    public final Object nextElement() {
        return ElementConverter.convert(this.source.nextElement());
    }
}
