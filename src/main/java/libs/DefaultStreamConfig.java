package libs;

public class DefaultStreamConfig extends CipherSpiBase {
    public DefaultStreamConfig() {
        super(createCell());
    }

    /**
     * Builds the cell with tag 3, prefix 12 and no type set.
     */
    private static SheetCell createCell() {
        SheetCell cell = new SheetCell((byte) 3);
        cell.prefix = 12;
        cell.type = null;
        return cell;
    }
}
