/*
 * Picks an AddonRegistry entry by kind: 0 gives image, 1 gives archive, and any other value gives
 * codecs; getCommandsClassName appends .Commands to that package name, or .Archive for kind 1.
 */
package libs;

public final class CommandSet extends ArchiveLoader {
    public static final CommandSetCompanion DEFAULT_KIND = new CommandSetCompanion((byte) 0);

    public final byte kind;

    public CommandSet(byte kind) {
            super(kind);
            this.kind = kind;
    }
    public final AddonInfo getConfig() {
            switch (kind) {
                case 0:  return AddonRegistry.image;
                case 1:  return AddonRegistry.archive;
                default: return AddonRegistry.codecs;
            }
        }

    public final java.lang.String getCommandsClassName() {
            // Must stay in step with getConfig's switch so both pick the same entry.
            return switch (kind) {
                case 0 -> AddonRegistry.image.packageName.concat(".Commands");
                case 1 -> AddonRegistry.archive.packageName.concat(".Archive");
                default  -> AddonRegistry.codecs.packageName.concat(".Commands");
            };
        }
}
