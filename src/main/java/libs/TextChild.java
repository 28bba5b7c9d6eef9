/*
 * Holds a raw text run inside SVG text content; it supplies no layer of its own and prints as its
 * quoted text.
 */
package libs;

public final class TextChild extends SvgNode implements TextContentChild {
    
    public java.lang.String text;
    
    @Override
    public TextLayer provide() {
       return null;
    }
    
    @Override
    public java.lang.String toString() {
        return new StringBuilder("TextChild: '") //$NON-NLS-1$
                .append(text)
                .append("'").toString(); //$NON-NLS-1$
    }
}
