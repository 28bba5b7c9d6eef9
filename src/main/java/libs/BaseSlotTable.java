/*
 * Abstract TagTable that hands its tag byte to the superclass and exposes a public slots array.
 */
package libs;

public abstract class BaseSlotTable extends TagTable {

    public BaseSlotTable(byte tagSpec) {
        super(tagSpec);
    }

    public Selection2[] slots;

}
