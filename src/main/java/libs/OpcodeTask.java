package libs;

/**
 * Small completions handed to long operations, by kind: 0 ends a tagging run with a notice,
 * 1 ends a drag of grid items, 4 filters the handlers found for a file (every resolved handler
 * passes), 5 receives a device found by an SSDP scan.
 */
public final class OpcodeTask implements Action3 {
    public final byte kind;

    public OpcodeTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public boolean invoke(Object... args) {
        switch (kind) {
            case 0:
                AppContext.getMainHandler().post(() -> Toaster.show(StringResourceIds.done));
                return true;
            case 4:
                return args.length == 0 || args[0] != null;
            case 5:
                if (args.length > 0 && args[0] != null) {
                    AppLog.debugTagged("SSDP", "Found " + args[0]);
                    return true;
                }
                return false;
            default:
                AppLog.debugTagged("DRAG", "Drag finished");
                return true;
        }
    }
}
