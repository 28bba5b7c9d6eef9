/*
 * Wraps an XML node named "argument" and keeps its value as an ArgumentValue in the node's
 * userData. The value is created on first access, so getters never see null. Every setter and
 * alias goes through getValue, so they all write the same stored object.
 */
package libs;

public final class ArgumentHolder {
    public XmlNode node;

    public ArgumentHolder() {
        this.node = new XmlNode("argument");
    }

    public final ArgumentValue getValue() {
        XmlNode node = this.node;
        // The cast throws ClassCastException if userData already holds some other type.
        ArgumentValue argument = (ArgumentValue) node.userData;
        if (argument == null) {
            // A fresh value starts with empty text rather than null text.
            argument = new ArgumentValue();
            argument.text = "";
            node.userData = argument;
        }
        return argument;
    }

    public final String getName() {
        return this.node.getAttribute("name");
    }

    public final void setNumber(int num) {
        // For example, setNumber(42) stores the text "42".
        setValue(Integer.toString(num));
    }

    public final void setValue(String text) {
        getValue().text = text;
    }

    /** Same as {@link #setNumber}. */
    public final void setInt(int num) { setNumber(num); }

    /** Same as {@link #setValue}. */
    public final void setText(String text) { setValue(text); }

    /** Same as {@link #getValue}. */
    public final ArgumentValue getState() { return getValue(); }

    // Leaves the node unset.
    public ArgumentHolder(int unused) {
    }
}
