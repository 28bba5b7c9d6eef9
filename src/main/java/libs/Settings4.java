/*
 * Holds a session node, starting null, a NodeList2 store built with 20, and a label starting
 * empty.
 */
package libs;

public final class Settings4 extends ViewUtils {

    public XmlNode session;

    public final NodeList2 store;

    public java.lang.String label;

    public Settings4() {
        new NodeList2((byte) 10);
        this.session = null;
        store = new NodeList2((byte) 20);
        label = "";
    }
}
